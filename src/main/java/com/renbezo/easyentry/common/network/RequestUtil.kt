/*
 * Blocking helpers that send Volley requests through the application's queue and wait for the
 * typed result. createFuture builds a FutureObjectRequest bound to a RequestFuture and queues it,
 * and each createRequest overload blocks the calling thread on that future. Overloads without a
 * method use POST when they have a body and GET when they do not. Without a body, an EmptyObject
 * is sent. parseError turns the resulting exceptions into an ErrorManager.
 */
package com.renbezo.easyentry.common.network

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.renbezo.easyentry.EasyEntryApp
import com.renbezo.easyentry.common.errors.ErrorManager
import java.io.Serializable
import java.nio.charset.Charset
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.springframework.http.HttpStatus
import org.springframework.web.client.HttpServerErrorException

class RequestUtil {
    /**
     * Body for calls without content; Gson serializes it as {}.
     */
    class EmptyObject : Serializable

    companion object {
        private fun <T> addToRequestQueue(context: Context, request: Request<T>, tag: String? = null) {
            // Sets a 30000 ms first timeout and one retry with backoff multiplier 1.0, so the
            // retry's timeout grows by 30000 × 1.0 to 60000 ms.
            request.setRetryPolicy(DefaultRetryPolicy(30000, 1, 1.0f))
            (context.applicationContext as EasyEntryApp).addToRequestQueue(request, tag)
        }

        private fun <T> createFuture(context: Context, method: Int, url: String, type: Class<T>, jsonBody: Serializable?): RequestFuture<T> {
            val future = RequestFuture.newFuture<T>()
            val request = FutureObjectRequest(method, url, type, future, jsonBody)
            addToRequestQueue(context, request)
            return future
        }

        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        fun <T> createRequest(context: Context, method: Int, url: String, type: Class<T>, body: String): T {
            // A String is Serializable but not a map, so it is sent as JSON: Gson quotes it,
            // turning abc into "abc". The wait is capped at 30 seconds.
            return createFuture(context, method, url, type, body).get(30, TimeUnit.SECONDS)
        }
        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        fun <T> createRequest(context: Context, method: Int, url: String, type: Class<T>, body: Serializable): T {
            // Serializable bodies get a 60-second wait.
            return createFuture(context, method, url, type, body).get(60, TimeUnit.SECONDS)
        }

        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        fun <T> createRequest(context: Context, url: String, type: Class<T>, body: String): T {
            return createRequest(context, Request.Method.POST, url, type, body)
        }
        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        fun <T> createRequest(context: Context, url: String, type: Class<T>, body: Serializable): T {
            return createRequest(context, Request.Method.POST, url, type, body)
        }

        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        fun <T> createRequest(context: Context, method: Int, url: String, type: Class<T>): T {
            return createRequest(context, method, url, type, EmptyObject())
        }

        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        fun <T> createRequest(context: Context, url: String, type: Class<T>): T {
            // The EmptyObject body still goes through FutureObjectRequest, so it is serialized to
            // {} with a JSON content type.
            return createRequest(context, Request.Method.GET, url, type, EmptyObject())
        }

        /**
         * Volley failures reach callers wrapped as the cause of the future's ExecutionException.
         * Any other exception, such as a timeout, is passed on unchanged.
         */
        fun parseError(exception: Exception): ErrorManager {
            val volleyError = exception.cause as? VolleyError
            val e =
                if (volleyError != null)
                    // Every Volley failure is reported as a 500 server error, whatever its real
                    // status. It carries the error message and any response body bytes, decoded
                    // with the platform default charset.
                    HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, volleyError.message, volleyError.networkResponse?.data, Charset.defaultCharset())
                else
                    exception
            return ErrorManager.fromV3(e)
        }


    }
}
