/*
 * Writes an event with its ticket categories, product definitions and their options, and user data
 * fields and their options to the local database, and reads or deletes those rows by event or
 * field id. Saving replaces children: every row linked to the event is deleted and the received
 * ones are put back with the event's _id as their link. Before the delete, each category or
 * definition is probed with a delete by its own _id. Ids that had no stored row are appended to
 * the current session's chosen-id strings; the session is changed in memory only and is not
 * written back here. Reads use the inherited getList.
 */
package com.renbezo.easyentry.common.queries;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.ProductDefinition;
import com.renbezo.easyentry.common.models.ProductDefinitionOption;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.models.UserDataOption;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Event Data Manager
 */

public class EventDataManager extends DataManager {

    public EventDataManager(Context context) {
        super(context);
    }

    /**
     * Saves the event together with its ticket categories, product definitions and user data.
     */
    public static void saveEventDeepToDb(Context context, SQLiteDatabase sqlDB, Event event) {

        Log.d("EasyEntry", "Saving Event with identifier " + event.identifier);

        // Read before the put, so the delete-by-eventId queries below use the _id the event
        // arrived with.
        String eventId = String.valueOf(event._id);
        // A session must be available whenever a category or definition is new, since its id
        // strings are read and rewritten below.
        final CurrentSession currentSession = SessionManager.getInstance(context).getCurrentSession();

        CupboardFactory.cupboard().withDatabase(sqlDB).put(event);

        if (event.ticketCategories != null) {
            //if deleting the ticket category fails, add its id to the chosen ticket category ids
            for (TicketCategory ticketCategory : event.ticketCategories) {
                // The per-id delete serves as an existence probe, so it must run before the bulk
                // delete below. If it ran afterwards, every probe would return false and every id
                // would be appended.
                if (!CupboardFactory.cupboard().withDatabase(sqlDB).delete(TicketCategory.class, ticketCategory._id)) {
                    // For example, if category 7 had no row, the session string is parsed to a
                    // list, 7 is appended, and the list is joined back into the string.
                    List<Long> tempTicketCategoryList = ListAndMapUtils.transformConcatStringToList(currentSession.chosenTicketCategoryIds);
                    tempTicketCategoryList.add(ticketCategory._id);
                    currentSession.chosenTicketCategoryIds = ListAndMapUtils.transformListToConcatString(tempTicketCategoryList);
                }
            }
            // Also removes categories linked to this event that are no longer in
            // event.ticketCategories, so only the received set remains after the puts.
            CupboardFactory.cupboard().withDatabase(sqlDB).delete(TicketCategory.class, "eventId = ?", eventId);
            for (TicketCategory ticketCategory : event.ticketCategories) {
                // Sets the link that getTickets(eventId) queries on.
                ticketCategory.eventId = event._id;
                CupboardFactory.cupboard().withDatabase(sqlDB).put(ticketCategory);
            }
        }

        if (event.productDefinitions != null) {
            for (ProductDefinition productDefinition : event.productDefinitions) {
                // A false delete means no stored definition had this _id. The _ids of its options
                // are then appended to chosenProductDefinitionOptionIds.
                if (!CupboardFactory.cupboard().withDatabase(sqlDB).delete(ProductDefinition.class, productDefinition._id)) {
                    List<Long> tempProductDefinitionOptionList = ListAndMapUtils.transformConcatStringToList(currentSession.chosenProductDefinitionOptionIds);
                    // options must be non-null here and in the put loop below, because neither
                    // loop checks it.
                    for (ProductDefinitionOption option : productDefinition.options) {
                        tempProductDefinitionOptionList.add(option._id);
                    }
                    currentSession.chosenProductDefinitionOptionIds = ListAndMapUtils.transformListToConcatString(tempProductDefinitionOptionList);
                }
            }
            // Removes only the definitions. Their options are not cleared, so each put below
            // stores an option under its own _id.
            CupboardFactory.cupboard().withDatabase(sqlDB).delete(ProductDefinition.class, "eventId = ?", eventId);

            for (ProductDefinition productDefinition : event.productDefinitions) {
                productDefinition.eventId = event._id;
                CupboardFactory.cupboard().withDatabase(sqlDB).put(productDefinition);
                for (ProductDefinitionOption option : productDefinition.options) {
                    option.productDefinitionId = productDefinition._id;
                    CupboardFactory.cupboard().withDatabase(sqlDB).put(option);
                }
            }
        }

        if (event.userData != null) {
            // Options of the old fields are not deleted here. deleteUserDataByEvent is the method
            // that removes them.
            CupboardFactory.cupboard().withDatabase(sqlDB).delete(UserData.class, "eventId = ?", eventId);
            for (UserData fieldDef : event.userData) {
                fieldDef.eventId = event._id;
                CupboardFactory.cupboard().withDatabase(sqlDB).put(fieldDef);
                if (fieldDef.options != null) {
                    for (UserDataOption optionDef : fieldDef.options) {
                        // Options are linked by fieldId, not by the field row's _id, which matches
                        // the column getUserDataOptions queries.
                        optionDef.fieldId = fieldDef.fieldId;
                        CupboardFactory.cupboard().withDatabase(sqlDB).put(optionDef);
                    }
                }
            }
        }
    }

    /**
     * Returns null when no event row has this _id.
     */
    public Event getEvent(long eventId) {
        return CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).get(Event.class, eventId);
    }

    /**
     * Runs the same query as getUserData.
     */
    public List<UserData> getUserDataList(long eventId) {
        return (List<UserData>) getList(UserData.class, "eventId = ?", String.valueOf(eventId));
    }

    public List<UserDataOption> getUserDataOptions(long fieldId) {
        return (List<UserDataOption>) getList(UserDataOption.class, "fieldId = ?", String.valueOf(fieldId));
    }

    /**
     * For each event, its field rows are loaded first because they supply the fieldIds needed to
     * delete the options. The fields themselves are deleted last. Every option row with a matching
     * fieldId is removed, whichever field it came from.
     */
    public void deleteUserDataByEvent(List<Event> events) {
        for (Event event : events) {
            List<UserData> userDatas = CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).query(UserData.class).withSelection("eventId = ?", String.valueOf(event._id)).list();
            for (UserData userData : userDatas) {
                CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).delete(UserDataOption.class, "fieldId = ?", String.valueOf(userData.fieldId));
            }
            CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).delete(UserData.class, "eventId = ?", String.valueOf(event._id));
        }
    }

    public List<ProductDefinition> getProducts(long eventId) {
        return (List<ProductDefinition>) getList(ProductDefinition.class, "eventId = ?", String.valueOf(eventId));
    }

    public List<TicketCategory> getTickets(long eventId) {
        return (List<TicketCategory>) getList(TicketCategory.class, "eventId = ?", String.valueOf(eventId));
    }

    public List<UserData> getUserData(long eventId) {
        return (List<UserData>) getList(UserData.class, "eventId = ?", String.valueOf(eventId));
    }
}
