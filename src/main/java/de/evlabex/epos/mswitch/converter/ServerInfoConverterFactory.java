/*
 * Hooks into Retrofit so that a call declared to return ServerInfo gets the raw response body text
 * as its version, with no JSON parsing. Every other return type is passed on to the next
 * registered converter factory. The factory and its converter hold no state, so one converter
 * instance serves all calls.
 */
package de.evlabex.epos.mswitch.converter;

import de.evlabex.epos.mswitch.model.ServerInfo;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The type Server info converter factory.
 */
public class ServerInfoConverterFactory extends Converter.Factory {

    /**
     * Create server info converter factory.
     *
     * @return the server info converter factory
     */
    public static ServerInfoConverterFactory create() {
        // Each call builds a new factory; they behave the same because the factory has no fields.
        return new ServerInfoConverterFactory();
    }

    /**
     * Private constructor.
     */
    private ServerInfoConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Identity comparison matches only the exact ServerInfo class, not subclasses or
        // parameterized types.
        if (type == ServerInfo.class) {
            return ServerInfoConverter.INSTANCE;
        }
        // The base Converter.Factory returns null here, which makes Retrofit ask the next factory.
        return super.responseBodyConverter(type, annotations, retrofit);
    }

    static final class ServerInfoConverter implements Converter<ResponseBody, Object> {
        static final ServerInfoConverter INSTANCE = new ServerInfoConverter();

        @Override
        public Object convert(ResponseBody value) throws IOException {
            return parseServerInfo(value);
        }

        public ServerInfo parseServerInfo(ResponseBody responseBody) throws IOException {
            ServerInfo serverInfo = new ServerInfo();
            // string() reads the whole body and closes it, so the version is the full text as
            // sent, with whitespace kept; a body of 1.4.0 gives version "1.4.0".
            serverInfo.setVersion(responseBody.string());
            return serverInfo;
        }
    }
}
