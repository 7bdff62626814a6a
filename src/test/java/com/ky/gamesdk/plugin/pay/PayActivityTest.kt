/*
 * Checks the pay screen before any order is answered: what it shows for REQUEST_JSON, how it fails
 * without a request, that close and back cancel, and how the method rows and the WeChat check
 * behave.
 */
package com.ky.gamesdk.plugin.pay

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayActivityTest {

    @Test
    fun opensThePayScreenOfTheRequest() {
        val (activity, host) = openPayActivity()
        // 1999 hundredths shows as 19.99 with the yuan sign, and the product line uses
        // productDesc, not productName.
        assertEquals("¥19.99", activity.findViewById<TextView>(R.id.amount).text.toString())
        assertEquals("商品：60 gems", activity.findViewById<TextView>(R.id.product).text.toString())
        assertEquals("立即支付 ¥19.99", activity.findViewById<TextView>(R.id.pay).text.toString())
        // WeChat is expected to be checked by default.
        assertTrue(activity.findViewById<CheckBox>(R.id.cb_wx_pay).isChecked)
        assertEquals(emptyList<String>(), host.results)
    }

    @Test
    fun withoutARequestTheHostIsToldAndTheScreenCloses() {
        val (activity, host) = openPayActivity(json = null)
        // With no extra, the host is expected to hear of it and the screen to finish during setup.
        assertEquals(listOf("failed:PayRequest is null."), host.results)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closeAndBackCancelThePayment() {
        val (closed, closeHost) = openPayActivity()
        closed.findViewById<View>(R.id.abc_close).performClick()
        assertEquals(listOf("failed:取消支付"), closeHost.results)
        assertTrue(closed.isFinishing)

        val (backed, backHost) = openPayActivity()
        backed.onBackPressed()
        assertEquals(listOf("failed:取消支付"), backHost.results)
        assertTrue(backed.isFinishing)
    }

    /**
     * The server only counts requests. Robolectric's package manager has no WeChat installed, so
     * paying is expected to stop at a toast.
     */
    @Test
    fun rowsMoveTheCheckAndPayWithoutWeChatSendsNoOrder() = startServer().use { server ->
        val (activity, host) = openPayActivity()
        val wx = activity.findViewById<CheckBox>(R.id.cb_wx_pay)
        val alipay = activity.findViewById<CheckBox>(R.id.cb_alipay)
        // Tapping a row, not the box, is expected to move the single check.
        activity.findViewById<View>(R.id.zfb_pay_layout).performClick()
        assertTrue(alipay.isChecked && !wx.isChecked)
        activity.findViewById<View>(R.id.wx_pay_layout).performClick()
        assertTrue(wx.isChecked && !alipay.isChecked)

        activity.findViewById<View>(R.id.pay).performClick()
        assertEquals("微信APP未安装", ShadowToast.getTextOfLatestToast())
        // Still enabled, with nothing sent or reported, so the user can choose again.
        assertTrue(activity.findViewById<View>(R.id.pay).isEnabled)
        assertEquals(0, server.requestCount)
        assertEquals(emptyList<String>(), host.results)
    }
}
