/*
 * Builds a SwitchError by hand from a JSON tree. The code, message, detail and result of the
 * nested status object are copied into an ErrorStatusDto, and the top-level timeStamp is copied as
 * text. A missing member becomes 0 or null rather than an error, so partial error bodies still
 * produce an object.
 */
package de.evlabex.epos.mswitch.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import de.evlabex.epos.mswitch.model.error.ErrorStatusDto;
import de.evlabex.epos.mswitch.model.error.SwitchError;

import java.io.IOException;

/**
 * The type Switch error deserializer.
 */
public class SwitchErrorDeserializer extends JsonDeserializer {

    @Override
    public Object deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return readSwitchError(jp, ctxt);
    }

    public SwitchError readSwitchError(JsonParser jp, DeserializationContext ctxt) throws IOException {
        SwitchError switchError = new SwitchError();

        JsonNode rootNode = jp.getCodec().readTree(jp);

        // Without a status member setStatus is never called, so status keeps whatever SwitchError
        // starts with.
        JsonNode status = rootNode.get("status");
        if (status != null) {
            JsonNode code = status.get("code");
            JsonNode message = status.get("message");
            JsonNode detail = status.get("detail");
            JsonNode result = status.get("result");


            ErrorStatusDto errorStatus = new ErrorStatusDto();
            // asInt gives 0 both for a missing code and for non-numeric text: "code": "42" yields
            // 42, but "code": "abc" yields 0.
            errorStatus.setCode(code != null ? code.asInt() : 0);
            // For an explicit JSON null, asText returns the string "null", not Java null; only an
            // absent member gives null.
            errorStatus.setMessage(message != null ? message.asText() : null);
            errorStatus.setDetail(detail != null ? detail.asText() : null);
            errorStatus.setResult(result != null ? result.asText() : null);
            switchError.setStatus(errorStatus);
        }

        JsonNode timeStamp = rootNode.get("timeStamp");
        switchError.setTimeStamp(timeStamp != null ? timeStamp.asText() : null);

        return switchError;
    }
}
