/*
 * Turns a JSON string value into a TxStatusCode by passing its text to TxStatusCode.valueOfCode.
 * deserialize only delegates to readTxStatusCode.
 */
package de.evlabex.epos.mswitch.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.node.TextNode;

import de.evlabex.epos.mswitch.model.sale.response.TxStatusCode;

import java.io.IOException;

/**
 * The type Tx status code deserializer.
 */
public class TxStatusCodeDeserializer extends JsonDeserializer {

    @Override
    public Object deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return readTxStatusCode(jp, ctxt);
    }

    public TxStatusCode readTxStatusCode(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // The value must be a JSON string, since the tree is assigned to TextNode; a number or an
        // object fails with ClassCastException.
        TextNode rootNode = jp.getCodec().readTree(jp);
        // Which constant, if any, an unknown code maps to is decided entirely by valueOfCode.
        return TxStatusCode.valueOfCode(rootNode.textValue());
    }
}
