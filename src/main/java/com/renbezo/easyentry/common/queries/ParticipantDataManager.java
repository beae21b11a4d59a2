/*
 * Persists a participant with its buyer address, buyer and participant user data, tickets and
 * products, and offers reads and deletes keyed by participant id. The deep save deletes the
 * address, user data and product rows linked to the participant and then puts the received ones.
 * Tickets are only put, never cleared first. Dates on the user data, tickets, products and the
 * participant are rewritten in place by the shift helpers, using the event id, before each put.
 * The participant is put last and then passed to CupboardSQLiteHelper.insertIntoFt. Static methods
 * work on a database the caller supplies, while instance methods use the helper's writable
 * database.
 */
package com.renbezo.easyentry.common.queries;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.EEDatabaseUtils;
import com.renbezo.easyentry.common.models.Address;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.Product;
import com.renbezo.easyentry.common.models.Ticket;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.utils.EEUtils;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Participant Data Manager
 */

public class ParticipantDataManager extends DataManager {

    public ParticipantDataManager(Context context) {
        super(context);
    }

    /**
     * Saves the participant together with its address, user data, tickets and products.
     */
    public static void saveParticipantDeepToDb(SQLiteDatabase sqlDB, Participant participant, Long eventIdasLong) {

        Log.d("EasyEntry", "Saving Participant with identifier " + participant.identifier);

        // participant._id must already be set, because this string keys every delete below.
        String participantId = String.valueOf(participant._id);

        // The old address is deleted even when no new one arrives, so a null buyerAddress leaves
        // the participant with none.
        CupboardFactory.cupboard().withDatabase(sqlDB).delete(Address.class, "participantId = ?", participantId);
        if (participant.buyerAddress != null) {
            participant.buyerAddress.participantId = participant._id;
            CupboardFactory.cupboard().withDatabase(sqlDB).put(participant.buyerAddress);
        }

        // Both kinds of user data are cleared in one statement before either list is written back.
        // A null list therefore leaves no rows of that kind.
        CupboardFactory.cupboard().withDatabase(sqlDB).delete(UserData.class, "participantBuyerId = ? OR participantId = ?", participantId, participantId);
        if (participant.buyerUserData != null) {
            for (UserData fieldDef : participant.buyerUserData) {
                fieldDef.participantBuyerId = participant._id;
                // The shift runs before the put, so the stored row holds the shifted dates, and
                // the caller's object keeps them too.
                EEDatabaseUtils.updateUserDatesWithTimestampShift(fieldDef, eventIdasLong);
                CupboardFactory.cupboard().withDatabase(sqlDB).put(fieldDef);
            }
        }
        if (participant.userData != null) {
            for (UserData fieldDef : participant.userData) {
                fieldDef.participantId = participant._id;
                EEDatabaseUtils.updateUserDatesWithTimestampShift(fieldDef, eventIdasLong);
                CupboardFactory.cupboard().withDatabase(sqlDB).put(fieldDef);
            }
        }

        if (participant.tickets != null) {
            // Tickets are not deleted first. Each put stores a ticket by its own _id, so a stored
            // ticket absent from this list stays in the database.
            for (Ticket ticket : participant.tickets) {
                ticket.participantId = participant._id;
                // Copied before the participant's own dates are shifted below, so each ticket
                // receives the participant's cancelled value as it was before that shift.
                ticket.cancelled = participant.cancelled;

                EEDatabaseUtils.updateTicketDatesWithTimestampShift(ticket, eventIdasLong);
                CupboardFactory.cupboard().withDatabase(sqlDB).put(ticket);
            }
        }

        // Each product is written through EEDatabaseUtils.saveProductDeepToDb after this delete.
        // Only product rows are removed here.
        CupboardFactory.cupboard().withDatabase(sqlDB).delete(Product.class, "participantId = ?", participantId);
        if (participant.products != null) {
            for (Product product : participant.products) {
                product.participantId = participant._id;
                product.cancelled = participant.cancelled;
                EEDatabaseUtils.updateProductDatesWithTimestampShift(product, eventIdasLong);
                EEDatabaseUtils.saveProductDeepToDb(sqlDB, product);
            }
        }

        // The event link is set just before the participant row is put.
        participant.eventId = eventIdasLong;

        // The participant's dates are shifted in place, so saving the same object twice would pass
        // already-shifted values through the helper again.
        updateParticipantDatesWithTimestampShift(participant, eventIdasLong);
        CupboardFactory.cupboard().withDatabase(sqlDB).put(participant);

        // Runs after the put, so the participant row is already stored when it is handed to
        // insertIntoFt.
        CupboardSQLiteHelper.insertIntoFt(sqlDB, participant);
    }

    /**
     * Replaces cancelled, registrationDate and paidDate with EEUtils.updateDateForServer(value,
     * eventIdasLong). Null dates are left null.
     */
    public static void updateParticipantDatesWithTimestampShift(Participant participant, Long eventIdasLong) {
        if (participant.cancelled != null) {
            participant.cancelled = EEUtils.updateDateForServer(participant.cancelled, eventIdasLong);
        }

        if (participant.registrationDate != null) {
            participant.registrationDate = EEUtils.updateDateForServer(participant.registrationDate, eventIdasLong);
        }

        if (participant.paidDate != null) {
            participant.paidDate = EEUtils.updateDateForServer(participant.paidDate, eventIdasLong);
        }
    }

    /**
     * Puts the participant, its address and both user data lists exactly as they are. It sets no
     * link ids, shifts no dates, deletes nothing and leaves tickets and products untouched, so a
     * row dropped from a list stays stored.
     */
    public void updateParticipantData(Participant participant) {
        CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).put(participant);
        if (participant.buyerAddress != null) {
            CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).put(participant.buyerAddress);
        }

        if (participant.userData != null && participant.userData.size() > 0) {
            for (UserData ud : participant.userData) {
                CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).put(ud);
            }
        }

        if (participant.buyerUserData != null && participant.buyerUserData.size() > 0) {
            for (UserData ud : participant.buyerUserData) {
                CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).put(ud);
            }
        }
    }

    /**
     * Removes the participant, its address and both kinds of user data on the given database.
     * Tickets and products are left in place. The instance overload below deletes the same rows
     * through the helper.
     */
    public static void deleteParticipant(SQLiteDatabase sqLiteDatabase, long participantId) {
        CupboardFactory.cupboard().withDatabase(sqLiteDatabase).delete(Participant.class, participantId);
        CupboardFactory.cupboard().withDatabase(sqLiteDatabase).delete(Address.class, "participantId = ?", String.valueOf(participantId));
        CupboardFactory.cupboard().withDatabase(sqLiteDatabase).delete(UserData.class, "participantBuyerId = ?", String.valueOf(participantId));
        CupboardFactory.cupboard().withDatabase(sqLiteDatabase).delete(UserData.class, "participantId = ?", String.valueOf(participantId));
    }

    public void deleteParticipant(long participantId) {
        CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).delete(Participant.class, participantId);
        deleteParticipantBuyerAddressByParticipant(participantId);
        deleteParticipantUserDataAndBuyerUserData(participantId);
    }

    public Participant getParticipant(long participantId) {
        return CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).get(Participant.class, participantId);
    }

    /**
     * Looks the address up by the address row's own _id. getParticipantBuyerAddressByParticipant
     * matches the participantId column instead.
     */
    public Address getParticipantBuyerAddress(long participantId) {
        return CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).get(Address.class, participantId);
    }

    public Address getParticipantBuyerAddressByParticipant(long participantId) {
        return CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).query(Address.class).withSelection("participantId = ?", String.valueOf(participantId)).get();
    }


    /**
     * Matches the argument against the participantId column and returns the first matching row, or
     * null if none matches.
     */
    public UserData getParticipantUserData(long participantUserDataId) {
        return CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).query(UserData.class).withSelection("participantId = ?", String.valueOf(participantUserDataId)).get();
    }

    /**
     * Matches the argument against participantBuyerId and returns the first matching row, or null
     * if none matches.
     */
    public UserData getBuyerUserData(long buyerUserDataId) {
        return CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).query(UserData.class).withSelection("participantBuyerId = ?", String.valueOf(buyerUserDataId)).get();
    }

    public void deleteParticipantBuyerAddressByParticipant(long participantId) {
        CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).delete(Address.class, "participantId = ?", String.valueOf(participantId));
    }

    public void deleteParticipantUserDataAndBuyerUserData(long participantId) {
        CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).delete(UserData.class, "participantBuyerId = ?", String.valueOf(participantId));
        CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).delete(UserData.class, "participantId = ?", String.valueOf(participantId));
    }

    public UserData getEventUserData(long eventId, long fieldId) {
        // limit(1) returns at most the first row with both ids, or null if no row has both.
        return CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).query(UserData.class).
                withSelection("eventId = ? AND fieldId = ?", String.valueOf(eventId), String.valueOf(fieldId)).
                limit(1).
                get();
    }


    public Address getParticipantAddress(long participantId) {
        // get(true) takes the first row and closes the result in the same call.
        return  CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getWritableDatabase()).query(Address.class).withSelection("participantId = ?", String.valueOf(participantId)).query().get(true);
    }
    public List<Product> getProducts(long participantId) {
        return (List<Product>) getList(Product.class, "participantId = ?", String.valueOf(participantId));
    }

    public List<Ticket> getTickets(long participantId) {
        return (List<Ticket>) getList(Ticket.class, "participantId = ?", String.valueOf(participantId));
    }

    /**
     * The list form of getParticipantUserData, returning every row whose participantId matches.
     */
    public List<UserData> getUserDataList(long participantId) {
        return (List<UserData>) getList(UserData.class, "participantId = ?", String.valueOf(participantId));
    }

    /**
     * Returns the buyer rows, linked through participantBuyerId rather than participantId.
     */
    public List<UserData> getBuyerUserDataList(long participantId) {
        return (List<UserData>) getList(UserData.class, "participantBuyerId = ?", String.valueOf(participantId));
    }
}
