/*
 * Reads one JSON card data object and binds it to EmvCardDataResponse when it has an emvData
 * member, or to CardDataResponse when it does not. deserialize only delegates to readCardData.
 * That method first buffers the whole object as a tree, so the member can be checked before a
 * target class is picked.
 */
package de.evlabex.epos.mswitch.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.evlabex.epos.mswitch.model.sale.response.cardata.CardDataResponse;
import de.evlabex.epos.mswitch.model.sale.response.cardata.EmvCardDataResponse;

import java.io.IOException;

/**
 * Deserializes card data responses, using the EMV variant when emvData is present.
 */
public class ResponseCardDataDeserializer extends JsonDeserializer {

    @Override
    public Object deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return readCardData(jp, ctxt);
    }

    public CardDataResponse readCardData(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // The parser's codec must be an ObjectMapper or this cast throws ClassCastException;
        // treeToValue below needs the mapper.
        ObjectMapper mapper = (ObjectMapper) jp.getCodec();
        ObjectNode node = mapper.readTree(jp);

        // Only presence of the key counts, so "emvData": null still selects EmvCardDataResponse.
        if (node.has("emvData")) {
            return mapper.treeToValue(node, EmvCardDataResponse.class);
        } else {
            return mapper.treeToValue(node, CardDataResponse.class);
        }
    }
}
