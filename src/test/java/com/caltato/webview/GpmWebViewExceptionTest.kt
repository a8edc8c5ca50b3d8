/*
 * Checks under Robolectric how GpmWebViewException renders and reads its cause chain. Two fixtures
 * nest one exception inside another. The inner one wraps an ordinary IllegalStateException, which
 * in turn wraps an IOException, so toString and the detail properties can be seen at every level.
 */
package com.caltato.webview

import com.caltato.webview.GpmWebViewErrorCode.INVALID_URL
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GpmWebViewExceptionTest {
    private val inner = GpmWebViewException("Inner", INVALID_URL, "inner", IllegalStateException("io", IOException("disk")))
    private val outer = GpmWebViewException("Outer", INVALID_URL, "outer", inner)

    @Test
    fun toStringGivesEachLevelOfTheCauseChainAsJson() {
        val code = INVALID_URL.value
        // Plain Throwable causes show their class as domain and -1 as code, and the innermost
        // level has no error key.
        assertEquals(
            """{"domain":"Outer","code":$code,"message":"outer","error":""" +
                """{"domain":"Inner","code":$code,"message":"inner","error":""" +
                """{"domain":"class java.lang.IllegalStateException","code":-1,"message":"io","error":""" +
                """{"domain":"class java.io.IOException","code":-1,"message":"disk"}}}}""",
            outer.toString()
        )
    }

    @Test
    fun detailsReadANestedExceptionAndOnlyTheMessageOfAnyOtherCause() {
        assertEquals("Inner", outer.detailDomain)
        assertEquals(INVALID_URL.value, outer.detailCode)
        assertEquals("inner", outer.detailMessage)
        // When the cause is not a GpmWebViewException, the domain is null and the code is 0; only
        // the cause's message is read.
        assertNull(inner.detailDomain)
        assertEquals(0, inner.detailCode)
        assertEquals("io", inner.detailMessage)
    }

    @Test
    fun aMissingMessageReadsAsEmpty() {
        assertEquals("", GpmWebViewException("D", INVALID_URL, null as Throwable?).message)
    }
}
