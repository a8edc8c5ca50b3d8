/*
 * Internal wrapper that forwards debug, warning and error messages to android.util.Log under the
 * given tag.
 */
package com.caltato.webview.internal

import android.util.Log

internal object Logger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
