/*
 * isInstalledApp is false exactly when the package manager throws NameNotFoundException for the
 * name; toast shows text briefly.
 */
package com.ky.gamesdk.plugin.base.ktx

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast

fun Context.isInstalledApp(packageName: String): Boolean = try {
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

fun Context.toast(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
