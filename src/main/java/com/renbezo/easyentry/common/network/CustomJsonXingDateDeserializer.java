/*
 * Jackson deserializer that turns the server's zone-less timestamps into Dates; blank text gives
 * null and unparseable text fails the read.
 */
package com.renbezo.easyentry.common.network;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's dates, which come as yyyy-MM-dd'T'HH:mm:ss without a zone. An empty value
 * gives null.
 */
public class CustomJsonXingDateDeserializer extends JsonDeserializer<Date> {
	@Override
	public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
		String text = parser.getText();
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			// A new format per call, since SimpleDateFormat is not thread-safe; the time is read
			// in the device's default zone, and trailing text after the seconds is ignored.
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(text.trim());
		} catch (ParseException e) {
			throw new IOException("Unparseable date: " + text, e);
		}
	}
}
