/*
 * Helpers shared by the pay tests: a recording host, the standard request, openers that register a
 * fresh host before launching PayActivity, and a server at one fixed port. PluginHostCompat and
 * the gamesdk.api.url property are process-wide. So each opener replaces the callback, and each
 * test must shut its server down before the next binds 18765.
 */
package com.ky.gamesdk.plugin.pay

import android.content.Intent
import android.os.Looper
import android.view.View
import com.ky.gamesdk.plugin.base.PayCallback
import com.ky.gamesdk.plugin.base.PluginHostCompat
import java.net.InetAddress
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The host's part in tests: records every result it is told. */
class TestHost : PayCallback {
    val results = mutableListOf<String>()

    override fun onPaySuccess(amount: Int) {
        results += "success:$amount"
    }

    override fun onPayFailed(error: String) {
        results += "failed:$error"
    }
}

/**
 * 1999 in hundredths is the 19.99 the screen tests expect.
 */
const val REQUEST_JSON = """{"orderId":"o-1","amount":1999,"productName":"Gems","productDesc":"60 gems","serverName":"s1","payload":"p"}"""

/** Hands in a fresh host callback and opens PayActivity as the host does. */
internal fun openPayController(json: String? = REQUEST_JSON): Pair<ActivityController<PayActivity>, TestHost> {
    val host = TestHost().also { PluginHostCompat.payCallback = it }
    val intent = Intent(RuntimeEnvironment.getApplication(), PayActivity::class.java)
    if (json != null) intent.putExtra("PAY_REQUEST_JSON", json)
    // setup runs create through resume, so whatever the screen does on opening has happened by the
    // time it returns.
    return Robolectric.buildActivity(PayActivity::class.java, intent).setup() to host
}

internal fun openPayActivity(json: String? = REQUEST_JSON) = openPayController(json).let { (it, host) -> it.get() to host }

internal fun payWithAlipay(activity: PayActivity) {
    activity.findViewById<View>(R.id.zfb_pay_layout).performClick()
    activity.findViewById<View>(R.id.pay).performClick()
}

/** Runs the main looper until the condition holds, as calls answer on OkHttp's threads. */
fun idleUntil(condition: () -> Boolean) {
    // Gives up after five seconds; sleeping lets OkHttp's threads deliver between idles.
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The SDK server for a test, at the gamesdk.api.url setting (one address for every test class). */
fun startServer(): MockWebServer = MockWebServer().apply {
    start(InetAddress.getByName("127.0.0.1"), 18765)
    // Set after start, so url holds the bound address and port.
    System.setProperty("gamesdk.api.url", url("/").toString())
}
