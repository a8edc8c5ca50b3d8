/*
 * Opens an http or https URL in a Custom Tab backed by Chrome and reports OPEN, CLOSE and
 * invalid-URL errors through a caller's callback. The singleton keeps the callback, the service
 * connection, and the client and session it yields. All of these are shared between showUrl, the
 * connection callbacks and the navigation callback. The flow is to check the URL, store the
 * callback, and bind the service. On connect it warms up, opens a session whose events go to
 * CustomCallback, and then launches the tab. Each call to showUrl replaces the stored callback, so
 * CLOSE goes to the latest caller.
 */
package com.caltato.webview.internal

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.caltato.webview.GpmSafeBrowsingConfiguration
import com.caltato.webview.GpmWebViewCallback
import com.caltato.webview.GpmWebViewCallbackType
import com.caltato.webview.GpmWebViewErrorCode
import com.caltato.webview.GpmWebViewException

internal object WebViewSafeBrowsing {
    private const val CHROME_PACKAGE_NAME = "com.android.chrome"
    private const val TAG = "WebViewSafeBrowsing"

    private var serviceConnection: CustomTabsServiceConnection? = null
    private var eventCallback: GpmWebViewCallback? = null

    fun showUrl(
        activity: Activity,
        url: String,
        configuration: GpmSafeBrowsingConfiguration?,
        callback: GpmWebViewCallback?
    ) {
        if (!URLUtil.isNetworkUrl(url)) {
            Logger.w(TAG, "The custom scheme should be started by 'http://' or 'https://'.  ($url)")
            callback?.onEvent(
                GpmWebViewCallbackType.OPEN,
                null,
                GpmWebViewException(TAG, GpmWebViewErrorCode.INVALID_URL, "Invalid URL.")
            )
        } else {
            Uri.parse(url).let {
                val host = it.host

                if (host.isNullOrEmpty()) {
                    Logger.w(TAG, "URL host is empty. ($url)")
                    callback?.onEvent(
                        GpmWebViewCallbackType.OPEN,
                        null,
                        GpmWebViewException(TAG, GpmWebViewErrorCode.INVALID_URL, "Invalid URL.")
                    )
                } else {
                    // Stored before binding because the launch and the navigation events read it
                    // later, from other callbacks.
                    eventCallback = callback
                    // configuration must be non-null here, or this throws before the service bind
                    // is requested.
                    val color = configuration!!.navigationBarColor
                    // Keeps the Custom Tabs client and session once the browser service is bound,
                    // then launches the tab with that session
                    serviceConnection = object : CustomTabsServiceConnection() {
                        override fun onCustomTabsServiceConnected(name: ComponentName, customTabsClient: CustomTabsClient) {
                            client = customTabsClient
                            client?.warmup(0L)
                            // Creating the session with CustomCallback is what lets the tab's hide
                            // event come back as CLOSE. A null session leaves the tab without
                            // those events.
                            session = client?.newSession(CustomCallback())
                            loadCustomTabForSite(activity, url, color)
                        }

                        // Clearing these means a later launch, before a new connection, builds its
                        // intent without a session.
                        override fun onServiceDisconnected(name: ComponentName?) {
                            client = null
                            session = null
                        }
                    }
                    // Binding finishes later, in onCustomTabsServiceConnected. Where Chrome's
                    // service can't be bound, the tab launches at once, with no session.
                    if (!CustomTabsClient.bindCustomTabsService(activity, CHROME_PACKAGE_NAME, serviceConnection!!)) {
                        loadCustomTabForSite(activity, url, color)
                    }
                }
            }
        }
    }

    /**
     * Written only by the connection callbacks and read by loadCustomTabForSite when it builds the
     * intent.
     */
    private var client: CustomTabsClient? = null
    private var session: CustomTabsSession? = null

    /**
     * This is a nested class rather than an inner one, so it reads the object's eventCallback at
     * event time. That is whichever callback the latest showUrl stored.
     */
    class CustomCallback : CustomTabsCallback() {
        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            super.onNavigationEvent(navigationEvent, extras)
            Logger.d(TAG, "onNavigationEvent : $navigationEvent")

            // TAB_HIDDEN is the only event forwarded, as CLOSE.
            when (navigationEvent) {
                NAVIGATION_STARTED -> Logger.d(TAG, "TabStart")
                NAVIGATION_FINISHED -> Logger.d(TAG, "TabFinished")
                NAVIGATION_FAILED -> Logger.d(TAG, "TabFailed")
                NAVIGATION_ABORTED -> Logger.d(TAG, "TabAborted")
                TAB_SHOWN -> Logger.d(TAG, "TabShown")
                TAB_HIDDEN -> {
                    eventCallback?.onEvent(GpmWebViewCallbackType.CLOSE, null, null)
                }
                else -> Logger.d(TAG, "TabElse")
            }
        }
    }

    /**
     * The toolbar uses the configured navigation bar color, and the page title is shown. The
     * session is whatever the last connection left, possibly null.
     */
    private fun loadCustomTabForSite(activity: Activity, url: String, color: Int) {
        val builder = CustomTabsIntent.Builder(session)
        builder.setDefaultColorSchemeParams(
            CustomTabColorSchemeParams.Builder()
                .setToolbarColor(color)
                .build()
        )

        builder.setShowTitle(true)
        val customTabIntent = builder.build()
        customTabIntent.launchUrl(activity, Uri.parse(url))
        // OPEN is sent once launchUrl returns, without waiting for the page to load.
        eventCallback?.onEvent(GpmWebViewCallbackType.OPEN, null, null)
    }
}
