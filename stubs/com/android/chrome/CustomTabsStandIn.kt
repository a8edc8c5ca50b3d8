// Stand-in for Chrome's Custom Tabs service (com.android.chrome), which these machines lack; compiled
// with the tests only. warmup and newSession succeed, every other request is answered no, and
// closeTab plays the user closing a launched tab.
package com.android.chrome

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSessionToken

class CustomTabsStandIn : CustomTabsService() {
    override fun warmup(flags: Long) = true

    override fun newSession(sessionToken: CustomTabsSessionToken) = true

    override fun mayLaunchUrl(sessionToken: CustomTabsSessionToken, url: Uri?, extras: Bundle?, otherLikelyBundles: List<Bundle>?) = false

    override fun extraCommand(commandName: String, args: Bundle?): Bundle? = null

    override fun updateVisuals(sessionToken: CustomTabsSessionToken, bundle: Bundle?) = false

    override fun requestPostMessageChannel(sessionToken: CustomTabsSessionToken, postMessageOrigin: Uri) = false

    override fun postMessage(sessionToken: CustomTabsSessionToken, message: String, extras: Bundle?) = RESULT_FAILURE_DISALLOWED

    override fun validateRelationship(sessionToken: CustomTabsSessionToken, relation: Int, origin: Uri, extras: Bundle?) = false

    override fun receiveFile(sessionToken: CustomTabsSessionToken, uri: Uri, purpose: Int, extras: Bundle?) = false

    /** Sends TAB_HIDDEN to the session that the tab's intent carries; a tab without one hears nothing. */
    fun closeTab(tabIntent: Intent) {
        CustomTabsSessionToken.getSessionTokenFromIntent(tabIntent)?.callback
            ?.onNavigationEvent(CustomTabsCallback.TAB_HIDDEN, null)
    }
}
