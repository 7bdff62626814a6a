/*
 * Shows a centered dialog reporting a failed order, with one button that closes it. newInstance
 * stores the error code and message in the arguments. onViewCreated reads them back to choose the
 * title and fill in the text. onStart then sizes the window.
 */
package com.ky.gamesdk.plugin.pay

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ky.gamesdk.plugin.base.widget.LoadingButton
import com.ky.gamesdk.util.getDp

class OrderFailedAlertDialog : DialogFragment() {

    companion object {

        private const val TAG = "OrderFailedAlertDialog"

        private const val KEY_MESSAGE = "MESSAGE"
        private const val KEY_ERROR_CODE = "ERROR_CODE"

        /**
         * Values go into the arguments Bundle so the fragment system can restore them when it
         * re-creates the dialog.
         */
        fun newInstance(errorCode: Int, message: String) = OrderFailedAlertDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_ERROR_CODE, errorCode)
                putString(KEY_MESSAGE, message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullscreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_order_failed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.abc_title)
        val message = view.findViewById<TextView>(R.id.message)
        // With no arguments, the code falls back to 0 and the message to null, which gives the
        // generic title and an empty message.
        val code = arguments?.getInt(KEY_ERROR_CODE) ?: 0
        val msg = arguments?.getString(KEY_MESSAGE)
        // 1507 is the anti-addiction restriction, which gets its own title
        title.text = when (code) {
            1507 -> "防沉迷系统提示"
            else -> "提示"
        }
        message.text = msg
        view.findViewById<LoadingButton>(R.id.abc_ok).run {
            text = "确定"
            setOnClickListener { dismiss() }
        }
    }

    /**
     * The window is sized here because the dialog window is available by onStart; the 300dp width
     * overrides the full-screen style.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(getDp(300), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    /**
     * Registers the dialog under a fixed tag.
     */
    fun show(fm: FragmentManager) {
        super.show(fm, TAG)
    }
}
