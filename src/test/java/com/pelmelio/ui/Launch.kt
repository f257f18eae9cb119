/*
 * Holds waitUntil, the polling helper the boot tests share, and a test that launches BootActivity
 * as the launcher would. That test then prints either the next started activity or the visible
 * texts of the tips dialog.
 */
package com.pelmelio.ui

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.pelmelio.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Polls for up to 10 seconds, idling the main looper each round so posted presenter results run.
 * It returns silently on timeout, leaving the caller's assertions to fail.
 */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

// The start: launches BootActivity from the launcher intent and prints what it shows.
@RunWith(RobolectricTestRunner::class)
class Launch {

    @Test
    fun launch() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = shadowOf(Robolectric.buildActivity(BootActivity::class.java, intent).setup().get())
        waitUntil { ShadowDialog.getLatestDialog() != null || activity.peekNextStartedActivity() != null }
        // Without a dialog, prints the started activity's class name, or null.
        val dialog = ShadowDialog.getLatestDialog() ?: return println(activity.nextStartedActivity?.component?.className)
        for (id in listOf(R.id.tv_title, R.id.tv_content, R.id.tv_negative, R.id.tv_positive)) {
            val view = dialog.findViewById<TextView>(id)
            if (view.isShown && view.text.isNotEmpty()) println(view.text)
        }
    }
}
