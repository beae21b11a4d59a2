/*
 * Sends the reservation request given at construction for the session's chosen event and returns
 * the server's PurchaseResponse, or an ErrorManager when the device is offline, the server reports
 * failure or the response has no summary. Start and stop handling are inherited from
 * BasePurchaseLoader, since this class overrides only loadInBackground.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.Context;

import com.renbezo.easyentry.appmodules.purchase.BasePurchaseLoader;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.requests.ReserveTicketRequest;
import com.renbezo.easyentry.common.models.responses.PurchaseResponse;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.queries.SettingsManager;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpServerErrorException;

public class ReserveTicketObjectLoader extends BasePurchaseLoader {

    /**
     * The request body is posted as given; the loader does not change it.
     */
    ReserveTicketRequest reservateTicketRequest;

    public ReserveTicketObjectLoader(Context context, ReserveTicketRequest reservateTicketRequest) {
        super(context);
        this.reservateTicketRequest = reservateTicketRequest;
        onContentChanged(); // force callback
    }

    @Override
    public Object loadInBackground() {
        if (!NetworkUtils.deviceIsOnline(getContext()))
            return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);

        CurrentSession currentSession = SessionManager.getInstance(getContext()).getCurrentSession();

        // Parsed outside the try block, so a session value that is not a single number throws
        // rather than returning an error result.
        long chosenEventId = Long.valueOf(currentSession.chosenEventIds);
        try {
            // The reservation URL combines the event id, the device name from settings and the
            // session's API key.
            PurchaseResponse reserveTickets = RequestUtil.Companion.createRequest(
                    getContext(),
                    1,
                    URL.Companion.reserveTickets(chosenEventId, SettingsManager.getInstance(getContext()).getDeviceName(), currentSession.apiKeyKey),
                    PurchaseResponse.class,
                    reservateTicketRequest);

            // A missing or false success flag is rethrown as a 500 so parseError maps it the same
            // way as a transport failure.
            if ((reserveTickets.success == null || !reserveTickets.success))
                throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, reserveTickets.toString());

            // A successful response without a summary is treated as not found rather than
            // returned.
            if (reserveTickets.summary == null)
                return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);

            // Returned whole so the caller can read both the success flag and the summary.
            return reserveTickets;
        } catch (Exception exception) {
            return parseError(exception);
        }
    }

}
