/*
 * Runs a string request and converts each successful response text into the requested type before
 * calling the listener. Errors are logged and forwarded to the error listener when one is given.
 */
package com.renbezo.easyentry.common.network

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.GsonBuilder
import java.lang.reflect.Modifier
import timber.log.Timber

open class ObjectRequest<T>(
        method: Int, url: String?, type: Class<T>,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener?
) : StringRequest(method, url, Response.Listener<String> { s ->
    Timber.d("$url: $s")
    /**
     * A String target is cast directly. Other types are parsed by a new Gson built for each
     * response, which skips static fields and expects dates without zone or fractional seconds.
     */
    val t: T? = (if (type == String::class.java)
        type.cast(s)
    else
        GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.STATIC)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create()
                .fromJson(s, type))
    /**
     * t is null when Gson reads empty text or the literal null, and the listener receives that
     * null.
     */
    listener.onResponse(t)
}, Response.ErrorListener { volleyError ->
    Timber.e(volleyError)
    if (null != errorListener) {
        errorListener.onErrorResponse(volleyError)
    }
}) {

    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
        return super.parseNetworkError(volleyError)
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
        return super.parseNetworkResponse(response)
    }

}
