/*
 * Base loader for purchase steps that reloads each time it is started and cancels on stop, and
 * turns load failures into an ErrorManager. A Volley error wrapped in an ExecutionException is
 * rewrapped as a 500 server error carrying the response body, and any other exception goes to
 * ErrorManager unchanged.
 */
package com.renbezo.easyentry.appmodules.purchase

import android.content.AsyncTaskLoader
import android.content.Context

import com.android.volley.VolleyError
import com.renbezo.easyentry.common.errors.ErrorManager

import java.nio.charset.Charset
import java.util.concurrent.ExecutionException

import org.springframework.http.HttpStatus
import org.springframework.web.client.HttpServerErrorException

abstract class BasePurchaseLoader(context: Context) : AsyncTaskLoader<Any>(context) {

    override fun onStartLoading() {
        if (isStarted) {
            forceLoad()
        }
    }

    override fun onStopLoading() {
        cancelLoad()
    }

    protected fun parseError(exception: Exception): ErrorManager {
        val underlyingException: Throwable? = (exception as? ExecutionException)?.cause
        val characterSet: Charset = Charset.defaultCharset()
        // volley errors are wrapped into a server error so the error manager can parse the body
        val serverException = (underlyingException as? VolleyError)?.let {
            // If the Volley error has no network response, the body passed here is null.
            HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, it.message,
                    it.networkResponse?.data, characterSet)
        }

        return ErrorManager.fromV3(serverException ?: exception)
    }
}
