/*
 * Robolectric tests that drive BootActivity against a local HTTP panel on port 8765, or with no
 * panel, and check which tips dialog appears and what its buttons do. Each test builds a fresh
 * activity, waits with waitUntil for the dialog whose content it expects, and stops any panel
 * afterwards. Preferences are seeded with the panel address to steer the flow.
 */
package com.pelmelio.ui

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.pelmelio.R
import com.pelmelio.app.App
import com.pelmelio.helper.ConfigHelper
import com.pelmelio.mvp.presenter.BootPresenter
import com.sun.net.httpserver.HttpServer
import kotlinx.android.synthetic.main.activity_boot.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.*

private const val NO_ADDRESS = "接口地址获取失败，请重试"
private const val REFUSED = "当前客户端未授权，请联系客服"
private const val PANEL = "http://127.0.0.1:8765"

@RunWith(RobolectricTestRunner::class)
class BootActivityTest {

    /**
     * Started only by the tests that need a reachable panel; stopPanel shuts it down after each
     * test.
     */
    private var panel: HttpServer? = null

    @After
    fun stopPanel() {
        panel?.stop(0)
    }

    private fun build() = Robolectric.buildActivity(BootActivity::class.java)

    private fun boot() = build().setup().get()

    /**
     * Stores PANEL under key in the preferences file name; for user and auth this just makes auth
     * non-empty.
     */
    private fun save(name: String, key: String) = App.instance.getSharedPreferences(name, 0).edit().putString(key, PANEL).commit()

    private fun dialog(text: String): Dialog {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().also { assertEquals(text, it.findViewById<TextView>(R.id.tv_content).text) }
    }

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The panel has to be up before the positive button is clicked, since that click starts the
     * retry.
     */
    private fun retryWithPanel(dialog: Dialog) {
        panel = Panel.start()
        dialog.click(R.id.tv_positive)
    }

    private fun whileAddressPending(check: (ActivityController<BootActivity>) -> Unit) {
        // Port 8765 is bound but never accepted while the check runs, so a request to it, as the
        // address request is here, stays unanswered. Closing the socket makes that request fail,
        // and NO_ADDRESS is then expected.
        ServerSocket(8765, 1, InetAddress.getLoopbackAddress()).use { check(build().create()) }
        dialog(NO_ADDRESS)
    }

    @Test
    fun bootShowsImmersiveBarShimmerIconAndAsksForAddress() = whileAddressPending {
        assertEquals(Color.TRANSPARENT, it.get().window.statusBarColor)
        assertTrue(it.get().shimmer.isShimmerStarted)
        it.visible()
        waitUntil { it.get().iv.drawable != null }
        assertNotNull(it.get().iv.drawable)
    }

    @Test
    fun leavingStopsShimmer() = whileAddressPending { assertFalse(it.destroy().get().shimmer.isShimmerStarted) }

    @Test
    fun noAddressRetriesAndExitCloses() {
        val activity = boot()
        val dialog = dialog(NO_ADDRESS)
        retryWithPanel(dialog)
        // With the panel up, the address and control data load, and the licence is refused.
        dialog(REFUSED)
        dialog.click(R.id.tv_negative)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun licenceIsRefusedAndOkCloses() {
        panel = Panel.start()
        val activity = boot()
        val dialog = dialog(REFUSED)
        // The refusal dialog offers only the positive button.
        assertFalse(dialog.findViewById<View>(R.id.tv_negative).isShown)
        dialog.click(R.id.tv_positive)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun controlFailureWithCachedAddressAndNoControlData() {
        save("config", "base_url")
        val activity = boot()
        dialog("接口数据获取失败，请重试").click(R.id.tv_positive)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginCheckErrorRetriesAndOpensMainWhenLoggedIn() {
        val activity = boot()
        dialog(NO_ADDRESS).dismiss()
        // Called directly while baseUrl is still empty, so the URL is just the path and fails with
        // no protocol.
        BootPresenter(activity).checkLogin()
        val dialog = dialog("no protocol: /api/v1/user/checkLogin")
        save("config", "base_url")
        // Any non-empty auth makes the panel report is_login true, which should lead to
        // MainActivity.
        save("user", "auth")
        retryWithPanel(dialog)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun addressRules() {
        val config = ConfigHelper.getInstance()
        assertFalse(config.saveBaseUrl("ftp://127.0.0.1"))
        assertTrue(config.saveBaseUrl(PANEL))
        // Empty input returns true but writes nothing, so the address saved just before stays.
        assertTrue(config.saveBaseUrl(""))
        assertEquals(PANEL, config.baseUrl)
    }
}
