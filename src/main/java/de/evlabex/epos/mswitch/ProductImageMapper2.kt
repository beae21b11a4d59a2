/*
 * Builds a ProductImage from an OkHttp ResponseBody by reading all its bytes into memory and
 * keeping its content type as text.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.model.inventory.ProductImage
import io.reactivex.functions.Function
import okhttp3.ResponseBody

internal object ProductImageMapper2 : Function<ResponseBody, ProductImage> {
    override fun apply(r: ResponseBody) = r.toProductImage()

    private fun ResponseBody.toProductImage() = ProductImage(this.bytes(), this.contentType().toString())
}
