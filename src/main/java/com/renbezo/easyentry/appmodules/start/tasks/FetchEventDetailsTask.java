/*
 * Downloads the ticket categories, product definitions and user data fields for one event and
 * stores them in the local database. run reports start, finish or error to the worker framework
 * under id 2. In demo mode it reports only finish and does no network or database work.
 * fetchTicketCatAndProductDefs opens the database and the current session, fills four lists
 * through three downloads run one after another, writes them in one transaction and then refreshes
 * the static maps. A failed download throws before saveToDb runs, so a failed fetch writes
 * nothing.
 */
package com.renbezo.easyentry.appmodules.start.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.ProductDefinition;
import com.renbezo.easyentry.common.models.ProductDefinitionOption;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.models.UserDataOption;
import com.renbezo.easyentry.common.models.responses.ProductDefinitionsResponse;
import com.renbezo.easyentry.common.models.responses.TicketCategoriesResponse;
import com.renbezo.easyentry.common.models.responses.UserDataResponse;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.utils.EEUtils;
import com.renbezo.easyentry.common.worker.WorkerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import nl.qbusict.cupboard.CupboardFactory;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

import timber.log.Timber;

public class FetchEventDetailsTask extends WorkerTask
{
    /**
     * Passed to onStart, onFinish and onError so listeners can tell this task's callbacks apart;
     * FetchEventsTask uses 1.
     */
    public static final int _ID = 2;

    /**
     * The event whose details are fetched; every downloaded row is stamped with it.
     */
    private long eventId;

    public FetchEventDetailsTask(long eventId)
    {
        this.eventId = eventId;
    }

    @Override
    public void run()
    {
		// Demo mode skips onStart, so listeners see onFinish without a matching start.
		if (DemoMode.demoMode)
		{
			onFinish(_ID);
			return;
		}
		onStart(_ID);
        // Every exception lands here, including the RuntimeExceptions for a null database or
        // session and the HTTP exceptions for bad responses, and it reports onError instead of
        // onFinish.
        try
        {
            fetchTicketCatAndProductDefs(eventId);
        } catch (Exception e)
        {
            onError(_ID, e);
            return;
        }
        onFinish(_ID);
    }

    private void fetchTicketCatAndProductDefs(long eventId)
    {
        final SQLiteDatabase database = CupboardSQLiteHelper.getInstance(getApplicationContext()).getWritableDatabase();
        if (database == null) throw new RuntimeException("database can't be null");
        // The session's apiKeyKey goes into every request URL below, so a missing session must
        // stop the task before any request is built.
        final CurrentSession currentSession = SessionManager.getInstance(appContext).reloadCurrentSessionFromDB(null);
        if (currentSession == null) throw new RuntimeException("current session can't be null");

        // pull details
        final List<TicketCategory> ticketCategoryList = new ArrayList<>();
        final List<ProductDefinition> productDefinitionList = new ArrayList<>();
        final List<UserData> userDataList = new ArrayList<>();
        final List<UserDataOption> userDataOptionList = new ArrayList<>();
        // The downloads run in sequence, and a throw skips the rest; the partly filled lists are
        // then discarded unsaved.
        try {
            downloadTicketCats(currentSession, ticketCategoryList, eventId);
            downloadProductDefs(currentSession, productDefinitionList, eventId);
            downloadUserData(currentSession, userDataList, userDataOptionList, eventId);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // The checked exceptions from the request are wrapped in an unchecked 400 error so the
            // catch in run reports them like any other failure.
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "error in the connection");
        }

        // Saving happens only after all three downloads succeed, and the map refresh happens only
        // after the save.
        saveToDb(database, ticketCategoryList, productDefinitionList, userDataList, userDataOptionList, eventId);

        // get a map
        EEUtils.updateStaticMapsBlocking(getApplicationContext(), true);
    }

    private void downloadTicketCats(final CurrentSession currentSession, final List<TicketCategory> ticketCategoryList, final long eventId) throws InterruptedException, ExecutionException, TimeoutException {
        // The response is invalid (500 error) if it is null or has a null success flag or a null
        // list. A valid response with success false throws a 400 error. Only success true adds the
        // categories.
        final TicketCategoriesResponse ticketCategoriesResponse = RequestUtil.Companion.createRequest(getApplicationContext(), URL.Companion.ticketCategories(eventId, currentSession.apiKeyKey), TicketCategoriesResponse.class);
        if (ticketCategoriesResponse != null && ticketCategoriesResponse.success != null && ticketCategoriesResponse.ticketCategories != null) {
            if (ticketCategoriesResponse.success) {
                ticketCategoryList.addAll(ticketCategoriesResponse.ticketCategories);
                Timber.d("TicketCatListe Size %s", ticketCategoryList.size());
            } else {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");
            }
        } else {
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");
        }
    }

    private void downloadProductDefs(final CurrentSession currentSession, final List<ProductDefinition> productDefinitionList, final long eventId) throws InterruptedException, ExecutionException, TimeoutException {
        // The same checks as the ticket categories apply; the true argument is passed to the URL
        // builder unchanged.
        final ProductDefinitionsResponse productDefinitionsResponse = RequestUtil.Companion.createRequest(getApplicationContext(), URL.Companion.productDefinitions(eventId, true, currentSession.apiKeyKey), ProductDefinitionsResponse.class);
        if (productDefinitionsResponse != null && productDefinitionsResponse.success != null && productDefinitionsResponse.productDefinitions != null) {
            if (productDefinitionsResponse.success) {
                productDefinitionList.addAll(productDefinitionsResponse.productDefinitions);
                Timber.d("ProdDefListe Size %s", productDefinitionList.size());
            } else {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");
            }
        } else {
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");
        }
    }

    private void downloadUserData(final CurrentSession currentSession, final List<UserData> userDataList, final List<UserDataOption> userDataOptionList, final long eventId) throws ExecutionException, InterruptedException, TimeoutException {
        final UserDataResponse userDataResponse = RequestUtil.Companion.createRequest(getApplicationContext(), URL.Companion.eventUserData(eventId, currentSession.apiKeyKey), UserDataResponse.class);
        if (userDataResponse != null && userDataResponse.success != null && userDataResponse.userData != null) {
            if (userDataResponse.success) {
                // Each field is tagged with this event, and each of its options copies the field's
                // fieldId. For example, a field with fieldId 7 and two options adds one UserData
                // and two options, both with fieldId 7.
                for (final UserData userData : userDataResponse.userData) {
					userData.eventId = eventId;
                    userDataList.add(userData);

                    // Fields without options are allowed and add nothing to the option list.
                    if (userData.options != null) {
                        for (final UserDataOption userDataOption : userData.options) {
                            userDataOption.fieldId = userData.fieldId;
                            userDataOptionList.add(userDataOption);
                        }
                    }
                }
                Timber.d("userDataList Size %s", userDataList.size());
            } else {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");
            }
        } else {
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");
        }
    }

    private void saveToDb(final SQLiteDatabase database, final List<TicketCategory> ticketCategoryList, final List<ProductDefinition> productDefinitionList, final List<UserData> userDataList, final List<UserDataOption> userDataOptionList, final long eventId) {
		// All puts share one transaction. If any put throws, endTransaction runs without
		// setTransactionSuccessful and every insert of this call is rolled back.
		database.beginTransaction();
		try {

		for (final UserData userData : userDataList)
		{
			CupboardFactory.cupboard().withDatabase(database).put(userData);
		}

		for (final UserDataOption userDataOption : userDataOptionList)
		{
			CupboardFactory.cupboard().withDatabase(database).put(userDataOption);
		}

		// Ticket categories and product definitions get their eventId here at save time, while
		// user data got it during download.
		for (final TicketCategory ticketCategory : ticketCategoryList) {
			ticketCategory.eventId = eventId;
			CupboardFactory.cupboard().withDatabase(database).put(ticketCategory);
		}

		for (final ProductDefinition productDefinition : productDefinitionList)
		{
			productDefinition.eventId = eventId;
			CupboardFactory.cupboard().withDatabase(database).put(productDefinition);

			// The definition is put before its options, and each option copies the definition's
			// _id as productDefinitionId.
			for (final ProductDefinitionOption productDefinitionOption : productDefinition.options)
			{
				productDefinitionOption.productDefinitionId = productDefinition._id;
				CupboardFactory.cupboard().withDatabase(database).put(productDefinitionOption);
			}
		}

		// Reached only if every put succeeded, which lets endTransaction commit.
		database.setTransactionSuccessful();
		} finally {
        database.endTransaction();
		}
    }
}
