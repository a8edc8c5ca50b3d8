/*
 * Callback, usable as a lambda, receiving event type, data and exception.
 */
package com.caltato.webview

fun interface GpmWebViewCallback {
    fun onEvent(type: GpmWebViewCallbackType, data: String?, exception: GpmWebViewException?)
}
