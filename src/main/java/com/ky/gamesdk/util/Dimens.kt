/*
 * Converts dp to pixels, rounded half up: 10 dp at density 1.5 gives 15.
 */
package com.ky.gamesdk.util

import android.content.res.Resources

fun getDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
