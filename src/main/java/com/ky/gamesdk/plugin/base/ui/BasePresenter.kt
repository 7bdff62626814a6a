/*
 * A presenter's one lifecycle hook; screens call onClear from onDestroy.
 */
package com.ky.gamesdk.plugin.base.ui

interface BasePresenter {
    /**
     * Called when the view goes away; nothing may call the view after it.
     */
    fun onClear()
}
