/*
 * Builds a ProductImage from a raw OkHttp response body, for use as an RxJava map function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.model.inventory.ProductImage

import io.reactivex.functions.Function

import okhttp3.ResponseBody

internal object ProductImageMapper : Function<ResponseBody, ProductImage> {
    override fun apply(response: ResponseBody): ProductImage = toProductImage(response)

    private fun toProductImage(response: ResponseBody): ProductImage {
        // bytes() buffers the whole body in memory. If contentType() is null, the string template
        // turns it into the text "null".
        return ProductImage(response.bytes(), "${response.contentType()}")
    }
}
