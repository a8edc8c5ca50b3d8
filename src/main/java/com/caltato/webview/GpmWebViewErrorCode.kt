/*
 * Error codes whose Int value appears as "code" in exception JSON.
 */
package com.caltato.webview

enum class GpmWebViewErrorCode(val value: Int) {
    INVALID_URL(1)
}
