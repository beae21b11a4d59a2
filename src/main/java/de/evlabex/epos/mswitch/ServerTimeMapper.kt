/*
 * Extracts the server time from the headers of a ServerInfo response, not from its body, as an
 * RxJava map function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.mswitch.model.ServerInfo

import io.reactivex.functions.Function

import org.threeten.bp.OffsetDateTime

import retrofit2.Response

internal object ServerTimeMapper : Function<Response<ServerInfo>, OffsetDateTime> {
    override fun apply(response: Response<ServerInfo>): OffsetDateTime {
        return extractServerTime(response)
    }

    private fun extractServerTime(response: Response<ServerInfo>): OffsetDateTime {
        // The !! throws a NullPointerException when parseDateHeader returns null, and an RxJava
        // map delivers that as an error signal.
        return response.headers().parseDateHeader()!!
    }
}
