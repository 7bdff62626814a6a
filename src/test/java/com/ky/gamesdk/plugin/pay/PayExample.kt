/*
 * Runs the pay screen once as a host would, steered by system properties and printing rather than
 * asserting. It caches a profile, registers a printing callback, opens PayActivity with the given
 * JSON and prints what shows. Without pay.request the extra is left out, which is expected to
 * close the screen.
 */
package com.ky.gamesdk.plugin.pay

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import com.ky.gamesdk.plugin.base.PayCallback
import com.ky.gamesdk.plugin.base.PluginCache
import com.ky.gamesdk.plugin.base.PluginHostCompat
import com.ky.gamesdk.plugin.base.UserProfile
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part, as a start: `mvn -q test -Dtest=PayExample -Dpay.request='{...}'`, with
 * -Drealname.auth=false -Drealname.grade=N for an unauthenticated user. Prints the pay screen.
 */
@RunWith(RobolectricTestRunner::class)
class PayExample {

    @Test
    fun run() {
        // realname.auth defaults to true and realname.grade to 0. A grade that is not an integer
        // makes toInt throw, and any auth text other than true means false.
        PluginCache.setUserProfile(UserProfile(
            System.getProperty("realname.auth", "true").toBoolean(),
            System.getProperty("realname.grade", "0").toInt()
        ))
        PluginHostCompat.payCallback = object : PayCallback {
            override fun onPaySuccess(amount: Int) = println("host: onPaySuccess($amount)")

            override fun onPayFailed(error: String) = println("host: onPayFailed($error)")
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), PayActivity::class.java)
        System.getProperty("pay.request")?.let { intent.putExtra("PAY_REQUEST_JSON", it) }
        val activity = Robolectric.buildActivity(PayActivity::class.java, intent).setup().get()
        if (activity.isFinishing) return println("pay screen closed")
        fun text(id: Int) = activity.findViewById<TextView>(id).text
        println("amount: ${text(R.id.amount)}")
        println("product: ${text(R.id.product)}")
        println("pay button: ${text(R.id.pay)}")
        println("method: " + if (activity.findViewById<CheckBox>(R.id.cb_wx_pay).isChecked) "WeChat" else "Alipay")
        // nextStartedActivity also takes that intent off Robolectric's queue; here it only tells
        // whether the real-name screen was opened.
        println("real-name screen started: ${shadowOf(activity).nextStartedActivity != null}")
    }
}
