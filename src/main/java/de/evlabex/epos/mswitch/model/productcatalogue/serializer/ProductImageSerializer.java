/*
 * Writes a ProductImage as one JSON data-URI string built from its content type and data bytes, or
 * JSON null when the image is null.
 */
package de.evlabex.epos.mswitch.model.productcatalogue.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.evlabex.epos.mswitch.model.productcatalogue.ProductImage;

import java.io.IOException;

public class ProductImageSerializer extends JsonSerializer<ProductImage> {

	@Override
	public void serialize(ProductImage productImage, JsonGenerator jgen, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
		if (productImage != null) {
			// The bytes are turned into text with the platform default charset and are not
			// Base64-encoded here, so they must already hold Base64 text for the data URI to be
			// valid.
			String productImageData = new String(productImage.getData());
			String base64EncodedProductImage = "data:" + productImage.getContentType() + ";base64," + productImageData;
			jgen.writeObject(base64EncodedProductImage);
		} else {
			jgen.writeObject(productImage);
		}
	}
}
