/*
 * Fetches payments as a GET request carrying the auth token and whichever paging, time, id,
 * ordering and status filters are non-null. The constructors add those parameters and record the
 * query; the constructor that takes a status also sets statusFilter. Together these choose the
 * plain or the search endpoint in getURI. parseResponse turns the JSON array into Payment objects
 * and, when a query is set, keeps only payments matching it on the client side as well.
 */
package de.evlabex.accept.sdk;

import android.text.TextUtils;

import de.evlabex.accept.sdk.model.Payment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetPaymentsRequest extends CustomRequest<List<Payment>> {

    private final static String PARAM_PAGE = "page";
    private final static String PARAM_PAGE_SIZE = "per_page";
    private final static String PARAM_QUERY = "query";
    private final static String PARAM_STATUS = "state";
    private final static String PARAM_SINCE = "since_timestamp";
    private final static String PARAM_UNTIL = "until_timestamp";
    private final static String PARAM_ORDER_BY = "order_by";
    private final static String PARAM_ORDER = "order";
    private final static String PARAM_SINCE_PAYMENT = "since_id";

    private String query = "";
    /**
     * Set only by the constructor that takes a status, even when that status is null, which
     * switches getURI to the search endpoint.
     */
    private boolean statusFilter;

    GetPaymentsRequest(final Integer page, final Integer pageSize, final String query, final AcceptSDK.Status status, final Long since, final Long until, final String sinceId,
                       final String orderBy, final String order) {
        super(RequestType.GET, RequestCollisionPolicy.PARALLEL);
        addGETParam(RequestParam.AUTH_TOKEN);
        // Parameters are added from the arguments, so they do not depend on the query field
        // assigned just after.
        addParams(page, pageSize, query, status, since, until, sinceId, orderBy, order);
        this.query = query;
        statusFilter = true;
    }

    GetPaymentsRequest(final Integer page, final Integer pageSize, final String query, final Long since, final Long until, final String sinceId,
                       final String orderBy, final String order) {
        super(RequestType.GET, RequestCollisionPolicy.PARALLEL);
        addGETParam(RequestParam.AUTH_TOKEN);
        addParams(page, pageSize, query, null, since, until, sinceId, orderBy, order);
        this.query = query;
    }

    GetPaymentsRequest(final Integer page, final Integer pageSize, final String query, final Long since, final Long until, final String sinceId) {
        this(page, pageSize, query, since, until, sinceId, null, null);
    }

    /**
     * Forwards with null status, ordering and order, so only the paging, query, time and id
     * parameters can be sent.
     */
    private void addParams(final Integer page, final Integer pageSize, final String query, final Long since, final Long until, final String sinceId) {
        addParams(page, pageSize, query, null, since, until, sinceId, null, null);
    }

    private void addParams(final Integer page, final Integer pageSize, final String query, final AcceptSDK.Status status, final Long since, final Long until, final String sinceId,
                           final String orderBy, final String order) {
        if (page != null) {
            addGETParam(PARAM_PAGE, Integer.toString(page));
        }

        if (pageSize != null) {
            addGETParam(PARAM_PAGE_SIZE, Integer.toString(pageSize));
        }

        if (!TextUtils.isEmpty(query)) {
            addGETParam(PARAM_QUERY, query);
        }

        if (since != null) {
            // The API takes seconds, so milliseconds are divided by 1000 and truncated, e.g.
            // 1500000000999 becomes "1500000000".
            addGETParam(PARAM_SINCE, Long.toString(since / 1000));
        }

        if (until != null) {
            addGETParam(PARAM_UNTIL, Long.toString(until / 1000));
        }

        if (!TextUtils.isEmpty(sinceId)) {
            addGETParam(PARAM_SINCE_PAYMENT, sinceId);
        }

        if (orderBy != null) {
            addGETParam(PARAM_ORDER_BY, orderBy);
        }

        if (order != null) {
            addGETParam(PARAM_ORDER, order);
        }

        if (status != null) {
            // Sent in lower case, using the default locale's case rules.
            addGETParam(PARAM_STATUS, status.toString().toLowerCase());
        }

    }

    @Override
    protected List<Payment> parseResponse(final String responseBody) throws JSONException, ParseException {
        final List<Payment> payments = new ArrayList<Payment>();
        final JSONArray array = new JSONArray(responseBody);
        for (int i = 0; i < array.length(); i++) {
            final JSONObject object = array.getJSONObject(i);
            final Payment payment = new Payment(object);
            // An empty or null query keeps every payment; otherwise each one must pass
            // validatePaymentForQuery.
            if (TextUtils.isEmpty(query)) {
                payments.add(payment);
            } else if (validatePaymentForQuery(payment, query)) {
                payments.add(payment);
            }
        }
        return payments;
    }

    /**
     * Matches case-insensitively on either card-holder name, the total amount and the process time
     * formatted as "dd.MM.yyyy - HH:mm" in the default time zone. A comma in the query is read as
     * a dot for the amount, so "12,5" is searched as "12.5". The transaction type is compared
     * case-sensitively in both directions, so a query containing the whole type string also
     * matches. Total amount and transaction type must be non-null, or a NullPointerException is
     * thrown here.
     */
    private boolean validatePaymentForQuery(Payment payment, String query) {

        String queryString = query.toLowerCase();
        String firstName = payment.getCardHolderFirstName();
        String lastName = payment.getCardHolderLastName();
        String amount = payment.getTotalAmount().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm");
        String date = sdf.format(payment.getProcessUTC());
        String transactionType = payment.getTransactionTypeString();

        return (firstName != null && firstName.toLowerCase().contains(queryString)) ||
                   (lastName != null && lastName.toLowerCase().contains(queryString)) ||
                   amount.toLowerCase().contains(queryString.replace(",", ".")) ||
                   date.toLowerCase().contains(queryString) ||
                   transactionType.contains(query) || query.contains(transactionType);
    }

    @Override
    protected void preExecuteRequest() {
    }

    @Override
    protected String getURI() {
        // Only with an empty query and no status constructor is the plain list endpoint used.
        return TextUtils.isEmpty(query) && !statusFilter ? "payments.json" : "payments/search.json";
    }
}
