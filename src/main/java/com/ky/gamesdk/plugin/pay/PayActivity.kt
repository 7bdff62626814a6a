/*
 * Shows a checkout screen for a PayRequest read as JSON from the launching intent, lets the user
 * pick WeChat or Alipay, and asks a PayPresenter to create an order. The presenter answers through
 * showOrderFailed or showOrderSucceed, and on success the order's payPlatform string chooses the
 * WeChat H5 helper or the Alipay flow. Success, failure and cancel outcomes report to
 * PluginHostCompat and then finish the activity. mSelectedPayPlatform is shared by the checkbox
 * listeners and startOrder, and mStartedWeChatPay links the WeChat callback to onResume.
 */
package com.ky.gamesdk.plugin.pay

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.ky.gamesdk.PayRequest
import com.ky.gamesdk.internal.ktx.PayRequest
import com.ky.gamesdk.plugin.base.PluginCache
import com.ky.gamesdk.plugin.base.PluginHostCompat
import com.ky.gamesdk.plugin.base.UserProfile
import com.ky.gamesdk.plugin.base.ktx.isInstalledApp
import com.ky.gamesdk.plugin.base.ktx.toast
import com.ky.gamesdk.plugin.base.ui.BaseActivity
import com.ky.gamesdk.plugin.base.ui.RealNameAuthActivity
import com.ky.gamesdk.plugin.base.widget.LoadingButton
import com.ky.gamesdk.plugin.pay.internal.Order
import com.ky.gamesdk.util.Logger
import com.ky.gamesdk.util.Preferences

internal class PayActivity : BaseActivity(), PayContract.View {

    companion object {
        private const val TAG = "PaymentActivity"
        private const val KEY_PAY_REQUEST_JSON = "PAY_REQUEST_JSON"
        private const val RC_REALNAME_AUTH = 222
    }

    /**
     * Starts as WX, so paying without touching either checkbox orders through WeChat.
     */
    private var mSelectedPayPlatform: PayPlatform = PayPlatform.WX
    /**
     * Set only once WeChat has been launched, so onResume starts the timeout task only after
     * returning from WeChat.
     */
    private var mStartedWeChatPay = false

    private lateinit var mPayBtn: LoadingButton
    private lateinit var mPayRequest: PayRequest

    /**
     * Null until an order succeeds with the WX platform; a new helper replaces it for each such
     * order.
     */
    private var wxH5PayHelper: WeChatH5PayHelper? = null
    private lateinit var mPresenter: PayContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras or a missing JSON key both fail and finish before the layout is set,
        // leaving mPayRequest and mPresenter uninitialized.
        val extras: Bundle = intent.extras ?: run {
            onPayFailed("PayRequest is null.")
            return
        }
        val payRequestJson = extras.getString(KEY_PAY_REQUEST_JSON, null)
                ?: run {
                    onPayFailed("PayRequest is null.")
                    return
                }
        mPayRequest = PayRequest(payRequestJson)
        setContentView(R.layout.activity_pay)
        setupViews()
        mPresenter = PayPresenter(this)

        // The reminder time is saved only when the real-name screen is shown, and grade 1 reads it
        // back to remind at most once per calendar day.
        if (shouldRemindRealnameAuth()) {
            // Grade 3 makes the real-name screen impossible to dismiss; grade 2 shows it on every
            // visit but allows dismissing.
            val cancelable = PluginCache.getUserProfile().realnameAlertGrade != 3
            RealNameAuthActivity.starter(this, 3, cancelable, RC_REALNAME_AUTH)
            Preferences.putLong("LAST_REMIND_REALNAME_AUTH_TIME", System.currentTimeMillis())
        }
    }

    /**
     * Returns false with no cached profile, an authenticated user, or a grade outside 1 to 3.
     */
    private fun shouldRemindRealnameAuth(): Boolean {
        val userProfile: UserProfile = PluginCache.getUserProfileOrNull() ?: return false
        if (userProfile.isRealnameAuth) return false
        return when (userProfile.realnameAlertGrade) {
            1 -> {
                !DateUtils.isToday(Preferences.getLong("LAST_REMIND_REALNAME_AUTH_TIME"))
            }
            2, 3 -> {
                true
            }
            else -> {
                false
            }
        }
    }

    private fun setupViews() {
        val amountTv: TextView = findViewById(R.id.amount)
        val productTv: TextView = findViewById(R.id.product)
        // The amount is divided by 100 before formatting, so 1999 is passed as 19.99.
        amountTv.text = getString(R.string.fmt_amount, mPayRequest.amount / 100f)
        productTv.text = getString(R.string.label_order, mPayRequest.productDesc)

        val wxPayCb: CheckBox = findViewById(R.id.cb_wx_pay)
        val alipayCb: CheckBox = findViewById(R.id.cb_alipay)

        // The two listeners trigger each other, and each assigns the platform after toggling the
        // other box. Checking Alipay fires this listener with false, which sets NONE, and the
        // Alipay listener then overwrites it with ALIPAY.
        wxPayCb.setOnCheckedChangeListener { _, isChecked ->
            alipayCb.isChecked = !isChecked
            mSelectedPayPlatform = if (isChecked) {
                PayPlatform.WX
            } else {
                PayPlatform.NONE
            }
        }
        alipayCb.setOnCheckedChangeListener { _, isChecked ->
            wxPayCb.isChecked = !isChecked
            mSelectedPayPlatform = if (isChecked) {
                PayPlatform.ALIPAY
            } else {
                PayPlatform.NONE
            }
        }
        // Tapping a row only checks its box and never unchecks it.
        findViewById<View>(R.id.wx_pay_layout).setOnClickListener {
            wxPayCb.isChecked = true
        }
        findViewById<View>(R.id.zfb_pay_layout).setOnClickListener {
            alipayCb.isChecked = true
        }
        mPayBtn = findViewById(R.id.pay)
        val payButtonTitle = getString(R.string.fmt_pay_now, mPayRequest.amount / 100f)
        mPayBtn.text = payButtonTitle
        mPayBtn.setOnClickListener {
            startOrder()
        }
        findViewById<View>(R.id.abc_close).setOnClickListener {
            onPayCancel()
        }
    }

    /**
     * Super is not called, so Back reports a cancel to the host before finishing.
     */
    override fun onBackPressed() {
        onPayCancel()
    }

    override fun onResume() {
        super.onResume()
        if (mStartedWeChatPay) {
            wxH5PayHelper?.startTimeoutTask()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        wxH5PayHelper?.destroy()
        // The guard is needed because onCreate can return before the presenter is created.
        if (::mPresenter.isInitialized) {
            mPresenter.onClear()
        }
    }

    override fun showOrderFailed(errorCode: Int, error: String) {
        Logger.err(TAG, error)
        // Hiding the loading state lets the user retry after dismissing the dialog.
        mPayBtn.hideLoading()
        OrderFailedAlertDialog.newInstance(errorCode, error)
                .show(supportFragmentManager)
    }

    override fun showOrderSucceed(order: Order) {
        mPayBtn.hideLoading()
        val payPlatform = order.payPlatform
        // A null or empty platform fails, and an unrecognised string maps to NONE and fails too.
        if (payPlatform.isNullOrEmpty()) {
            onPayFailed("支付失败")
            return
        }
        when (PayPlatform.of(payPlatform)) {
            PayPlatform.WX -> {
                startPayingWithWxH5(order.data, order.orderId)
            }
            PayPlatform.ALIPAY -> {
                startPayingWithAlipay(order.data)
            }
            PayPlatform.NONE -> {
                onPayFailed("不支持的支付方式")
            }
        }
    }

    private fun startPayingWithAlipay(data: String) {
        // The lambdas are passed in order as failure, cancel and success handlers.
        startAliPay(
                data,
                { onPayFailed("unknown") },
                { onPayCancel() },
                { onPaySuccess() }
        )
    }

    private fun startPayingWithWxH5(data: String, orderId: String) {
        // The helper is kept in a field so onResume and onDestroy can reach it.
        val payHelper = WeChatH5PayHelper(this, orderId).also { wxH5PayHelper = it }
        payHelper.setResultCallback(object : WeChatH5PayHelper.ResultCallback {
            override fun onPullWeChatSucceed() {
                mStartedWeChatPay = true
            }

            override fun onWeChatPayCanceled() {
                onPayFailed("微信支付取消")
            }

            override fun onWeChatPayFailed() {
                onPayFailed("拉起微信支付超时")
            }

            override fun onWeChatPaySucceed() {
                onPaySuccess()
            }
        })
        payHelper.pay(data)
    }


    /**
     * Validates the choice before showing loading, so a missing platform or an absent WeChat app
     * never reaches the presenter.
     */
    private fun startOrder() {
        if (mSelectedPayPlatform == PayPlatform.NONE) {
            toast("请选择支付方式")
            return
        }
        if (mSelectedPayPlatform == PayPlatform.WX && !isWeChatInstalled()) {
            toast("微信APP未安装")
            return
        }
        mPayBtn.showLoading()
        mPresenter.order(mPayRequest, mSelectedPayPlatform)
    }

    private fun onPayCancel() {
        // A cancel is reported to the host as a failure with a fixed message.
        PluginHostCompat.onPayFailed("取消支付")
        finish()
    }

    private fun onPayFailed(error: String) {
        PluginHostCompat.onPayFailed(error)
        finish()
    }

    private fun onPaySuccess() {
        PluginHostCompat.onPaySuccess(mPayRequest.amount)
        finish()
    }

    private fun isWeChatInstalled(): Boolean {
        return isInstalledApp("com.tencent.mm")
    }

}
