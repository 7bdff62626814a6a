/*
 * Logs msg at error level under tag through Android's Log.
 */
package com.ky.gamesdk.util

import android.util.Log

object Logger {
    fun err(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
