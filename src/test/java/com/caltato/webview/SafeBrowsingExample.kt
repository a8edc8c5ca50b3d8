/*
 * Runs showSafeBrowsing on each URL from the urls system property against a Robolectric activity
 * with CustomTabsStandIn bound, and prints every callback event. For each URL that starts a tab,
 * it prints the tab's data and toolbar colour and then closes the tab through the service, so
 * CLOSE follows.
 */
package com.caltato.webview

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import com.android.chrome.CustomTabsStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Does the embedding program's part, with the Chrome stand-in bound:
 * `mvn -q test -Dtest=SafeBrowsingExample -Durls=<URLs, comma-separated>`.
 */
@RunWith(RobolectricTestRunner::class)
class SafeBrowsingExample {
    @Test
    fun showEachUrl() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val chrome = CustomTabsStandIn()
        shadowOf(activity.application).setComponentNameAndServiceForBindServiceForIntent(
            Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.android.chrome"),
            ComponentName("com.android.chrome", CustomTabsStandIn::class.java.name),
            chrome.onBind(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        )
        val looper = shadowOf(Looper.getMainLooper())
        // Prints the type, followed by the exception's string form when there is one;
        // listOfNotNull drops a null exception.
        val callback = GpmWebViewCallback { type, _, exception ->
            println("  event: " + listOfNotNull(type, exception).joinToString(" "))
        }
        for (url in System.getProperty("urls", "").split(',').filter { it.isNotBlank() }) {
            println("showSafeBrowsing($url)")
            GpmWebView.showSafeBrowsing(activity, url, GpmSafeBrowsingConfiguration(Color.BLUE), callback)
            looper.idle()
            // This is null when the URL was refused, so only tabs that were launched get printed
            // and closed.
            shadowOf(activity).nextStartedActivity?.let { tab ->
                println("  tab: %s, toolbar colour #%08X".format(tab.data, tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0)))
                println("  the stand-in closes the tab")
                chrome.closeTab(tab)
                looper.idle()
            }
        }
    }
}
