/*
 * Opens Preferences in onCreate before the subclasses' own onCreate code runs, so they may read it
 * there.
 */
package com.ky.gamesdk.plugin.base.ui

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.ky.gamesdk.util.Preferences

abstract class BaseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Preferences.init(this)
    }
}
