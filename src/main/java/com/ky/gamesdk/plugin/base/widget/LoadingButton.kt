/*
 * showLoading and hideLoading bracket a request; savedText holds the real label only while
 * loading.
 */
package com.ky.gamesdk.plugin.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * A button that, while loading, is disabled and shows a loading text in place of its own.
 */
class LoadingButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {

    private var savedText: CharSequence? = null

    fun showLoading() {
        // Saving only when empty keeps two showLoading calls from saving the loading text; a
        // hideLoading with no showLoading before it just re-enables.
        if (savedText == null) savedText = text
        isEnabled = false
        text = "加载中…"
    }

    fun hideLoading() {
        savedText?.let { text = it }
        savedText = null
        isEnabled = true
    }
}
