/*
 * Reads the application's permission info under Robolectric to check that the manifest declares
 * the C2D_MESSAGE permission in package com.cg.fanofguns with signature protection.
 */
package com.cg.fanofguns

import android.content.pm.PermissionInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ManifestTest {
    @Test
    fun theManifestDeclaresC2dMessageAsASignaturePermission() {
        val packageManager = RuntimeEnvironment.getApplication().packageManager
        val info = packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0)
        assertEquals("com.cg.fanofguns", info.packageName)
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.protection)
    }
}
