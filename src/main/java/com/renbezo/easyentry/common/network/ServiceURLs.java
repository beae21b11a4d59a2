/*
 * Builds the server endpoint URLs as strings whose brace placeholders, such as {id}, {apikey} and
 * {paymentId}, are left for the caller to expand. The older endpoints hang off BASE_URL and carry
 * version=1, while the purchase and sync endpoints hang off BASE_URL_V2 and carry no version
 * parameter. Every getter concatenates at call time, so each result reflects the current values of
 * the two base fields.
 */
package com.renbezo.easyentry.common.network;

public class ServiceURLs {

    /**
     * Public, static and not final: the value comes from ServerHost.resolve once at class load,
     * and any later assignment changes the URL returned by every getter called afterwards.
     */
    public static String BASE_URL = ServerHost.resolve("https://www.ticketing.example");
    public static String BASE_URL_V2 = ServerHost.resolve("https://api.ticketing.example");

    /**
     * Shared query tail for the ticket check and reset URLs; it has no leading separator, so those
     * getters prepend the question mark.
     */
    private static String MANDATORY_POST_URL = "version=1&apikey={apikey}";

    public static String getUrlCreateEasyEntryApiKey() {
        // The key name is inserted as is; it holds only letters and underscores, so it needs no
        // URL encoding. Unlike the others, this URL has no {apikey} placeholder.
        return BASE_URL + "/api/apiKey/create?version=1&name=" + getApiKeyName() + "&keyType=EASYENTRY";
    }

    // Url to validate username
    public static String getUrlValidateUsername() {
        return BASE_URL + "/api/user/find?version=1&username={user}&apikey={apikey}";
    }

    // Url to check user has permission to use EasyEntry
    public static String getUrlRequestUserPermissions() {
        return BASE_URL + "/api/user/{id}/requestPermission?version=1&apikey={apikey}";
    }

    // Url to set user's event selection
    public static String getUrlUserEventsSelection() {
        // {choosenIds} carries all selected ids in a single query value, so the caller decides how
        // they are joined.
        return BASE_URL + "/api/user/{id}/eventSelection?important={choosenIds}&version=1&apikey={apikey}";
    }

    // Url to get Details of the event
    public static String getUrlEventDetails() {
        return BASE_URL + "/api/event/{id}?version=1&apikey={apikey}";
    }

    // Url to get List of Product Definitions
    public static String getUrlProductDefinitionsFull() {
        return BASE_URL + "/api/event/{id}/productDefinitions?resultType=full&version=1&apikey={apikey}";
    }

    // Url to get Detail of a Product Definition
    public static String getUrlProductDefinitionDetails() {
        return BASE_URL + "/api/productDefinition/{id}?version=1&apikey={apikey}";
    }

    // Url to get List of ticket categories with full details
    public static String getUrlTicketCategoriesFull() {
        return BASE_URL + "/api/event/{id}/ticketCategories?resultType=full&version=1&apikey={apikey}";
    }

    public static String getUrlTicketShop() {

        return BASE_URL + "/api/event/{id}/ticketShop?version=1&apikey={apikey}";
    }

    public static String getUrlSummary() {
        return BASE_URL_V2 + "/v2/purchase/{paymentId}/summary?apikey={apikey}";
    }

    public static String getUrlMarkAsPaid() {
        return BASE_URL_V2 + "/v2/purchase/{paymentId}/summary?apikey={apikey}";
    }

    public static String getUrlPaymentType() {
        return BASE_URL + "/api/event/{id}/paymentTypes?version=1&apikey={apikey}";
    }

    public static String getUrlExtendTimeout() {
        // Besides {id} and {apikey}, the caller must supply {seconds} as the additionalSeconds
        // value.
        return BASE_URL_V2 + "/v2/purchase/{id}/extendTimeout?additionalSeconds={seconds}&apikey={apikey}";
    }

    public static String getUrlPaymentTypes() {
        // Same path as getUrlPaymentType, but with format=json and a different parameter order.
        return BASE_URL + "/api/event/{id}/paymentTypes?apikey={apikey}&version=1&format=json";
    }

    public static String getUrlReserveTickets() {
        // Unlike the other purchase URLs, the event id travels as the query placeholder {id}
        // rather than in the path, and {applicationData} must be supplied as well.
        return BASE_URL_V2
                + "/v2/purchase/reserveTickets?apikey={apikey}&eventId={id}&applicationData={applicationData}";
    }

    public static String getUrlValidateBuyerData() {
        return BASE_URL_V2 + "/v2/purchase/{paymentId}/validateBuyerData?apikey={apikey}&eventId={eventId}";
    }

    public static String getUrlSendTicketEmail() {
        return BASE_URL_V2 + "/v2/purchase/{paymentId}/sendTicketMail?apikey={apikey}&eventId={eventId}";
    }

    public static String getUrlValidateTicketData() {
        return BASE_URL_V2 + "/v2/purchase/{paymentId}/validateTicketData?apikey={apikey}&eventId={eventId}";
    }

    public static String getFinalizePaymentData() {
        return BASE_URL_V2
                + "/v2/purchase/{paymentId}/finalizePayment?apikey={apikey}&paymentType={paymentType}&eventId={eventId}";
    }

    public static String getApiKeyName() {
        return "TicketingApp_EasyEntry_Android";
    }

    // Url to get Ticket Category Details
    public static String getUrlTicketCategoryDetails() {
        return BASE_URL + "/api/ticketCategory/{id}?version=1&apikey={apikey}";
    }

    // Url to grant Permission
    public static String getUrlEventGrantPermission() {
        return BASE_URL + "/api/event/{id}/grantPermission?version=1&apikey={apikey}";
    }

    // Url to get list of participants for an event
    public static String getUrlEventParticipants() {
        return BASE_URL + "/api/event/{id}/participants?version=1&apikey={apikey}";
    }

    public static String getUrlEventParticipantsFull() {
        return BASE_URL
                + "/api/event/{id}/participants?version=1&apikey={apikey}&resultType=full&pageSize={size}&page={0}";
    }

    public static String getUrlEventParticipantsFullWithIdFilter() {
        return BASE_URL
                + "/api/event/{id}/participants?version=1&apikey={apikey}&resultType=full&pageSize={size}&page={0}&ids={ids}";
    }

    // Url to get Participant Details
    public static String getUrlParticipantDetail() {
        return BASE_URL + "/api/participant/{id}?version=1&apikey={apikey}";
    }

    // Url to get Export Participants Details for an event
    public static String getUrlEventUserdata() {
        return BASE_URL + "/api/event/{id}/userData?version=1&apikey={apikey}";
    }

    // Url to register api-key at server
    public static String getUrlEventRegisterApiKey() {
        return BASE_URL_V2 + "/v2/sync/register?apikey={apikey}";
    }

    // Url to sync data with the server
    public static String getUrlDataSync() {
        // The sync endpoint takes its id under {syncid} rather than {id}.
        return BASE_URL_V2 + "/v2/sync/{syncid}?apikey={apikey}";
    }

    public static String getUrlCheckParticipant() {
        return BASE_URL + "/api/participant/{id}/check?version=1&apikey={apikey}";
    }

    public static String getUrlResetParticipant() {
        return BASE_URL + "/api/participant/{id}/reset?version=1&apikey={apikey}";
    }

    public static String getUrlEditParticipant() {
        return BASE_URL + "/api/participant/{id}?version=1&apikey={apikey}";
    }

    public static String getUrlEditBuyerAddress() {
        return BASE_URL + "/api/payment/{id}/address/buyer?version=1&apikey={apikey}";
    }

    public static String getUrlEditParticipantWebView(String wwwPgeUrl, String apiKey) {
        // Appends with an ampersand, so wwwPgeUrl must already contain a query string; apiKey is
        // inserted without encoding instead of as a placeholder.
        return wwwPgeUrl + "&viewType=iframe&theme=easyEntryAndroid&apikey=" + apiKey;
    }

    public static String getUrlBadgeZplCode() {
        return BASE_URL + "/api/event/{id}/badgeZplCode?version=1&apikey={apikey}";
    }

    public static String getUrlMposLogin() {
        return BASE_URL + "/api/user/{id}/mPosLogin?apikey={apikey}&version=1";
    }

    public static String getUrlCheckTicket() {
        // Joins the path with MANDATORY_POST_URL, giving the same version and apikey query as the
        // other older endpoints.
        return BASE_URL + "/api/ticket/{id}/check?" + MANDATORY_POST_URL;
    }

    public static String getUrlResetTicket() {
        return BASE_URL + "/api/ticket/{id}/reset?" + MANDATORY_POST_URL;
    }

}
