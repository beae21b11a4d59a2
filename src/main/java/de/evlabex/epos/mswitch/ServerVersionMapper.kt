/*
 * Extracts the version string from a Retrofit ServerInfo response. It returns null when the
 * response has no body or the body has no version.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.mswitch.model.ServerInfo
import io.reactivex.functions.Function
import retrofit2.Response

internal object ServerVersionMapper : Function<Response<ServerInfo>, String?> {
    override fun apply(info: Response<ServerInfo>) = extractVersion(info)

    private fun extractVersion(info: Response<ServerInfo>) = info.body()?.version
}
