/*
 * Holds the navigation bar colour passed with a safe browsing request.
 */
package com.caltato.webview

class GpmSafeBrowsingConfiguration(val navigationBarColor: Int)
