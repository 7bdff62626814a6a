/*
 * Checks which real-name reminder the pay screen starts for a cached profile, and the
 * RealNameAuthActivity it opens. remindFor's intent is then reused to open that screen directly.
 * clear empties the shared PluginCache so one test's profile can't reach the next.
 */
package com.ky.gamesdk.plugin.pay

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import com.ky.gamesdk.plugin.base.PluginCache
import com.ky.gamesdk.plugin.base.UserProfile
import com.ky.gamesdk.plugin.base.ui.RealNameAuthActivity
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RealNameTest {

    @After
    fun clear() {
        PluginCache.setUserProfile(null)
    }

    /** Opens the pay screen for the profile and returns the real-name screen it started, if any. */
    private fun remindFor(profile: UserProfile?): Intent? {
        PluginCache.setUserProfile(profile)
        // nextStartedActivity takes the intent off the queue, so each call sees only its own
        // screen's start.
        return shadowOf(openPayActivity().first).nextStartedActivity
    }

    @Test
    fun theReminderFollowsTheGrade() {
        // DateUtils reads Robolectric's clock, the stored time is the real one
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Grade 1 is expected to remind once: a second pay screen moments later starts nothing.
        assertTrue(remindFor(UserProfile(false, 1)) != null)
        assertNull(remindFor(UserProfile(false, 1)))

        // Grade 2 gives a cancelable screen and grade 3 one that is not; authenticated users,
        // grade 4 and no profile get none.
        val grade2 = remindFor(UserProfile(false, 2))!!
        assertEquals(RealNameAuthActivity::class.java.name, grade2.component!!.className)
        assertTrue(grade2.getBooleanExtra("CANCELABLE", false))
        assertFalse(remindFor(UserProfile(false, 3))!!.getBooleanExtra("CANCELABLE", true))
        assertNull(remindFor(UserProfile(true, 3)))
        assertNull(remindFor(UserProfile(false, 4)))
        assertNull(remindFor(null))
    }

    @Test
    fun submitAuthenticatesTheProfile() = startServer().use { server ->
        server.enqueue(MockResponse().setBody("""{"code":1006,"message":"身份证号码有误"}"""))
        server.enqueue(MockResponse().setBody("""{"code":0,"message":"ok","data":{}}"""))
        // Opened from the grade-3 intent, so this screen is not cancelable.
        val activity = Robolectric.buildActivity(RealNameAuthActivity::class.java, remindFor(UserProfile(false, 3))).setup().get()
        val submit = activity.findViewById<View>(R.id.submit)
        activity.findViewById<EditText>(R.id.real_name).setText("张三")
        submit.performClick()
        // Only the name was set, so the empty-fields toast shows and nothing is sent.
        assertEquals("请输入真实姓名和身份证号码", ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.requestCount)

        activity.findViewById<EditText>(R.id.id_card).setText("11010519491231002X")
        submit.performClick()
        // The button comes back enabled when the failure arrives, so its toast can be read.
        idleUntil { submit.isEnabled }
        assertEquals("身份证号码有误", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        submit.performClick()
        idleUntil { activity.isFinishing }
        // Both submissions send the same body; takeRequest reads the first, with the name's UTF-8
        // bytes percent-encoded.
        assertEquals("real_name=%E5%BC%A0%E4%B8%89&id_card=11010519491231002X", server.takeRequest().body.readUtf8())
        assertTrue(PluginCache.getUserProfile().isRealnameAuth)
        // onAuthSucceed flipped the cached flag and handed RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aNotCancelableScreenIgnoresBack() {
        val activity = Robolectric.buildActivity(RealNameAuthActivity::class.java, remindFor(UserProfile(false, 3))).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.abc_close).visibility)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }
}
