/*
 * Downloads the user's selected events with their nested ticket categories, product definitions
 * and options, and user data fields, and replaces the locally stored copies. run follows the same
 * start, finish and error pattern as the event details task, under id 2's sibling id 1, and demo
 * mode skips all work. fetchEvents requests the event selection for the session's user and chosen
 * event ids. addEventDetails flattens the current, future and past groups into separate lists and
 * tags each child with its parent's id. saveEventsToDb then deletes the old rows and inserts the
 * new ones in one transaction, and the static maps are refreshed afterwards.
 */
package com.renbezo.easyentry.appmodules.start.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.ProductDefinition;
import com.renbezo.easyentry.common.models.ProductDefinitionOption;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.models.UserDataOption;
import com.renbezo.easyentry.common.models.responses.UserEventSelectionResponse;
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

public class FetchEventsTask extends WorkerTask
{
    /**
     * The callback id that sets this task apart from FetchEventDetailsTask, which uses 2.
     */
    public static final int _ID = 1;

    @Override
    public void run()
    {
		if (DemoMode.demoMode)
		{
			onFinish(_ID);
			return;
		}
		onStart(_ID);
        // Any exception, including HTTP errors built from bad responses, is reported through
        // onError, and onFinish is then not called.
        try
        {
            fetchEvents();
        } catch (Exception e)
        {
            onError(_ID, e);
            return;
        }
        onFinish(_ID);
    }

    private void fetchEvents()
    {
        final SQLiteDatabase database = CupboardSQLiteHelper.getInstance(getApplicationContext()).getWritableDatabase();
        if (database == null) throw new RuntimeException("database can't be null");
        // A null session is not checked here. It shows up as a NullPointerException when
        // downloadDetails reads its fields, and run reports it through onError.
        final CurrentSession currentSession = SessionManager.getInstance(appContext).reloadCurrentSessionFromDB(null);

        // pull details
        final List<Event> eventList = new ArrayList<>();
        final List<TicketCategory> ticketCategoryList = new ArrayList<>();
        final List<ProductDefinition> productDefinitionList = new ArrayList<>();
        final List<ProductDefinitionOption> productDefinitionOptionList = new ArrayList<>();
		final List<UserData> userDataList = new ArrayList<>();
		final List<UserDataOption> userDataOptionList = new ArrayList<>();
        try
        {
            downloadDetails(currentSession, eventList, ticketCategoryList, productDefinitionList, productDefinitionOptionList, userDataList, userDataOptionList);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // Checked request exceptions become a 400 error that keeps the original message, so
            // run can report them.
            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, e.getLocalizedMessage());
        }

        saveEventsToDb(database, eventList, ticketCategoryList, productDefinitionList, productDefinitionOptionList, userDataList, userDataOptionList);

        // get static maps
        EEUtils.updateStaticMapsBlocking(getApplicationContext(), true);
    }

    private void downloadDetails(final CurrentSession currentSession, final List<Event> eventList, final List<TicketCategory> ticketCategoryList, final List<ProductDefinition> productDefinitionList, final List<ProductDefinitionOption> productDefinitionOptionList, final List<UserData> userDataList, final List<UserDataOption> userDataOptionList) throws InterruptedException, ExecutionException, TimeoutException {
        // A single request returns every chosen event with its nested details, built from the
        // session's userId, chosenEventIds and apiKeyKey.
        final UserEventSelectionResponse userEventSelectionResponse = RequestUtil.Companion.createRequest(getApplicationContext(), URL.Companion.userEventSelection(currentSession.userId, currentSession.chosenEventIds, currentSession.apiKeyKey), UserEventSelectionResponse.class);
        if (userEventSelectionResponse != null && userEventSelectionResponse.success != null && userEventSelectionResponse.events != null) {
            if (userEventSelectionResponse.success) {
                // Groups are added current, future, past, so eventList keeps that order. Compared
                // as strings, the label prefixes order them current, past, future.
                addEventDetails(eventList, userEventSelectionResponse.events.current, "1_current", ticketCategoryList, productDefinitionList, productDefinitionOptionList, userDataList, userDataOptionList);
                addEventDetails(eventList, userEventSelectionResponse.events.future, "3_future", ticketCategoryList, productDefinitionList, productDefinitionOptionList, userDataList, userDataOptionList);
                addEventDetails(eventList, userEventSelectionResponse.events.past, "2_past", ticketCategoryList, productDefinitionList, productDefinitionOptionList, userDataList, userDataOptionList);
            } else {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false");
            }
        } else {
            throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "response was not valid");
        }
    }

	private void addEventDetails(final List<Event> eventList, final List<Event> subEventList, final String eventGroup, final List<TicketCategory> ticketCategoryList, final List<ProductDefinition> productDefinitionList, final List<ProductDefinitionOption> productDefinitionOptionList, final List<UserData> userDataList, final List<UserDataOption> userDataOptionList) {
        // Children are linked through the server-given event._id. For example, an event with _id
        // 42 and two ticket categories adds both categories with eventId 42.
        for (final Event event : subEventList) {
            event.eventGroup = eventGroup;

            for (final TicketCategory ticketCategory : event.ticketCategories) {
                ticketCategory.eventId = event._id;
                ticketCategoryList.add(ticketCategory);
            }

            // ticketCategories, productDefinitions and each definition's options are iterated
            // without null checks, so the response is expected to contain them.
            for (final ProductDefinition productDefinition : event.productDefinitions) {
                productDefinition.eventId = event._id;
                productDefinitionList.add(productDefinition);

                for (final ProductDefinitionOption productDefinitionOption : productDefinition.options) {
                    productDefinitionOption.productDefinitionId = productDefinition._id;
                    productDefinitionOptionList.add(productDefinitionOption);
                }
            }

            // User data and its options may be absent and are then skipped. Each option copies its
            // field's fieldId.
            if (event.userData != null) {
				for (final UserData userData : event.userData) {
					userData.eventId = event._id;
					userDataList.add(userData);

					if (userData.options != null) {
						for (final UserDataOption userDataOption : userData.options) {
							userDataOption.fieldId = userData.fieldId;
							userDataOptionList.add(userDataOption);
						}
					}
				}
			}

			eventList.add(event);
        }
    }

	private void saveEventsToDb(final SQLiteDatabase database, final List<Event> eventList, final List<TicketCategory> ticketCategoryList, final List<ProductDefinition> productDefinitionList, final List<ProductDefinitionOption> productDefinitionOptionList, final List<UserData> userDataList, final List<UserDataOption> userDataOptionList) {
		// Deletion and insertion share one transaction. If any insert fails, the rollback restores
		// the old rows. Events, ticket categories, product definitions and their options are
		// removed wholesale, but user data only for the events in this response.
		database.beginTransaction();
		try {

		// first delete all entities of these types from the database
		EEUtils.deleteAllOfEntityFromDb(database, Event.class, TicketCategory.class, ProductDefinition.class, ProductDefinitionOption.class);

		// remove the user data of these events
		EEUtils.deleteUserDataByEvent(database, eventList);

		// save all the details to the database
		saveToDb(database, eventList, ticketCategoryList, productDefinitionList, productDefinitionOptionList, userDataList, userDataOptionList);

		// Marks success only after every delete and put returned, so endTransaction commits.
		database.setTransactionSuccessful();
		} finally {
		database.endTransaction();
		}
	}

	private void saveToDb(final SQLiteDatabase database, final List<Event> eventList, final List<TicketCategory> ticketCategoryList, final List<ProductDefinition> productDefinitionList, final List<ProductDefinitionOption> productDefinitionOptionList, final List<UserData> userDataList, final List<UserDataOption> userDataOptionList) {
		// The log line counts events, ticket categories, definitions and options but not user data
		// rows.
		Timber.i("Inserting " + eventList.size() + " events, " + ticketCategoryList.size() + "ticket categories, " + productDefinitionList.size() + " product definitions and " + productDefinitionOptionList.size() + " ProductDefinitionOptions");


		// save events
		for (final Event event : eventList) {
			// Events are written first, then user data and its options, then ticket categories,
			// definitions and definition options.
			CupboardFactory.cupboard().withDatabase(database).put(event);
		}

		for (final UserData userData : userDataList) {
			CupboardFactory.cupboard().withDatabase(database).put(userData);
		}

		for (final UserDataOption userDataOption : userDataOptionList) {
			CupboardFactory.cupboard().withDatabase(database).put(userDataOption);
		}

		for (final TicketCategory ticketCategory : ticketCategoryList) {
			CupboardFactory.cupboard().withDatabase(database).put(ticketCategory);
		}

		for (final ProductDefinition productDefinition : productDefinitionList) {
			CupboardFactory.cupboard().withDatabase(database).put(productDefinition);
		}

		// Options already carry their productDefinitionId from addEventDetails, which copied the
		// definition's _id from the response, so they do not depend on the definition puts above.
		for (final ProductDefinitionOption productDefinitionOption : productDefinitionOptionList) {
			CupboardFactory.cupboard().withDatabase(database).put(productDefinitionOption);
		}
	}
}
