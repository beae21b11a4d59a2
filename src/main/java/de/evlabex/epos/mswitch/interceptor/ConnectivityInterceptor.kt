/*
 * OkHttp interceptor that turns lost connectivity into NoInternetException. It fails fast before
 * sending when no network is connected. After sending, it maps timeouts, unknown hosts and refused
 * connections to the same exception.
 */
package de.evlabex.epos.mswitch.interceptor

import android.content.Context

import de.evlabex.epos.exceptions.NoInternetException
import de.evlabex.epos.util.NetworkUtils

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            throw NoInternetException()
        }

        try {
            return chain.proceed(chain.request())
        } catch (e: Exception) {
            throw when (e) {
                is SocketTimeoutException, is UnknownHostException, is ConnectException -> NoInternetException()
                is SSLException -> if (e.message?.contains("Connection timed out") == true) {
                    NoInternetException()
                } else {
                    e
                }
                else -> e
            }
        }
    }
}
