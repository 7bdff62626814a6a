/*
 * Checks the order PayActivity sends and what follows from the answer, with a fresh MockWebServer
 * per test. One test reads the form body field by field and expects an order with an unhandled pay
 * method to fail back to the host. The other runs three refusals through the failure dialog.
 */
package com.ky.gamesdk.plugin.pay

import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.TextView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderTest {

    private lateinit var server: MockWebServer

    @Before
    fun start() {
        server = startServer()
    }

    @After
    fun stop() {
        server.shutdown()
    }

    @Test
    fun theOrderCarriesTheRequestAndAnUnknownMethodFails() {
        // Code 0 but pay_method card, which the host is expected to hear as an unsupported method.
        server.enqueue(MockResponse().setBody("""{"code":0,"message":"ok","data":{"trade_sn":"T1","pay_method":"card","url":"x"}}"""))
        val (activity, host) = openPayActivity()
        payWithAlipay(activity)
        // Disabled right after the tap, while the order is still in flight.
        assertFalse(activity.findViewById<View>(R.id.pay).isEnabled)

        val request = server.takeRequest()
        // pay_price carries 1999 as given, in hundredths, and the space in goods_desc travels as
        // %20.
        assertEquals("/Personal/pay_az_a2318_v2", request.path)
        assertEquals(
            "pay_method=alipay&order_id=o-1&pay_price=1999&goods_name=Gems&goods_desc=60%20gems&servername=s1&extradata=p",
            request.body.readUtf8()
        )
        idleUntil { host.results.isNotEmpty() }
        assertEquals(listOf("failed:不支持的支付方式"), host.results)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRefusedOrderShowsTheDialogWithItsTitle() {
        // Code 1507 is expected to get its own title; other codes and an HTTP 500 get the plain
        // one.
        for ((response, title, message) in listOf(
            Triple(MockResponse().setBody("""{"code":1507,"message":"未成年人限制"}"""), "防沉迷系统提示", "未成年人限制"),
            Triple(MockResponse().setBody("""{"code":1002,"message":"金额错误"}"""), "提示", "金额错误"),
            Triple(MockResponse().setResponseCode(500), "提示", "服务器不稳定，请稍后重试")
        )) {
            server.enqueue(response)
            val (activity, host) = openPayActivity()
            payWithAlipay(activity)
            var dialog: DialogFragment? = null
            // OkHttp answers off the main thread, so this polls until the dialog's view exists.
            idleUntil {
                dialog = activity.supportFragmentManager.findFragmentByTag("OrderFailedAlertDialog") as DialogFragment?
                dialog?.view != null
            }
            val view = dialog!!.view!!
            assertEquals(title, view.findViewById<TextView>(R.id.abc_title).text.toString())
            assertEquals(message, view.findViewById<TextView>(R.id.message).text.toString())
            assertTrue(activity.findViewById<View>(R.id.pay).isEnabled)
            assertEquals(emptyList<String>(), host.results)

            view.findViewById<View>(R.id.abc_ok).performClick()
            idleUntil { activity.supportFragmentManager.findFragmentByTag("OrderFailedAlertDialog") == null }
            // A null dialog shows the dismissed fragment let go of its Dialog.
            assertNull(dialog!!.dialog)
        }
    }
}
