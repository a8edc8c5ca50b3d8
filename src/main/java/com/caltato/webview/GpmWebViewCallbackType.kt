/*
 * Event kinds sent to GpmWebViewCallback; a refused URL still reports OPEN.
 */
package com.caltato.webview

enum class GpmWebViewCallbackType {
    OPEN,
    CLOSE
}
