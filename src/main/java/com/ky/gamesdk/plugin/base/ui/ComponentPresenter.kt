/*
 * Finished calls stay listed until onClear; cancelling lets callbacks see isCanceled, which
 * RealNameAuthPresenter uses to report nothing.
 */
package com.ky.gamesdk.plugin.base.ui

import retrofit2.Call

/**
 * Keeps the calls it supervises and cancels them on onClear.
 */
abstract class ComponentPresenter : BasePresenter {

    private val calls = mutableListOf<Call<*>>()

    protected fun <T> superviseCall(call: Call<T>): Call<T> {
        calls.add(call)
        return call
    }

    override fun onClear() {
        calls.forEach { it.cancel() }
        calls.clear()
    }
}
