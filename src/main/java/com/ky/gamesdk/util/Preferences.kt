/*
 * One SharedPreferences file named gamesdk; any get or put before init throws
 * UninitializedPropertyAccessException. getLong gives 0 for unset keys, and putLong writes in the
 * background through apply.
 */
package com.ky.gamesdk.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The plug-in's SharedPreferences; the plug-in's screens open it in onCreate.
 */
object Preferences {

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("gamesdk", Context.MODE_PRIVATE)
    }

    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }
}
