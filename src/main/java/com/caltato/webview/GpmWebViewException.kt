/*
 * Defines an exception that carries a domain string and an error code next to its message, and can
 * describe itself and its whole cause chain as JSON. The detail getters read the domain, code or
 * message of the wrapped cause, and the domain and code come only from a cause that is itself one
 * of these exceptions. toJson walks the cause chain through causeToJson, and toString returns that
 * JSON text, so logging the exception prints the structure.
 */
package com.caltato.webview

import android.util.Log
import com.caltato.webview.internal.Logger
import org.json.JSONObject

class GpmWebViewException : RuntimeException {
    private val domain: String
    private val code: GpmWebViewErrorCode

    constructor(domain: String, code: GpmWebViewErrorCode, message: String?) : super(message) {
        this.domain = domain
        this.code = code
    }

    /**
     * With only a cause, Throwable sets the message to the cause's toString(), so the message is
     * not empty when a cause is given.
     */
    constructor(domain: String, code: GpmWebViewErrorCode, cause: Throwable?) : super(cause) {
        this.domain = domain
        this.code = code
    }

    /**
     * format must be non-null; the text is built with String.format in the default locale and then
     * passed to the message constructor.
     */
    constructor(domain: String, code: GpmWebViewErrorCode, format: String?, vararg args: Any?)
            : this(domain, code, String.format(format!!, *args))

    constructor(domain: String, code: GpmWebViewErrorCode, message: String?, cause: Throwable?)
            : super(message, cause) {
        this.domain = domain
        this.code = code
    }

    /**
     * A missing message reads as "" rather than null, so callers and the JSON "message" key never
     * see null from here.
     */
    override val message: String
        get() = super.message.orEmpty()

    val detailDomain: String?
        get() {
            cause?.let { cause ->
                if (cause is GpmWebViewException && !isCauseIsMe()) {
                    return cause.domain
                }
            }
            return null
        }

    @Suppress("unused")
    val detailCode: Int
        get() {
            cause?.let { cause ->
                if (cause is GpmWebViewException && !isCauseIsMe()) {
                    return cause.code.value
                }
            }
            return 0
        }

    /**
     * Unlike detailDomain and detailCode, this reads the message of any cause type, not only this
     * exception's.
     */
    @Suppress("unused")
    val detailMessage: String?
        get() {
            cause?.let { cause ->
                return cause.message
            }
            return null
        }

    @Suppress("WeakerAccess")
    fun toJson(): JSONObject {
        // Keys are domain, code, message and, when there is a cause, error. A failing put is
        // logged and the partly filled object is still returned.
        return JSONObject().also { json ->
            try {
                json.put("domain", domain)
                json.put("code", code.value)
                json.put("message", message)
                cause?.let { cause ->
                    if (!isCauseIsMe()) {
                        json.put("error", causeToJson(cause))
                    }
                }
            } catch (e: Exception) {
                Logger.e("ContentValues", Log.getStackTraceString(e))
            }
        }
    }

    /**
     * A nested exception of this type uses its own toJson, which recurses further. Any other
     * throwable gets its class text, code -1 and its message. For example, a wrapped
     * IOException("x") gives {"domain":"class java.io.IOException","code":-1,"message":"x"}, plus
     * its own cause nested under "error".
     */
    private fun causeToJson(throwable: Throwable): JSONObject {
        if (throwable is GpmWebViewException) {
            return throwable.toJson()
        }

        return JSONObject().also {
            it.put("domain", throwable.javaClass.toString())
            it.put("code", DEFAULT_THROWABLE_ERROR_CODE)
            it.put("message", throwable.message)
            throwable.cause?.let { cause ->
                if (cause !== throwable) {
                    it.put("error", causeToJson(cause))
                }
            }
        }
    }

    override fun toString(): String {
        return toJson().toString()
    }

    private fun isCauseIsMe(): Boolean {
        return cause!! === this
    }

    companion object {
        const val serialVersionUID = 1L
        private const val DEFAULT_THROWABLE_ERROR_CODE = -1
    }
}
