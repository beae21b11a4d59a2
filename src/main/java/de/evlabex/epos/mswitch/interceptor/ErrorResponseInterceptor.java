package de.evlabex.epos.mswitch.interceptor;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.evlabex.epos.exceptions.EposBackendException;
import de.evlabex.epos.exceptions.UnknownException;
import de.evlabex.epos.mswitch.model.error.ErrorStatusDto;
import de.evlabex.epos.mswitch.model.error.SwitchError;
import de.evlabex.epos.util.CheckParam;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Filter for catching errors.
 */
public class ErrorResponseInterceptor implements Interceptor {

    private ObjectMapper objectMapper;

    /**
     * The mapper must be able to read SwitchError and ErrorStatusDto bodies.
     */
    public ErrorResponseInterceptor(ObjectMapper objectMapper) {
        CheckParam.isNotNull("objectMapper", objectMapper);
        this.objectMapper = objectMapper;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        CheckParam.isNotNull("chain", chain);

        Response response = chain.proceed(chain.request());

        if (response == null) {
            throw new UnknownException("No response");
        }

        // if status code between 200 and 300 is ok, return the response
        if (response.code() >= 200 && response.code() < 300) {
            return response;
        }

        // read data from error stream
        String responseBodyString = response.body().string(); // this stream can only be consumed once

        // try to parse json object, to check which data format is returned
        SwitchError switchError;
        // -1 marks an error code that could not be taken from the body.
        int errorCode = -1;
        String errorMessage = null;
        String errorDetail =  null;
        try {
            switchError = this.objectMapper.readValue(responseBodyString, SwitchError.class);
            // if object can be read as SwitchError, than the status will be embedded
            if (switchError.getStatus() != null) {
                errorCode = switchError.getStatus().getCode();
                errorMessage = switchError.getStatus().getMessage();
                errorDetail = switchError.getStatus().getDetail();
            } else { // else we got back only a ErrStatus
                ErrorStatusDto errorStatus = this.objectMapper.readValue(responseBodyString, ErrorStatusDto.class);
                errorCode = errorStatus.getCode();
                errorMessage = errorStatus.getMessage();
                errorDetail = errorStatus.getDetail();
            }
        } catch (Exception e) {
            // nop, not able to parse json string
            Timber.e(e); // log error
            errorCode = -1;
            // 5xx other than 504 is reported as an internal server error; 504 and non-5xx codes
            // get the generic message.
            if (response.code() >= 500 && response.code() < 600 && response.code() != 504) { // server internal error
                errorMessage = "Internal server error";
            }
            else{
                // use basic error message
                errorMessage = "Unknown parse error";
            }
            // add responseBodyString for error handling
            errorDetail = e.toString() + "Backend response: " + responseBodyString;
        }
        // Reached for every non-2xx response; this method never returns one.
        throw new EposBackendException(response.code(), errorCode, errorMessage, errorDetail);
    }
}
