/*
 * Public entry point that passes the activity, URL, optional configuration and optional callback
 * straight to WebViewSafeBrowsing.showUrl.
 */
package com.caltato.webview

import android.app.Activity
import com.caltato.webview.internal.WebViewSafeBrowsing

object GpmWebView {
    @JvmStatic
    fun showSafeBrowsing(
        activity: Activity,
        url: String,
        configuration: GpmSafeBrowsingConfiguration?,
        callback: GpmWebViewCallback?
    ) {
        WebViewSafeBrowsing.showUrl(activity, url, configuration, callback)
    }
}
