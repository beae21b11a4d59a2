package de.evlabex.accept.sdk;

/**
 * Asks the backend for the data export (DEP) of the merchant's Austrian cash register (POST rksv/dep.json) and
 * answers it as text.
 */
class PostDEPRequest extends CustomRequest<String> {

    PostDEPRequest() {
        super(RequestType.POST, RequestCollisionPolicy.CANCEL_OLD);
        addGETParam(RequestParam.AUTH_TOKEN);
    }

    @Override
    protected String parseResponse(String responseBody) {
        return responseBody;
    }

    @Override
    protected String getURI() {
        return "rksv/dep.json";
    }
}
