/*
 * Finds a participant by identifier, or takes one directly, and decides which of their tickets and
 * products may be checked in, unchecked or only shown under the current session's chosen events,
 * ticket categories and product options. It then saves the change locally and reports it through
 * SyncService. Each validate method returns a TicketValidationResponse whose status and
 * ticketsToShow/productsToShow lists are meant to be passed back into markAsChecked,
 * markAsUnChecked or a notifyServer method. When nothing qualifies, private checks run in a fixed
 * order, each replacing the lists and status, so the first check that matches decides what the
 * caller sees. The chosen ids are read from SessionManager at query time and spliced into SQL, and
 * the class lives as a singleton tied to the current CupboardSQLiteHelper.
 */
package com.renbezo.easyentry.common.queries;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.renbezo.easyentry.appmodules.main.logic.TicketValidationResponse;
import com.renbezo.easyentry.appmodules.main.services.SyncService;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.Product;
import com.renbezo.easyentry.common.models.ProductDefinitionOption;
import com.renbezo.easyentry.common.models.Ticket;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.utils.EEUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * This class handles Ticket etc. specific database queries
 *
 */

public class TicketingManager extends DataManager {

    protected static final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    private static final String TAG = TicketingManager.class.getSimpleName();

    /**
     * Kept across calls. getInstance swaps in a new object when the database helper changes, so
     * code holding an older reference still writes through that object's inherited helper field.
     */
    private static volatile TicketingManager instance = null;
    /**
     * Application context from getInstance, used for the SessionManager, SettingsManager and
     * SyncService lookups and by getDb.
     */
    private Context mContext;

    private TicketingManager(Context context) {
        super(context);
        mContext = context;

    }

    public static synchronized TicketingManager getInstance(Context context) {
        // A new instance is also made when the stored context is null or the shared database helper
        // was cleared (login clears it). The application context is kept so the singleton does not
        // hold a shorter-lived context.
        if (instance == null || instance.mContext == null || instance.cupboardSQLiteHelper != CupboardSQLiteHelper.getInstance(context))
            instance = new TicketingManager(context.getApplicationContext());

        return instance;
    }

    /**
     * Fetches the helper from CupboardSQLiteHelper on each call instead of reading the inherited
     * field. The identifier lookups use this, while the mark methods and chosen-event queries use
     * the field; getInstance keeps the two equal by replacing the singleton when they differ.
     */
    private SQLiteDatabase getDb() {
        return CupboardSQLiteHelper.getInstance(mContext).getWritableDatabase();
    }

    /**
     * Search in the database for a participant by identifier
     *
     * @param db
     * @param identifier
     * @return participant or null
     */
    private Participant findParticipantByIdentifier(final SQLiteDatabase db,
                                                    final String identifier) {
        // Returns the first Participant whose identifier column equals the given text, or null
        // when none does. Every validate overload that takes a String goes through here, and a
        // null result becomes status 1.
        return CupboardFactory.cupboard().withDatabase(db).query(Participant.class)
                .withSelection("identifier = ?", identifier).get();
    }

    /**
     * Method that validates tickets and products by identifier for UnCheck
     *
     * @param identifier
     * @return TicketValidationResponse
     */
    public synchronized TicketValidationResponse validateForUnCheckParticipantTicket(final String identifier) {
        // An unknown identifier reaches the overload below as a null participant.
        return validateForUnCheckParticipantTicket(findParticipantByIdentifier(getDb(), identifier));
    }

    /**
     * Method that validates tickets and products by participant and returns what is valid for UnCheck
     *
     * @param enteredParticipant
     * @return TicketValidationResponse
     */
    public synchronized TicketValidationResponse validateForUnCheckParticipantTicket(final Participant enteredParticipant) {
        // Unlike the Check path, a null ticket or product list here is treated like an empty one,
        // so the response goes into error handling rather than straight to status 5;
        // unCheckErrorHandling still starts from status 5.
        TicketValidationResponse re = new TicketValidationResponse();
        re.participant = enteredParticipant;

        if (re.participant == null) {
            //no participant with this ID
            re.setStatus(1);
            return re;
        } else {
            //participant available!
            if (re.participant.cancelled != null) {
                // A participant with any cancelled value is rejected with status 6 before tickets
                // are read, the same in all three validate paths.
                re.setStatus(6);
                return re;
            }
            // Only items already checked and inside the chosen categories/options qualify. For
            // example, a checked ticket in a category outside the chosen list is not returned here
            // and is reported later by the wrong-category check.
            re.ticketsToShow = getAlreadyCheckedTickets(re.participant);
            re.productsToShow = getAlreadyCheckedProducts(re.participant);
            if ((re.ticketsToShow != null && !re.ticketsToShow.isEmpty())
                    || (re.productsToShow != null && !re.productsToShow.isEmpty())) {
                re.setStatus(10);
            } else {
                // Reached when nothing in the chosen set is checked. The handler replaces both
                // lists, so the caller sees whatever the deciding check left.
                re = unCheckErrorHandling(re);
            }
        }

        return re;
    }

    /**
     * Method that validates tickets and products by identifier for Check
     *
     * @param identifier
     * @param checkUnpaid
     * @return TicketValidationResponse
     */
    public synchronized TicketValidationResponse validateForCheckParticipantTicket(final String identifier,
                                                                                   final boolean checkUnpaid) {
        return validateForCheckParticipantTicket(findParticipantByIdentifier(getDb(), identifier), checkUnpaid);
    }

    /**
     * Method that validates tickets and products by participant and returns what is valid for Check
     *
     * @param enteredParticipant
     * @param checkUnpaid
     * @return TicketValidationResponse
     */
    public synchronized TicketValidationResponse validateForCheckParticipantTicket(final Participant enteredParticipant,
                                                                                   final boolean checkUnpaid) {
        TicketValidationResponse re = new TicketValidationResponse();
        re.participant = enteredParticipant;

        if (re.participant == null) {
            //no participant with this ID
            re.setStatus(1);
            return re;
        } else {
            //participant available!
            if (re.participant.cancelled != null) {
                re.setStatus(6);
                return re;
            }

            // Candidates are unchecked items in the chosen categories/options, and products must
            // also have no cancelledDate. A null list from either query stops with status 5 before
            // any error handling runs.
            re.ticketsToShow = getCheckableTickets(re.participant);
            re.productsToShow = getCheckableProducts(re.participant);
            if (re.ticketsToShow == null || re.productsToShow == null) {
                re.setStatus(5);
                return re;
            } else {
                // Both lists empty means nothing can be checked, so checkErrorHandling works out
                // why. One non-empty list is enough to go on.
                if (re.ticketsToShow.isEmpty() && re.productsToShow.isEmpty()) {
                    //Error handling
                    return checkErrorHandling(re);
                } else {

                    // The paid check runs only after candidates are found. A participant with
                    // nothing to check therefore gets the error-handling status rather than 7,
                    // even when unpaid.
                    if (checkUnpaid) {
                        // with settings for only showing paid tickets
                        if (!isUnpaidCheckVerified(re.participant)) {
                            re.setStatus(7);
                            return re;
                        }
                    }

                    // success, tickets available to be checked
                    re.setStatus(10);
                }
            }

        }

        return re;

    }

    /**
     * Method that validates tickets and products by identifier for showing only
     *
     * @param identifier
     * @return TicketValidationResponse
     */
    public synchronized TicketValidationResponse validateForShowOnlyParticipantTicket(final String identifier) {
        return validateForShowOnlyParticipantTicket(findParticipantByIdentifier(getDb(), identifier));
    }

    /**
     * Method that validates tickets and products by participant and returns what is valid for showing only
     *
     * @param enteredParticipant
     * @return TicketValidationResponse
     */
    public synchronized TicketValidationResponse validateForShowOnlyParticipantTicket(final Participant enteredParticipant) {
        TicketValidationResponse re = new TicketValidationResponse();
        re.participant = enteredParticipant;

        if (re.participant == null) {
            //no participant with this ID
            re.setStatus(1);
            return re;
        } else {
            //participant available!
            if (re.participant.cancelled != null) {
                re.setStatus(6);
                return re;
            }
            // Only tickets are considered here; the product list stays empty.
            re.productsToShow = new ArrayList<>();
            // Every ticket in a chosen category counts here, checked or not.
            re.ticketsToShow = getTicketsInChosenCategorys(re.participant);
            // An empty or null list goes through the same wrong-event and wrong-category checks
            // used elsewhere. Those checks replace productsToShow too, so products can appear in
            // an error response even though the success path leaves them empty.
            if (re.ticketsToShow != null && !re.ticketsToShow.isEmpty()) {
                // ok tickets available in this category
            } else {

                //Error handling
                if (checkIfWrongEvent(re)) {
                    return re;
                } else {
                    // If neither check matches, control falls through to status 10. By then
                    // checkIfWrongCategory has left both lists as its empty checked-not-chosen
                    // results.
                    if (checkIfWrongCategory(re)) {
                        return re;
                    }
                }
            }

            re.setStatus(10);
        }

        return re;
    }

    /**
     * Sets status 5 first, then tries wrong event, then wrong category, then already checked out,
     * and stops at the first that returns true. Each check sets its own status and lists, so 5
     * stays only if none applies. Because of this order, a checked ticket in another category of a
     * chosen event is reported as a wrong category before the checked-out check is reached.
     */
    private TicketValidationResponse unCheckErrorHandling(final TicketValidationResponse response) {
        response.setStatus(5);
        if (checkIfWrongEvent(response)) {
            // wrong event
        } else {
            if (checkIfWrongCategory(response)) {
                // wrong category
            } else {
                if (checkIfAlreadyCheckedOut(response)) {
                    // already checked out
                }
            }
        }
        return response;
    }

    /**
     * Follows the same pattern for the Check path, but tests already-checked before
     * wrong-category. A participant whose chosen-category ticket is checked, and who also has an
     * unchecked ticket elsewhere, therefore gets status 3 rather than 2.
     */
    private TicketValidationResponse checkErrorHandling(final TicketValidationResponse response) {
        response.setStatus(5);
        if (checkIfWrongEvent(response)) {
            // wrong event
        } else {
            if (checkIfAlreadyChecked(response)) {
                // already checked in
            } else {
                if (checkIfWrongCategory(response)) {
                    // wrong category
                }
            }
        }
        return response;
    }

    /**
     * Loads every ticket and product of the participant and returns false as soon as one belongs
     * to a ticket category or product option of the session's chosen events. Only when none does
     * are both lists emptied and status 1 set, the same status as an unknown identifier. Example:
     * tickets in categories 4 and 9, with chosen-event categories 9 and 12, return false at the
     * second ticket and leave all tickets in the response for the next check to replace.
     */
    private boolean checkIfWrongEvent(final TicketValidationResponse response) {
        response.ticketsToShow = getAllTicketsOfParticipant(response.participant);
        response.productsToShow = getAllProductsOfParticipant(response.participant);
        if (response.ticketsToShow != null && response.productsToShow != null) {
            // first check tickets
            List<Long> ticketCategoryIdsofChosenEvents = getTicketCategoryIdsOfChosenEvents();
            for (Ticket tempTicket : response.ticketsToShow) {
                if (tempTicket != null) {
                    // contains compares boxed Long values with equals, so ids match by value, not
                    // by reference.
                    if (ticketCategoryIdsofChosenEvents.contains(tempTicket.ticketCategoryId)) {
                        return false;
                    }
                }
            }

            // then check products
            List<Long> productIdsOfChosenEvents = getProductDefinitionOptionIdsOfChosenEvents();
            for (Product tempProduct : response.productsToShow) {
                if (tempProduct != null) {
                    if (productIdsOfChosenEvents.contains(tempProduct.productDefinitionOptionId)) {
                        return false;
                    }
                }
            }
            // if tickets are neither in tickets of products found, it is wrong event, show error.
            response.ticketsToShow = new ArrayList<>();
            response.productsToShow = new ArrayList<>();
            response.setStatus(1);
        }
        return true;
    }

    /**
     * Collects the _id of every TicketCategory whose eventId is in the session's chosenEventIds.
     * That string is spliced into the IN clause as SQL text, so it must be a comma-separated id
     * list.
     */
    private List<Long> getTicketCategoryIdsOfChosenEvents() {
        List<TicketCategory> ticketCategoryList = CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).
                query(TicketCategory.class).withSelection(" eventId IN (" + SessionManager.getInstance(mContext).
                        getCurrentSession().chosenEventIds + ")").list();

        List<Long> re = new ArrayList<>();

        for (TicketCategory ticketCategory : ticketCategoryList) {
            if (ticketCategory != null) {
                re.add(ticketCategory._id);
            }
        }
        return re;
    }

    /**
     * Product options link to events only through their ProductDefinition, which is why the
     * subquery on ProductDefinition.eventId is needed. The result holds option _ids, the values
     * that Product.productDefinitionOptionId is compared against.
     */
    private List<Long> getProductDefinitionOptionIdsOfChosenEvents() {
        List<ProductDefinitionOption> productDefinitionOptionList = CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).
                query(ProductDefinitionOption.class).withSelection(" productDefinitionId IN " +
                        "(SELECT _id FROM ProductDefinition WHERE eventId IN (" + SessionManager.
                        getInstance(mContext).getCurrentSession().chosenEventIds + "))").list();

        List<Long> re = new ArrayList<>();

        for (ProductDefinitionOption productDefinitionOption : productDefinitionOptionList) {
            if (productDefinitionOption != null) {
                re.add(productDefinitionOption._id);
            }
        }
        return re;
    }

    /**
     * Returns false, with both lists empty, when nothing in the chosen categories/options is
     * checked yet. Otherwise it sets status 3 and records the latest check time and device among
     * those items.
     */
    private boolean checkIfAlreadyChecked(final TicketValidationResponse response) {
        response.ticketsToShow = getAlreadyCheckedTickets(response.participant);
        response.productsToShow = getAlreadyCheckedProducts(response.participant);
        if (response.ticketsToShow != null && response.productsToShow != null) {
            if (response.ticketsToShow.isEmpty() && response.productsToShow.isEmpty()) {
                // not checked yet
                return false;
            } else {
                response.setStatus(3);
                setLastCheckedDate(response.ticketsToShow, response.productsToShow, response);
            }
        }
        return true;
    }

    /**
     * Looks at every ticket and product of the participant, not only the chosen ones. Any item at
     * all yields status 4, with the most recent checkedDate among them.
     */
    private boolean checkIfAlreadyCheckedOut(final TicketValidationResponse response) {
        response.ticketsToShow = getAllTicketsOfParticipant(response.participant);
        response.productsToShow = getAllProductsOfParticipant(response.participant);
        if (response.ticketsToShow != null && response.productsToShow != null) {
            if (response.ticketsToShow.isEmpty() && response.productsToShow.isEmpty()) {
                // no tickets or products at all
                return false;
            } else {
                response.setStatus(4);
                setLastCheckedDate(response.ticketsToShow, response.productsToShow, response);
            }
        }
        return true;
    }

    /**
     * Keeps the latest checkedDate across tickets, then products, together with its device,
     * starting from whatever lastCheckedDate the response already holds. An item replaces the
     * current value when none is set or its date is strictly later, so a null date is taken only
     * while nothing is set, and the first of equal dates wins. Example: ticket dates 10:00 and
     * 12:00 and a product at 11:00 give 12:00 and that ticket's device.
     */
    private void setLastCheckedDate(final List<Ticket> tickets, final List<Product> products,
                                    final TicketValidationResponse response) {
        Date date;
        for (Ticket tempTicket : tickets) {
            date = tempTicket.checkedDate;
            if (response.lastCheckedDate == null || (date != null && date.after(response.lastCheckedDate))) {

                setCheckedDate(response, date, tempTicket.checkedDevice);
            }
        }
        for (Product tempProduct : products) {
            date = tempProduct.checkedDate;
            if (response.lastCheckedDate == null || (date != null && date.after(response.lastCheckedDate))) {

                setCheckedDate(response, date, tempProduct.checkedDevice);
            }
        }
    }

    private void setCheckedDate(TicketValidationResponse response, Date date, String device) {
        response.lastCheckedDate = date;
        response.lastCheckedDevice = device;
    }

    /**
     * First looks for unchecked items outside the chosen categories/options, then, if there are
     * none, for checked ones outside them. Either non-empty pair sets status 2 and becomes the
     * lists to show. Returns false only when the second pair is also empty, leaving both lists
     * empty.
     */
    private boolean checkIfWrongCategory(final TicketValidationResponse response) {
        response.ticketsToShow = getCheckableNotChosenTickets(response.participant);
        response.productsToShow = getCheckableNotChosenProducts(response.participant);
        if (response.ticketsToShow != null && response.productsToShow != null) {
            if (response.ticketsToShow.isEmpty() && response.productsToShow.isEmpty()) {
                // no check error here, check already checked error.
                response.ticketsToShow = getCheckedNotChosenTickets(response.participant);
                response.productsToShow = getCheckedNotChosenProducts(response.participant);
                if (response.ticketsToShow.isEmpty() && response.productsToShow.isEmpty()) {
                    // nothing in other categories
                    return false;
                } else {
                    response.setStatus(2);
                    return true;
                }
            } else {
                response.setStatus(2);
            }
        }
        return true;
    }

    /**
     * Method that marks ticket for Check
     *
     * @param response
     * @return TicketValidationResponse in special status
     */
    public TicketValidationResponse markAsChecked(final TicketValidationResponse response) {
        // The local updates and the sync call share one transaction. The writes are committed only
        // when informSyncService returns true; a false result or an SQLiteException ends the
        // transaction without success, so the puts roll back, and status becomes 5. The Ticket and
        // Product objects in the response keep their new checked, date and device values either
        // way. Both lists must be non-null, as the Check validation leaves them at status 10.
        StringBuilder ticketIdBuilder = new StringBuilder();
        StringBuilder productIdBuilder = new StringBuilder();
        // getWritableDatabase on the same helper hands back the same open database, so the puts
        // made in the mark helpers join this transaction.
        SQLiteDatabase db = cupboardSQLiteHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ticketIdBuilder = markTicketsCheckedLocally(response, ticketIdBuilder);
            productIdBuilder = markProductsCheckedLocally(response, productIdBuilder);
            if (informSyncService(response, ticketIdBuilder, productIdBuilder)) {
                db.setTransactionSuccessful();
                response.setStatus(100);
            } else {
                response.setStatus(5);
            }
        } catch (SQLiteException e) {
            Log.e("EasyEntry", "Error while markAsChecked", e);
            response.setStatus(5);
        } finally {
            db.endTransaction();
        }
        return response;
    }

    /**
     * Method that marks ticket for UnCheck
     *
     * @param response
     * @return TicketValidationResponse in special status
     */
    public TicketValidationResponse markAsUnChecked(final TicketValidationResponse response) {
        // Uses the same transaction pattern as markAsChecked with informSyncServiceOfReset, and
        // gives status 101 on success.
        StringBuilder ticketIdBuilder = new StringBuilder();
        StringBuilder productIdBuilder = new StringBuilder();
        SQLiteDatabase db = cupboardSQLiteHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ticketIdBuilder = markTicketsUnCheckedLocally(response, ticketIdBuilder);
            productIdBuilder = markProductsUnCheckedLocally(response, productIdBuilder);
            if (informSyncServiceOfReset(response, ticketIdBuilder, productIdBuilder)) {
                db.setTransactionSuccessful();
                response.setStatus(101);
            } else {
                response.setStatus(5);
            }

        } catch (SQLiteException e) {
            Log.e("EasyEntry", "Error while markAsUnChecked", e);
            response.setStatus(5);
        }
        finally {
            db.endTransaction();
        }
        return response;
    }

    /**
     * Method that notifies the server for UnCheck
     *
     * @param response
     * @return TicketValidationResponse in special status
     */
    public TicketValidationResponse notifyServerUnchecked(final TicketValidationResponse response) {
        // Sends only the reset notice built from the response's lists and writes nothing to the
        // database; status is 101 on success and 5 otherwise.
        StringBuilder ticketIdBuilder = getTicketIds(response);
        StringBuilder productIdBuilder = getProductIds(response);
        if (informSyncServiceOfReset(response, ticketIdBuilder, productIdBuilder)) {
            Log.d(TAG, "Reset notification sent");
            response.setStatus(101);
        } else {
            response.setStatus(5);
        }

        return response;
    }

    /**
     * Method that notifies the server for Check
     *
     * @param response
     * @return TicketValidationResponse in special status
     */
    public TicketValidationResponse notifyServerChecked(final TicketValidationResponse response) {
        // Notify-only counterpart of markAsChecked: no local writes, status 100 when SyncService
        // accepts and 5 otherwise.
        StringBuilder ticketIdBuilder = getTicketIds(response);
        StringBuilder productIdBuilder = getProductIds(response);
        if (informSyncService(response, ticketIdBuilder, productIdBuilder)) {
            Log.d(TAG, "Checked notification sent");
            response.setStatus(100);
        } else {
            response.setStatus(5);
        }
        return response;
    }

    /**
     * For each product, appends its productDefinitionOptionId (not its own _id) and a comma, then
     * saves it as checked with a date from EEUtils.createNewDateForServer for the participant's
     * event and this device's name. Example: two products of option 21 give "21,21,", which is
     * trimmed later to "21,21".
     */
    private StringBuilder markProductsCheckedLocally(final TicketValidationResponse response,
                                                     StringBuilder productIdBuilder) {
        for (Product tempProduct : response.productsToShow) {
            productIdBuilder.append(tempProduct.productDefinitionOptionId).append(",");
            // set checked
            tempProduct.checked = true;
            tempProduct.checkedDate = EEUtils.createNewDateForServer(response.participant.eventId);
            tempProduct.checkedDevice = SettingsManager.getInstance(mContext).getDeviceName();
            CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).put(tempProduct);
        }
        return productIdBuilder;
    }

    /**
     * Ticket counterpart of the method above: the list sent is of ticketCategoryId values, so two
     * tickets in category 4 give "4,4,".
     */
    private StringBuilder markTicketsCheckedLocally(final TicketValidationResponse response,
                                                    StringBuilder ticketIdBuilder) {
        for (Ticket tempTicket : response.ticketsToShow) {
            ticketIdBuilder.append(tempTicket.ticketCategoryId).append(",");
            // set checked
            tempTicket.checked = true;
            tempTicket.checkedDate = EEUtils.createNewDateForServer(response.participant.eventId);
            tempTicket.checkedDevice = SettingsManager.getInstance(mContext).getDeviceName();
            CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).put(tempTicket);
        }
        return ticketIdBuilder;
    }

    /**
     * Same as the checked variant but sets checked false. checkedDate and checkedDevice are still
     * overwritten, so after an uncheck they record the uncheck, which setLastCheckedDate later
     * reads.
     */
    private StringBuilder markProductsUnCheckedLocally(final TicketValidationResponse response,
                                                       StringBuilder productIdBuilder) {
        for (Product tempProduct : response.productsToShow) {
            productIdBuilder.append(tempProduct.productDefinitionOptionId).append(",");
            tempProduct.checked = false;
            tempProduct.checkedDate = EEUtils.createNewDateForServer(response.participant.eventId);
            tempProduct.checkedDevice = SettingsManager.getInstance(mContext).getDeviceName();
            CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).put(tempProduct);
        }
        return productIdBuilder;
    }

    /**
     * Ticket counterpart of markProductsUnCheckedLocally, building the comma-terminated
     * ticketCategoryId list.
     */
    private StringBuilder markTicketsUnCheckedLocally(final TicketValidationResponse response,
                                                      StringBuilder ticketIdBuilder) {
        for (Ticket tempTicket : response.ticketsToShow) {
            ticketIdBuilder.append(tempTicket.ticketCategoryId).append(",");
            tempTicket.checked = false;
            tempTicket.checkedDate = EEUtils.createNewDateForServer(response.participant.eventId);
            tempTicket.checkedDevice = SettingsManager.getInstance(mContext).getDeviceName();
            CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).put(tempTicket);
        }
        return ticketIdBuilder;
    }

    /**
     * Builds the same comma-terminated category id list as the mark helpers without changing any
     * ticket, for the notify-only paths.
     */
    private StringBuilder getTicketIds(final TicketValidationResponse response) {
        StringBuilder ticketIdBuilder = new StringBuilder();
        for (Ticket tempTicket : response.ticketsToShow) {
            ticketIdBuilder.append(tempTicket.ticketCategoryId).append(",");
        }
        return ticketIdBuilder;
    }

    /**
     * Product counterpart of getTicketIds, listing productDefinitionOptionId values.
     */
    private StringBuilder getProductIds(final TicketValidationResponse response) {
        StringBuilder productIdBuilder = new StringBuilder();
        for (Product tempProduct : response.productsToShow) {
            productIdBuilder.append(tempProduct.productDefinitionOptionId).append(",");
        }
        return productIdBuilder;
    }

    /**
     * In demo mode it reports success without contacting SyncService. Otherwise it cuts each
     * builder at its last comma, so "4,7," becomes "4,7", and passes null for a builder with no
     * comma, meaning no items. The boolean from SyncService.check decides commit or rollback in
     * markAsChecked.
     */
    private boolean informSyncService(final TicketValidationResponse response,
                                      StringBuilder ticketIdBuilder, StringBuilder productIdBuilder) {
        if (DemoMode.demoMode) {
            return true;
        } else {
            return SyncService.getInstance(mContext).check(response.participant._id, response.participant.eventId
                    , ticketIdBuilder.lastIndexOf(",") == -1 ? null : ticketIdBuilder.
                            substring(0, ticketIdBuilder.lastIndexOf(","))
                    , productIdBuilder.lastIndexOf(",") == -1 ? null : productIdBuilder.
                            substring(0, productIdBuilder.lastIndexOf(",")));
        }
    }

    /**
     * Twin of the method above that calls SyncService.reset instead of check; its result decides
     * commit or rollback in markAsUnChecked.
     */
    private boolean informSyncServiceOfReset(final TicketValidationResponse response,
                                             StringBuilder ticketIdBuilder, StringBuilder productIdBuilder) {
        if (DemoMode.demoMode) {
            return true;
        } else {
            return SyncService.getInstance(mContext).reset(response.participant._id, response.participant.eventId
                    , ticketIdBuilder.lastIndexOf(",") == -1 ? null : ticketIdBuilder.
                            substring(0, ticketIdBuilder.lastIndexOf(","))
                    , productIdBuilder.lastIndexOf(",") == -1 ? null : productIdBuilder.
                            substring(0, productIdBuilder.lastIndexOf(",")));
        }
    }

    /**
     * Per-ticket variant. It makes one check or reset call per ticket, chosen by the ticket's
     * checked flag, identified by the ticket's own _id rather than its category id, and passes
     * null for products. Products in the response are not sent, and the call results are not
     * returned.
     */
    private void informSyncService(final TicketValidationResponse response) {
        if (DemoMode.demoMode) {
            return;
        } else {
            if (response.ticketsToShow != null) {
                for (Ticket tempTicket : response.ticketsToShow) {
                    if (tempTicket.checked) {
                        SyncService.getInstance(mContext).check(response.participant._id, response.participant.
                                eventId, tempTicket._id.toString(), null);
                    } else {
                        SyncService.getInstance(mContext).reset(response.participant._id, response.participant.
                                eventId, tempTicket._id.toString(), null);
                    }
                }
            }
        }
    }

    /**
     * Method that checks unpaid participants
     *
     * @param participant
     * @return boolean if unpaid participants are valid
     */
    public boolean isUnpaidCheckVerified(final Participant participant) {
        // True when the unpaid setting is off or, with it on, when EEUtils.hasParticipantPaid
        // accepts the participant. validateForCheckParticipantTicket turns false into status 7.
        return !SettingsManager.getInstance(mContext).getUnPaidChecked() || EEUtils.hasParticipantPaid(participant);
    }

    /**
     * helper methods to find different tickets/products
     *
     * @param participant
     */
    private List<Ticket> getAllTicketsOfParticipant(final Participant participant) {
        // These query helpers differ only in their SQL fragment. The participant id is bound to
        // the ? placeholder, while the session's chosen id strings are spliced in as text.
        return getTicketsList("participantId = ? ", participant._id);
    }

    private List<Product> getAllProductsOfParticipant(final Participant participant) {
        return getProductsList("participantId = ? ", participant._id);
    }

    /**
     * Only this query also requires cancelledDate IS NULL, so cancelled products are left out of
     * the checkable list yet still count in the already-checked and not-chosen queries.
     */
    private List<Product> getCheckableProducts(final Participant participant) {
        String curProductDefOptions = SessionManager.getInstance(mContext).getCurrentSession().chosenProductDefinitionOptionIds;
        return getProductsList("participantId = ? AND NOT checked AND productDefinitionOptionId in ("
                + curProductDefOptions + ") AND cancelledDate IS NULL", participant._id);
    }

    private List<Ticket> getCheckableTickets(final Participant participant) {
        return getTicketsList("participantId = ? AND NOT checked AND ticketCategoryId in ("
                + SessionManager.getInstance(mContext).getCurrentSession().chosenTicketCategoryIds + ")", participant._id);
    }

    private List<Product> getAlreadyCheckedProducts(final Participant participant) {
        return getProductsList("participantId = ? AND checked AND productDefinitionOptionId in ("
                + SessionManager.getInstance(mContext).getCurrentSession().chosenProductDefinitionOptionIds + ")", participant._id);
    }

    private List<Ticket> getAlreadyCheckedTickets(final Participant participant) {
        return getTicketsList("participantId = ? AND checked AND ticketCategoryId in ("
                + SessionManager.getInstance(mContext).getCurrentSession().chosenTicketCategoryIds + ")", participant._id);
    }

    private List<Ticket> getTicketsInChosenCategorys(final Participant participant) {
        return getTicketsList("participantId = ? AND ticketCategoryId in ("
                + SessionManager.getInstance(mContext).getCurrentSession().chosenTicketCategoryIds + ")", participant._id);
    }

    /**
     * The NOT in variants select items outside the chosen set. checkIfWrongCategory uses them to
     * tell a wrong category apart from having no such items at all.
     */
    private List<Product> getCheckableNotChosenProducts(final Participant participant) {
        return getProductsList("participantId = ? AND NOT checked AND productDefinitionOptionId NOT in ("
                + SessionManager.getInstance(mContext).getCurrentSession().chosenProductDefinitionOptionIds + ")", participant._id);
    }

    private List<Ticket> getCheckableNotChosenTickets(final Participant participant) {
        return getTicketsList("participantId = ? AND NOT checked AND ticketCategoryId NOT in ("
                + SessionManager.getInstance(mContext).getCurrentSession().chosenTicketCategoryIds + ")", participant._id);
    }

    private List<Ticket> getCheckedNotChosenTickets(final Participant participant) {
        return getTicketsList("participantId = ? AND checked AND ticketCategoryId NOT in ("
                + SessionManager.getInstance(mContext).getCurrentSession().chosenTicketCategoryIds + ")", participant._id);
    }

    private List<Product> getCheckedNotChosenProducts(final Participant participant) {
        return getProductsList("participantId = ? AND checked AND productDefinitionOptionId NOT in ("
                + SessionManager.getInstance(mContext).getCurrentSession().chosenProductDefinitionOptionIds + ")", participant._id);
    }

    /**
     * Helper methods to get the tickets/products of a participant matching a selection
     *
     * @param selection
     * @param participantId
     *
     * @return the list
     */
    private List<Product> getProductsList(final String selection, final Long participantId) {
        // getList from DataManager returns a list that is cast to the element type here, with the
        // participant id bound as its decimal string.
        return (List<Product>) getList(Product.class, selection, String.valueOf(participantId));
    }

    private List<Ticket> getTicketsList(final String selection, final Long participantId) {
        return (List<Ticket>) getList(Ticket.class, selection, String.valueOf(participantId));
    }

}
