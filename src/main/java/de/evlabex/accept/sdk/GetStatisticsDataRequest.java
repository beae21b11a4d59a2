/*
 * Requests summed payment statistics as a GET request for a day range, sending the auth token, the
 * default locale's language, an optional comma-separated list of statistic types and a group.
 * parseResponse hands the JSON object to PaymentStatistics together with the group and subgroup
 * flag given to the constructor.
 */
package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.PaymentStatistics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class GetStatisticsDataRequest extends CustomRequest<PaymentStatistics> {

    private boolean subGroup = false;
    private String group;

    GetStatisticsDataRequest(final Date fromDate, final Date toDate, final String[] statisticsTypes, final String group, final boolean subGroup) {
        super(RequestType.GET, RequestCollisionPolicy.PARALLEL);
        addGETParam(RequestParam.AUTH_TOKEN);
        // Three-letter ISO language code of the default locale, e.g. "eng".
        final String language = Locale.getDefault().getISO3Language();
        // Dates are sent as days only, formatted in the default time zone.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.group = group;
        addGETParam("locale", language);
        addGETParam("start_date", dateFormat.format(fromDate));
        addGETParam("end_date", dateFormat.format(toDate));
        // The "only" parameter is left out when no types are given, as an empty array joins to "".
        if(!getParamOnly(statisticsTypes).equalsIgnoreCase("")){
            addGETParam("only", getParamOnly(statisticsTypes));
        }
        addGETParam("group", group);
        this.subGroup = subGroup;
        // The subgroup parameter is sent only when true, as "true".
        if(subGroup)
            addGETParam("subgroup", String.valueOf(subGroup));
    }

    @Override
    protected PaymentStatistics parseResponse(final String responseBody) throws JSONException, ParseException {
        final JSONObject  object  = new JSONObject(responseBody);
        // The group and subgroup flag are passed so the parser knows how the response is grouped.
        return new PaymentStatistics(object, subGroup, group);
    }

    /**
     * Joins the types with commas, e.g. {"a", "b"} gives "a,b"; a null array throws
     * NullPointerException.
     */
    private String getParamOnly(final String[] statisticsTypes){
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < statisticsTypes.length; i++) {
            if(i == 0) {
                stringBuilder.append(statisticsTypes[i]);
            } else {
                stringBuilder.append(",");
                stringBuilder.append(statisticsTypes[i]);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void preExecuteRequest() {
    }

    @Override
    protected String getURI() {
        return "payments/total_sums.json";
    }
}
