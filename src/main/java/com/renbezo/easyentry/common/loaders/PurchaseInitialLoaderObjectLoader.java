/*
 * Loads everything the purchase screen needs for the single event chosen in the current session
 * and returns either a filled PurchaseData or an ErrorManager saying why it stopped; the Object
 * result type lets both outcomes travel through the same loader callback. The event is read from
 * the local database and refreshed from the server when its hostId is missing. It is then given
 * its locally stored tickets, products and user-data fields. Three server requests follow in order
 * (ticket shop, ticket categories, payment types). A response whose success flag is not true is
 * thrown, and parseError turns it into the returned error.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.Context;

import com.renbezo.easyentry.appmodules.purchase.BasePurchaseLoader;
import com.renbezo.easyentry.appmodules.purchase.PurchaseMode;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;
import com.renbezo.easyentry.appmodules.purchase.evlabex.EvlabexManager;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.ApiKey;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.models.responses.EventDetailsResponse;
import com.renbezo.easyentry.common.models.responses.PaymentTypesResponse;
import com.renbezo.easyentry.common.models.responses.TicketCategoriesResponse;
import com.renbezo.easyentry.common.models.responses.TicketShopResponse;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.EventDataManager;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpServerErrorException;

import timber.log.Timber;

/**
 * Runs on the loader's background thread; every check that fails returns early, so later requests
 * are only made once earlier ones passed.
 */
public class PurchaseInitialLoaderObjectLoader extends BasePurchaseLoader {

    public PurchaseInitialLoaderObjectLoader(Context context) {
        super(context);
        // Called before the loader is started, so the change is only recorded as pending rather
        // than starting a load.
        onContentChanged(); // force callback
    }

    @Override
    protected void onStartLoading() {
        // isStarted is already true inside onStartLoading, so every start forces a fresh load
        // instead of redelivering an earlier result.
        if (isStarted()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Cancelling on stop means a load still running when the screen stops has its result
        // discarded rather than delivered.
        cancelLoad();
    }

    @Override
    public Object loadInBackground() {
        // Demo mode stops before any database or network access.
        if (DemoMode.demoMode)
            return new ErrorManager(ErrorCode.DEMO_MODE);

        if (!NetworkUtils.deviceIsOnline(getContext()))
            return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);

        // The same session object supplies the chosen ids and the apiKeyKey used by all three
        // later server requests.
        CurrentSession currentSession = SessionManager.getInstance(getContext()).getCurrentSession();

        //check that only one event has been chosen
        if (StringUtils.countOccurrencesOf(currentSession.chosenEventIdsCounts, ",") > 0)
            return new ErrorManager(ErrorCode.TO_MANY_EVENTS_SELECTED);

        // Parsed outside the try block, so a value that is not a single number throws here instead
        // of being turned into an error result by parseError.
        long chosenEventId = Long.valueOf(currentSession.chosenEventIds);
        EventDataManager eventDataManager = new EventDataManager(getContext());
        Event event = eventDataManager.getEvent(chosenEventId);
        Timber.v("Loaded event %s", event);

        if (event == null)
            return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);

        try {
            // ===== Event details request ======
            // reload the event from the server when its hostId is missing
            if (event.hostId == null) {
                // Takes the first stored ApiKey row for this event; its key is used only for the
                // details request below, while later requests use the session key. If no row
                // exists, the dereference throws and the catch converts it.
                ApiKey apikey = CupboardFactory.cupboard().withDatabase(CupboardSQLiteHelper.getInstance(getContext().getApplicationContext()).getWritableDatabase()).query(ApiKey.class).withSelection("eventId = ? ", String.valueOf(chosenEventId)).limit(1).get();

                EventDetailsResponse eventDetailsResponse = RequestUtil.Companion.createRequest(getContext(),
                        URL.Companion.eventDetails(event._id, apikey.key),
                        EventDetailsResponse.class);

                // Only a successful response that carries an event replaces the local one;
                // otherwise the local event, still without hostId, is used and loading continues.
                if (eventDetailsResponse != null
                        && eventDetailsResponse.success != null
                        && eventDetailsResponse.success
                        && eventDetailsResponse.event != null) {
                    event = eventDetailsResponse.event;
                    // Storing the refreshed event means the next load finds a hostId and skips
                    // this request.
                    CupboardFactory.cupboard().withDatabase(CupboardSQLiteHelper.getInstance(getContext().getApplicationContext()).getWritableDatabase()).put(event);
                    Timber.i("Because it was null we reloaded HostId (now: " + event.hostId + ") of the event:" + event);
                }
            }

            // These lists are attached after any refresh so they are not lost when the event was
            // replaced by the server copy; they always come from the local database.
            event.ticketCategories = eventDataManager.getTickets(chosenEventId);
            event.productDefinitions = eventDataManager.getProducts(chosenEventId);
            event.userData = eventDataManager.getUserData(chosenEventId);

            // add options for the user data fields
            if (event.userData != null) {
                for (UserData userData : event.userData) {
                    // Each user-data field gets the options stored for its own fieldId.
                    userData.options = eventDataManager.getUserDataOptions(userData.fieldId);
                }
            }

            // Ticket Shop request
            TicketShopResponse ticketShopResponse = RequestUtil.Companion.createRequest(getContext(),
                    URL.Companion.ticketShop(chosenEventId, currentSession.apiKeyKey),
                    TicketShopResponse.class);

            // An unsuccessful response is rethrown as a 500 so parseError handles it like any
            // server failure, while a successful response with no ticketShop gives
            // OBJECT_NOT_FOUND instead.
            if ((ticketShopResponse.success == null || !ticketShopResponse.success))
                throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, ticketShopResponse.toString());

            if (ticketShopResponse.ticketShop == null)
                return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);

            // Currency is checked before the closed flag, so a closed shop with an unsupported
            // currency reports CURRENCY_NOT_SUPPORTED.
            if (ErrorManager.isCurrencyNotSupported(ticketShopResponse.ticketShop.currency)) {
                return new ErrorManager(ErrorCode.CURRENCY_NOT_SUPPORTED);
            }

            // A closed shop ends the load before the category and payment-type requests are sent.
            if (ticketShopResponse.ticketShop.closed)
                return new ErrorManager(ErrorCode.EVENT_IS_OVER);

            // Ticket categories request
            TicketCategoriesResponse ticketCategoriesResponse = RequestUtil.Companion.createRequest(getContext(),
                    URL.Companion.ticketCategories(chosenEventId, currentSession.apiKeyKey),
                    TicketCategoriesResponse.class);

            if ((ticketCategoriesResponse.success == null || !ticketCategoriesResponse.success))
                throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, ticketCategoriesResponse.toString());

            if (ticketCategoriesResponse.ticketCategories == null)
                return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);

            // Payment types request
            PaymentTypesResponse paymentTypesResponse = RequestUtil.Companion.createRequest(getContext(),
                    URL.Companion.paymentTypes(chosenEventId, currentSession.apiKeyKey),
                    PaymentTypesResponse.class);

            if ((paymentTypesResponse.success == null || !paymentTypesResponse.success))
                throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, paymentTypesResponse.toString());

            if (paymentTypesResponse.results == null)
                return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);

            // Only reached after all three responses passed their checks, so every field set here
            // is non-null except where the server lists themselves are empty.
            PurchaseData purchaseData = new PurchaseData();
            purchaseData.setEvent(event);
            purchaseData.setTicketShop(ticketShopResponse.ticketShop);
            // Keeps only the categories whose id is one of the ids in the session's chosen ids
            // string.
            purchaseData.setTicketCategories(filterCategories(ticketCategoriesResponse.ticketCategories, currentSession.chosenTicketCategoryIds));
            // Both payment lists come from the same results object checked non-null above.
            purchaseData.setPaymentTypes(paymentTypesResponse.results.paymentTypes);
            purchaseData.setAvailablePaymentTypes(paymentTypesResponse.results.availablePaymentTypes);
            // Activated events are sold normally; any other event is opened in draft mode.
            purchaseData.mode = event.activated ? PurchaseMode.NORMAL : PurchaseMode.DRAFT;

            //initialize EvlabexManager
            EvlabexManager.getInstance().startBlocking(getContext(), null);
            // Data is delivered only after the EvlabexManager call above has returned on this
            // background thread.
            return purchaseData;
        } catch (Exception exception) {
            // Any exception in the try block, including the 500s thrown above and null
            // dereferences of responses, becomes the returned error object.
            return parseError(exception);
        }
    }

    /**
     * Keeps the server order and duplicates of the category list; with chosen ids [3, 7] and
     * categories with ids 3, 5 and 7 the result holds 3 and 7. A chosen id with no matching
     * category is simply absent, and an empty chosen list yields an empty result.
     */
    private ArrayList<TicketCategory> filterCategories(List<TicketCategory> ticketCategories, String chosenTicketCategoryIds) {
        ArrayList<TicketCategory> filteredTicketCategories = new ArrayList<>();
        List<Long> chosenIds = ListAndMapUtils.transformConcatStringToList(chosenTicketCategoryIds);
        for (TicketCategory ticketCategory : ticketCategories) {
            if (chosenIds.contains(ticketCategory._id)) {
                filteredTicketCategories.add(ticketCategory);
            }
        }
        return filteredTicketCategories;
    }

}
