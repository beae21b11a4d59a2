/*
 * Marks a payment as paid on the server and, when that succeeds, stamps the local participants of
 * that payment with a paid date. On success the server response is returned. Being offline yields
 * NO_INTERNET_CONNECTION. Any other failure, including one in the local database update, is
 * converted by ErrorManager.fromV3.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.AsyncTaskLoader;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.responses.XingExceptionBodyResponse;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.SessionManager;

import nl.qbusict.cupboard.CupboardFactory;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpServerErrorException;

import timber.log.Timber;

public class MarkAsPaidObjectLoader extends AsyncTaskLoader<Object> {

    private final Long paymentId;

    public MarkAsPaidObjectLoader(Context context, Long paymentId) {
        super(context);
        this.paymentId = paymentId;
        onContentChanged();
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Always true inside onStartLoading, so each start forces a new load.
        if (isStarted()) {
            // This is the first load after the loader's creation or a
            // configuration change occurred.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public Object loadInBackground() {

        if (!NetworkUtils.deviceIsOnline(getContext())) {
            return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);
        }

        CurrentSession currentSession = SessionManager.getInstance(getContext()).getCurrentSession();

        try {
            // Sends request code 1 with the application context; the URL carries the payment id
            // and the session api key.
            final XingExceptionBodyResponse response = RequestUtil.Companion.createRequest(getContext().getApplicationContext(), 1,
                    URL.Companion.markAsPaid(paymentId, currentSession.apiKeyKey), XingExceptionBodyResponse.class);
            // An unsuccessful response is thrown so the catch converts it, and the local rows stay
            // untouched.
            if (response.success == null || !response.success) {
                throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, response.toString());
            }
            Timber.v("response: %s", response);
            CupboardSQLiteHelper dbHelper = CupboardSQLiteHelper.getInstance(getContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues(2);
            // The current time in milliseconds becomes the paid date.
            values.put("paidDate", System.currentTimeMillis());
            // Updates every Participant row whose paymentId matches. A count of 0 is only logged.
            // This runs after the server accepted the request, so a failing update still makes the
            // load return an error result.
            int updateCount = CupboardFactory.cupboard().withDatabase(db).update(Participant.class, values, "paymentId=?", String.valueOf(paymentId));
            Timber.v("Number of updated Participants: %s", updateCount);

            return response;
        } catch (Exception e) {
            return ErrorManager.fromV3(e);
        }
    }

}
