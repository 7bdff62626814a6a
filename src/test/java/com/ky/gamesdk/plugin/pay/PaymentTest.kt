/*
 * Drives whole payments through PayActivity, with MockWebServer as the SDK server, the PayTask
 * stub as Alipay and Robolectric's package manager standing in for WeChat. Answers are queued in
 * the order the screen asks for them: the order first, then any status polls. Tests move the main
 * looper's clock to bring polls due.
 */
package com.ky.gamesdk.plugin.pay

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.alipay.sdk.app.PayTask
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    private lateinit var server: MockWebServer
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun start() {
        server = startServer()
    }

    @After
    fun stop() {
        // resultStatus is static, so it is reset here to keep one test's status from reaching the
        // next.
        PayTask.resultStatus = null
        server.shutdown()
    }

    private fun order(method: String, url: String) = server.enqueue(MockResponse().setBody(
        """{"code":0,"message":"ok","data":{"trade_sn":"T1","pay_method":"$method","url":"$url"}}"""))

    private fun status(status: String) = server.enqueue(MockResponse().setBody(
        """{"code":0,"message":"ok","data":{"status":"$status"}}"""))

    private fun installWeChat() = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        .installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    @Test
    fun alipayResultsReachTheHost() {
        // 9000 is expected to pay the full 1999, 6001 to cancel, and the stub's unpaid default to
        // fail as unknown.
        for ((status, result) in listOf("9000" to "success:1999", "6001" to "failed:取消支付", null to "failed:unknown")) {
            PayTask.resultStatus = status
            order("alipay", "out_trade_no=T1")
            val (activity, host) = openPayActivity()
            payWithAlipay(activity)
            idleUntil { host.results.isNotEmpty() }
            assertEquals(listOf(result), host.results)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun weChatOpensTheOrderUrlAndAPaidPollSucceeds() {
        installWeChat()
        order("wx", "weixin://wap/pay?trade_sn=T1")
        status("succ")
        val (activity, host) = openPayActivity()
        activity.findViewById<View>(R.id.pay).performClick()
        // The order answer arrives on OkHttp's thread, so this waits for the view intent before
        // reading it.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("weixin://wap/pay?trade_sn=T1", opened.dataString)

        // Two seconds on the clock are expected to send the first status poll, whose succ answer
        // ends in success.
        looper.idleFor(Duration.ofSeconds(2))
        idleUntil { host.results.isNotEmpty() }
        assertEquals(listOf("success:1999"), host.results)
        // The first request is the order; the second, the poll, carries trade_sn alone.
        server.takeRequest()
        assertEquals("trade_sn=T1", server.takeRequest().body.readUtf8())
    }

    /**
     * Pausing and resuming, as on coming back from WeChat, is expected to open a five-second
     * window of polls.
     */
    @Test
    fun unpaidPollsEndFiveSecondsAfterResuming() {
        installWeChat()
        order("wx", "weixin://wap/pay?trade_sn=T1")
        repeat(3) { status("unpaid") }
        val (controller, host) = openPayController()
        controller.get().findViewById<View>(R.id.pay).performClick()
        idleUntil { shadowOf(controller.get()).peekNextStartedActivity() != null }
        controller.pause().resume()
        val resumed = SystemClock.uptimeMillis()

        // Resumed at t, the clock moves to t+2500 and then waits until the next task lies past
        // t+5000, with no result yet. The next 2500 ms reach t+5000 and bring the cancel failure.
        looper.idleFor(Duration.ofMillis(2500))
        // the unpaid answer schedules the next poll, after the timeout
        idleUntil { looper.lastScheduledTaskTime.toMillis() > resumed + 5000 }
        assertEquals(emptyList<String>(), host.results)
        looper.idleFor(Duration.ofMillis(2500))
        assertEquals(listOf("failed:微信支付取消"), host.results)
        looper.idleFor(Duration.ofSeconds(10))
        // Ten more seconds bring no third request: polls stop with the window, though a third
        // unpaid answer is still queued.
        assertEquals(2, server.requestCount)
    }

    @Test
    fun withoutWeChatTheHelperFailsAndOpensNothing() {
        val app = RuntimeEnvironment.getApplication()
        val events = mutableListOf<String>()
        // Built straight on the application, with no WeChat installed: pay is expected to report
        // failed alone and start nothing.
        val helper = WeChatH5PayHelper(app, "T1")
        helper.setResultCallback(object : WeChatH5PayHelper.ResultCallback {
            override fun onPullWeChatSucceed() { events += "pulled" }
            override fun onWeChatPaySucceed() { events += "succeed" }
            override fun onWeChatPayFailed() { events += "failed" }
            override fun onWeChatPayCanceled() { events += "canceled" }
        })
        helper.pay("weixin://wap/pay?trade_sn=T1")
        assertEquals(listOf("failed"), events)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
