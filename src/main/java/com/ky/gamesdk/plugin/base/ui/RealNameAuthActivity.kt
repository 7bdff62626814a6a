package com.ky.gamesdk.plugin.base.ui

import android.app.Activity
import android.content.Intent

/**
 * The real-name authentication screen, opened for a result.
 */
class RealNameAuthActivity : BaseActivity() {

    companion object {
        private const val KEY_TYPE = "TYPE"
        private const val KEY_CANCELABLE = "CANCELABLE"

        fun starter(activity: Activity, type: Int, cancelable: Boolean, requestCode: Int) {
            val intent = Intent(activity, RealNameAuthActivity::class.java)
                .putExtra(KEY_TYPE, type)
                .putExtra(KEY_CANCELABLE, cancelable)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
