/*
 * Sends a request whose body comes from one serializable value and hands the outcome to a
 * RequestFuture, so callers can block on the result. A map body is sent as form parameters, using
 * the inherited encoding and content type. Any other value, including null, is serialized to JSON
 * with Gson and sent with a JSON content type. Response bytes are decoded as UTF-8 text before the
 * parent's listener turns them into the target type.
 */
package com.renbezo.easyentry.common.network

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.RequestFuture
import com.google.gson.Gson
import java.io.Serializable
import java.nio.charset.Charset
import timber.log.Timber

open class FutureObjectRequest<T>(
        method: Int, url: String?, type: Class<T>,
        requestFuture: RequestFuture<T>,
        val jsonBody: Serializable? = null
) : ObjectRequest<T>(method, url, type, requestFuture, requestFuture) {


    private fun isBodyMapType(): Boolean {
        return jsonBody is MutableMap<*, *>
    }

    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray {
        // A null body also takes this path; Gson writes it as the text null.
        if (!isBodyMapType()) {
            Timber.e("body: $url $jsonBody")
            val s = Gson().toJson(jsonBody)

            return s.toByteArray()
        }
        return super.getBody()
    }

    @Throws(AuthFailureError::class)
    override fun getParams(): MutableMap<String, String>? {
        // Only map bodies get here, so jsonBody is non-null and the cast is not checked entry by
        // entry.
        if (isBodyMapType()) {
            Timber.e("params: $url $jsonBody")
            @Suppress("UNCHECKED_CAST")
            return jsonBody!! as MutableMap<String, String>
        }
        return super.getParams()
    }

    override fun getBodyContentType(): String {
        return if (!isBodyMapType())
            "application/json; charset=utf-8"
        else
            super.getBodyContentType()
    }

    /**
     * The text is decoded as UTF-8 whatever charset the response headers name, while the cache
     * entry is still built from those headers.
     */
    override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
        val data = response?.data
        if (data != null) {
            return Response.success(String(data, Charset.forName("UTF-8")),
                    HttpHeaderParser.parseCacheHeaders(response))
        }
        return super.parseNetworkResponse(response)
    }

}
