/*
 * Gathers a name and ID-card number and hands them to RealNameAuthPresenter. Success marks the
 * cached profile authenticated and closes with RESULT_OK; failure re-enables the button and toasts
 * the text. CANCELABLE decides whether close shows and whether back dismisses.
 */
package com.ky.gamesdk.plugin.base.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.ky.gamesdk.plugin.base.PluginCache
import com.ky.gamesdk.plugin.base.ktx.toast
import com.ky.gamesdk.plugin.base.widget.LoadingButton
import com.ky.gamesdk.plugin.pay.R

/**
 * The real-name authentication screen, opened for a result: RESULT_OK once the server accepted the
 * name and ID-card number and the cached profile is authenticated.
 */
class RealNameAuthActivity : BaseActivity() {

    companion object {
        private const val KEY_TYPE = "TYPE"
        private const val KEY_CANCELABLE = "CANCELABLE"

        /**
         * Opened for a result, so the caller hears RESULT_OK or RESULT_CANCELED in
         * onActivityResult under requestCode.
         */
        fun starter(activity: Activity, type: Int, cancelable: Boolean, requestCode: Int) {
            val intent = Intent(activity, RealNameAuthActivity::class.java)
                .putExtra(KEY_TYPE, type)
                .putExtra(KEY_CANCELABLE, cancelable)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var mCancelable = true
    private lateinit var mSubmitBtn: LoadingButton
    private lateinit var mPresenter: RealNameAuthPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_realname_auth)
        // A missing extra counts as cancelable.
        mCancelable = intent.getBooleanExtra(KEY_CANCELABLE, true)
        mPresenter = RealNameAuthPresenter(::onAuthSucceed, ::onAuthFailed)

        val nameEt: EditText = findViewById(R.id.real_name)
        val idCardEt: EditText = findViewById(R.id.id_card)
        mSubmitBtn = findViewById(R.id.submit)
        mSubmitBtn.setOnClickListener {
            val realName = nameEt.text.toString().trim()
            val idCard = idCardEt.text.toString().trim()
            // Fields holding only blanks count as empty after the trim: the toast shows and no
            // request goes out.
            if (realName.isEmpty() || idCard.isEmpty()) {
                toast(getString(R.string.realname_empty))
                return@setOnClickListener
            }
            // Disabling the button before the call stops a second tap from sending a duplicate
            // request.
            mSubmitBtn.showLoading()
            mPresenter.auth(realName, idCard)
        }
        findViewById<View>(R.id.abc_close).run {
            visibility = if (mCancelable) View.VISIBLE else View.GONE
            // Finishing with no setResult leaves the caller RESULT_CANCELED.
            setOnClickListener { finish() }
        }
    }

    /**
     * Not calling super is what keeps a non-cancelable screen open on back.
     */
    override fun onBackPressed() {
        if (mCancelable) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending call so its callbacks, which touch this screen's views, don't run
        // afterwards.
        mPresenter.onClear()
    }

    private fun onAuthSucceed() {
        // Throws when no profile is cached; copy keeps realnameAlertGrade unchanged.
        PluginCache.setUserProfile(PluginCache.getUserProfile().copy(isRealnameAuth = true))
        setResult(RESULT_OK)
        finish()
    }

    private fun onAuthFailed(error: String) {
        mSubmitBtn.hideLoading()
        toast(error)
    }
}
