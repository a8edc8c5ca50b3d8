/*
 * Drives GpmWebView.showSafeBrowsing against a Robolectric activity with CustomTabsStandIn
 * registered for binding. Each test calls show, which records every callback as a type and
 * exception pair and then idles the main looper. The test then checks the started activity intent,
 * the bound connections and the recorded events.
 */
package com.caltato.webview

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import com.android.chrome.CustomTabsStandIn
import com.caltato.webview.GpmWebViewCallbackType.CLOSE
import com.caltato.webview.GpmWebViewCallbackType.OPEN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GpmWebViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val chrome = CustomTabsStandIn()
    private val events = mutableListOf<Pair<GpmWebViewCallbackType, GpmWebViewException?>>()

    @Before
    fun registerChrome() {
        // Maps the Custom Tabs connection intent for the Chrome package to the binder of
        // CustomTabsStandIn, so binding to that package succeeds in tests.
        shadowOf(activity.application).setComponentNameAndServiceForBindServiceForIntent(
            Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.android.chrome"),
            ComponentName("com.android.chrome", CustomTabsStandIn::class.java.name),
            chrome.onBind(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        )
    }

    private fun show(url: String) {
        GpmWebView.showSafeBrowsing(activity, url, GpmSafeBrowsingConfiguration(Color.RED)) { type, _, exception ->
            events += type to exception
        }
        // Lets work posted to the main looper, including binding callbacks, run before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anHttpsUrlOpensInACustomTabBoundToChrome() {
        show("https://example.org/a")
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(Uri.parse("https://example.org/a"), tab.data)
        assertEquals(Color.RED, tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, tab.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, 0))
        // One service connection remains bound after a successful show.
        assertEquals(1, shadowOf(activity.application).boundServiceConnections.size)
        assertEquals(listOf(OPEN to null), events)
    }

    @Test
    fun aUrlThatIsNotHttpOrHasNoHostIsRefusedWithoutATab() {
        show("ftp://example.org")
        show("http://")
        assertNull(shadowOf(activity).nextStartedActivity)
        val refusal = """{"domain":"WebViewSafeBrowsing","code":${GpmWebViewErrorCode.INVALID_URL.value},"message":"Invalid URL."}"""
        // Each refusal still arrives as OPEN, with an exception whose JSON names
        // WebViewSafeBrowsing and INVALID_URL.
        assertEquals(listOf(OPEN to refusal, OPEN to refusal), events.map { it.first to it.second.toString() })
    }

    @Test
    fun theFirstTabReportsCloseWhenChromeClosesIt() {
        show("https://example.org/a")
        // Plays the user closing the launched tab by sending TAB_HIDDEN to its session; idling
        // then delivers CLOSE.
        chrome.closeTab(shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(OPEN, CLOSE), events.map { it.first })
    }
}
