/*
 * Helpers that prepare entities for the server and the local database. Date fields are shifted by
 * a timestamp offset through EEUtils.updateDateForServer. Product name fields are filled from
 * EEStaticCache before saving, and every registered table can be emptied in one transaction.
 */
package com.renbezo.easyentry.common.database;

import android.database.sqlite.SQLiteDatabase;

import com.renbezo.easyentry.common.models.Product;
import com.renbezo.easyentry.common.models.Ticket;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.utils.EEStaticCache;
import com.renbezo.easyentry.common.utils.EEUtils;

import nl.qbusict.cupboard.CupboardFactory;

public class EEDatabaseUtils {

    /**
     * Shifts the timestamp of a date-like user data entry for the server.
     * @param data Modify the timestamp (the .value field) inside of this object.
     * @param timeStampShift The amount to shift the timestamp by.
     */
    public static void updateUserDatesWithTimestampShift(UserData data, Long timeStampShift) {

        // handle birthday, date and datetime.

        if (data.type.equals("birthday") || data.type.equals("date") || data.type.equals("datetime")) {
            // The type check runs first, so non-date entries stay untouched and type must be
            // non-null; a shifted result of 0 ms leaves value unchanged, and otherwise value
            // becomes the shifted epoch milliseconds.
            long timeStamp = EEUtils.updateDateForServer(data.value, timeStampShift).getTime();
            if (timeStamp != 0) {
                data.value = timeStamp;
            }
        }
    }

    /**
     * Shifts each of the three date fields that is set; null fields stay null, so no date is
     * invented for an unchecked or active ticket.
     */
    public static void updateTicketDatesWithTimestampShift(Ticket ticket, Long timeStampShift) {

        if (ticket.cancelled != null) {
            ticket.cancelled = EEUtils.updateDateForServer(ticket.cancelled, timeStampShift);
        }

        if (ticket.checkedDate != null) {
            ticket.checkedDate = EEUtils.updateDateForServer(ticket.checkedDate, timeStampShift);
        }

        if (ticket.lastChecked != null) {
            ticket.lastChecked = EEUtils.updateDateForServer(ticket.lastChecked, timeStampShift);
        }
    }

    /**
     * Like the ticket version, but only cancelled and checkedDate are shifted, each only when set.
     */
    public static void updateProductDatesWithTimestampShift(Product prod, Long timeStampShift) {

        if (prod.cancelled != null) {
            prod.cancelled = EEUtils.updateDateForServer(prod.cancelled, timeStampShift);
        }

        if (prod.checkedDate != null) {
            prod.checkedDate = EEUtils.updateDateForServer(prod.checkedDate, timeStampShift);
        }
    }

    /**
     * Copies the option and definition names onto the product from the cached id-to-name maps so
     * the stored row carries readable names; a null id leaves the current name as it is.
     * Cupboard's put then stores the product, inserting or replacing by _id.
     */
    public static void saveProductDeepToDb(SQLiteDatabase db, Product prod) {
        if (prod.productDefinitionOptionId != null) {
            prod.productDefinitonOptionName =
                    EEStaticCache.getProductDefinitionOptionId2NameMap().get(prod.productDefinitionOptionId);
        }

        if (prod.productDefinitionId != null) {
            prod.productDefinitionName =
                    EEStaticCache.getProductDefinitionId2NameMap().get(prod.productDefinitionId);
        }

        CupboardFactory.cupboard().withDatabase(db).put(prod);
    }

    /**
     * Empties every registered table inside one transaction, so the deletes commit together when
     * endTransaction runs after setTransactionSuccessful; a null where clause deletes all rows,
     * and the tables themselves remain.
     */
    public static void deleteAll(SQLiteDatabase db) {
        db.beginTransaction();
        for (Class clazz : CupboardFactory.cupboard().getRegisteredEntities()) {
            db.delete(CupboardFactory.cupboard().getEntityConverter(clazz).getTable(), null, null);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
