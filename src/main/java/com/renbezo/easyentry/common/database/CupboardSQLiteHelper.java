/*
 * Opens and manages the app's single SQLite database file, with Cupboard mapping the registered
 * model classes to tables. A static block configures the global Cupboard and registers each entity
 * before any instance is made. getInstance then hands out one shared helper until clear closes it.
 * On first open, onCreate builds every table, a set of lookup indexes and a participant_ft
 * full-text table filled from participant, while onUpgrade adds new tables and columns and
 * rebuilds that full-text table. insertIntoFt keeps one participant's full-text row in step after
 * that participant is saved.
 */
package com.renbezo.easyentry.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renbezo.easyentry.common.models.Address;
import com.renbezo.easyentry.common.models.ApiKey;
import com.renbezo.easyentry.common.models.CachedPost;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.Product;
import com.renbezo.easyentry.common.models.ProductDefinition;
import com.renbezo.easyentry.common.models.ProductDefinitionOption;
import com.renbezo.easyentry.common.models.Ticket;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.models.UserDataOption;

import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

public class CupboardSQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = CupboardSQLiteHelper.class.getSimpleName();

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions on the
     * next open; the steps there test against 11 and 16.
     */
    private static final int VERSION = 17;
    private static final String DATABASE_NAME = "easyentry.db";


    static {
        // Runs once when the class loads, before any helper exists, so the global Cupboard is
        // configured and all entities are registered before onCreate or onUpgrade asks for their
        // tables; fields declared as Object are stored through ObjectFieldConverter.
        CupboardBuilder cb = new CupboardBuilder();
        cb.registerFieldConverter(Object.class, new ObjectFieldConverter<>());
        // useAnnotations makes Cupboard honour the annotations on the entity classes, and
        // setCupboard replaces the global instance that every later CupboardFactory.cupboard()
        // call returns.
        CupboardFactory.setCupboard(cb.useAnnotations().build());

        // Each registered class becomes a table; createTables, upgradeTables, getTable and
        // EEDatabaseUtils.deleteAll all work from these registrations, so a new entity must be
        // added here.
        CupboardFactory.cupboard().register(Address.class);
        CupboardFactory.cupboard().register(UserData.class);
        CupboardFactory.cupboard().register(UserDataOption.class);
        CupboardFactory.cupboard().register(Product.class);
        CupboardFactory.cupboard().register(Ticket.class);
        CupboardFactory.cupboard().register(ProductDefinition.class);
        CupboardFactory.cupboard().register(ProductDefinitionOption.class);
        CupboardFactory.cupboard().register(TicketCategory.class);
        CupboardFactory.cupboard().register(Event.class);
        CupboardFactory.cupboard().register(Participant.class);
        CupboardFactory.cupboard().register(CurrentSession.class);
        CupboardFactory.cupboard().register(ApiKey.class);
        CupboardFactory.cupboard().register(CachedPost.class);
    }

    /**
     * The one shared helper for the process; getInstance creates it lazily and clear closes and
     * drops it.
     */
    private static CupboardSQLiteHelper mInstance = null;

    /**
     * Closes the open database and forgets the instance, so the next getInstance builds a new
     * helper and reopens the file; it does nothing when no instance exists.
     */
    public static void clear() {
        if (mInstance != null) {
            mInstance.close();
            mInstance = null;
        }
    }

    /**
     * Stores the application context rather than the caller's, so a short-lived context passed in
     * is not kept alive by the singleton.
     */
    public static CupboardSQLiteHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new CupboardSQLiteHelper(ctx.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Private so instances come only through getInstance; the null factory selects the default
     * cursor factory.
     */
    private CupboardSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no schema yet; tables come first because
     * every index and the full-text copy below read from them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // this will ensure that all tables are created
        CupboardFactory.cupboard().withDatabase(db).createTables();


        // Each index name must be unique in the database or execSQL throws; these cover the
        // columns the app filters on, such as participantId, eventId and the check state.
        db.execSQL("create index index10 on " + CupboardFactory.cupboard().getTable(Address.class)
                + " (participantId) ;");
        db.execSQL("create index index20 on " + CupboardFactory.cupboard().getTable(Address.class)
                + " (userDataId) ;");
        db.execSQL("create index index30 on " + CupboardFactory.cupboard().getTable(ApiKey.class)
                + " (eventId) ;");
        db.execSQL("create index index35 on " + CupboardFactory.cupboard().getTable(ApiKey.class)
                + " (eventId,key) ;");
        db.execSQL("create index index40 on " + CupboardFactory.cupboard().getTable(Participant.class)
                + " (eventId) ;");
        db.execSQL("create index index45 on " + CupboardFactory.cupboard().getTable(Participant.class)
                + " (eventId,cancelled) ;");
        db.execSQL("create index index50 on " + CupboardFactory.cupboard().getTable(Product.class)
                + " (participantId) ;");
        db.execSQL("create index index51 on " + CupboardFactory.cupboard().getTable(Product.class)
                + " (id) ;");
        db.execSQL("create index index60 on " + CupboardFactory.cupboard().getTable(ProductDefinition.class)
                + " (eventId) ;");
        db.execSQL("create index index65 on " + CupboardFactory.cupboard().getTable(ProductDefinition.class)
                + " (eventId,_id) ;");
        db.execSQL("create index index70 on " + CupboardFactory.cupboard().getTable(ProductDefinitionOption.class)
                + " (productDefinitionId) ;");
        db.execSQL("create index index80 on " + CupboardFactory.cupboard().getTable(Ticket.class)
                + " (participantId) ;");
        db.execSQL("create index index90 on " + CupboardFactory.cupboard().getTable(Ticket.class)
                + " (ticketCategoryId) ;");
        db.execSQL("create index index100 on " + CupboardFactory.cupboard().getTable(TicketCategory.class)
                + " (eventId) ;");
        db.execSQL("create index index105 on " + CupboardFactory.cupboard().getTable(TicketCategory.class)
                + " (eventId,_id) ;");
        db.execSQL("create index index110 on " + CupboardFactory.cupboard().getTable(UserData.class)
                + " (participantId) ;");
        db.execSQL("create index index120 on " + CupboardFactory.cupboard().getTable(UserData.class)
                + " (participantBuyerId) ;");
        db.execSQL("create index index130 on " + CupboardFactory.cupboard().getTable(UserData.class)
                + " (ticketId) ;");
        db.execSQL("create index index131 on " + CupboardFactory.cupboard().getTable(UserData.class)
                + " (eventId) ;");
        db.execSQL("create index index132 on " + CupboardFactory.cupboard().getTable(UserData.class)
                + " (eventId,fieldId) ;");
        // Composite indexes serve filters on their leading columns in order; index140 helps a
        // lookup by participantId and checked, but not one by checked alone.
        db.execSQL("create index index140 on " + CupboardFactory.cupboard().getTable(Ticket.class)
                + " (participantId,checked,ticketCategoryId ) ;");
        db.execSQL("create index index150 on " + CupboardFactory.cupboard().getTable(Product.class)
                + " (participantId,checked,productDefinitionOptionId ) ;");
        db.execSQL("create index index160 on " + CupboardFactory.cupboard().getTable(Participant.class)
                + " (eventId,company,lastName,firstName,displayIdentifier,identifier ) ;");
        db.execSQL("create index index170 on " + CupboardFactory.cupboard().getTable(Participant.class)
                + " (lastName,firstName ) ;");

        db.execSQL("create index index180 on " + CupboardFactory.cupboard().getTable(ProductDefinitionOption.class)
                + " (_id,productDefinitionOptionName) ;");

        db.execSQL("create index index190 on " + CupboardFactory.cupboard().getTable(Ticket.class)
                + " (cancelled,checked,participantId) ;");
        db.execSQL("create index index200 on " + CupboardFactory.cupboard().getTable(Product.class)
                + " (cancelled,checked,participantId) ;");

        db.execSQL("create index index210 on " + CupboardFactory.cupboard().getTable(Product.class)
                + " (checkedDate) ;");
        db.execSQL("create index index220 on " + CupboardFactory.cupboard().getTable(Ticket.class)
                + " (checkedDate) ;");

        db.execSQL("create index index230 on " + CupboardFactory.cupboard().getTable(Product.class)
                + " (checked,cancelled,participantId) ;");

        db.execSQL("create index index240 on " + CupboardFactory.cupboard().getTable(Ticket.class)
                + " (checked,ticketCategoryId,cancelled,participantId) ;");

        db.execSQL("create index index250 on " + CupboardFactory.cupboard().getTable(Product.class)
                + " (checkedDevice) ;");
        db.execSQL("create index index260 on " + CupboardFactory.cupboard().getTable(Ticket.class)
                + " (checkedDevice) ;");

        db.execSQL("create index index270 on " + CupboardFactory.cupboard().getTable(ProductDefinition.class)
                + " (title) ;");

        db.execSQL("create index index280 on " + CupboardFactory.cupboard().getTable(UserDataOption.class)
                + " (fieldId) ;");


        db.execSQL("create index index300 on " + CupboardFactory.cupboard().getTable(Event.class)
                + " (selectedDate) ;");

        db.execSQL("create index index310 on " + CupboardFactory.cupboard().getTable(Event.class)
                + " (title) ;");

        db.execSQL("create index index320 on " + CupboardFactory.cupboard().getTable(Event.class)
                + " (selectedDate,title) ;");

        // Lists the table name of every registered entity in the debug log after creation.
        Log.d(TAG, "Registered and created these tables:");
        for (Class clazz : CupboardFactory.cupboard().getRegisteredEntities()) {
            Log.d(TAG, CupboardFactory.cupboard().getTable(clazz));
        }

        // The FTS4 virtual table mirrors the participant search fields for full-text matching;
        // participantId holds the participant's _id so rows link back and can be replaced by
        // insertIntoFt.
        db.execSQL("CREATE VIRTUAL TABLE participant_ft USING FTS4(firstName, lastName, company, identifier, displayIdentifier, paidDate, cancelled, eventId, participantId)");
        // Copies existing participants into the search table; on a brand-new file the participant
        // table was just created empty, so nothing is inserted yet.
        db.execSQL("INSERT INTO participant_ft SELECT p.firstName, p.lastName, p.company, p.identifier, p.displayIdentifier, p.paidDate, p.cancelled, p.eventId, p._id FROM participant as p");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step below tests newVersion, so it runs whenever the target version is at or past
        // that step; the product.id fill also tests oldVersion, so it runs when crossing 11.
        if (oldVersion == newVersion) {
            // Nothing to migrate when the stored version already matches.
            return;
        }
        // Backfills a null product id from the row's _id when crossing version 11; for example, a
        // row with _id 42 and no id gets id 42.
        if (oldVersion < 11 && newVersion >= 11) {
            Log.e("EasyEntry", "Database needs update. oldVersion=" + oldVersion + " . newVersion=" + newVersion);
            db.execSQL("UPDATE product SET id = _id  WHERE id IS NULL ");
            Log.e("EasyEntry", "Database updated.");
        }
        // Because VERSION is 17, this step and the one at 16 run on every upgrade from any older
        // version.
        if (newVersion >= 11) {
            Log.e("EasyEntry", "Database needs update. oldVersion=" + oldVersion + " . newVersion=" + newVersion);
            // this will add new tables and added columns
            CupboardFactory.cupboard().withDatabase(db).upgradeTables();
            Log.e("EasyEntry", "Database updated.");
        }

        if (newVersion >= 16) {
            try {
                db.execSQL("DROP TABLE participant_ft");
            } catch(Exception e) {
                // Database table doesn't exist, that's ok - we will just create the
                // table down below.
            }

            // Rebuilt from scratch and refilled from participant after upgradeTables, so the
            // search table holds every participant present at upgrade time.
            db.execSQL("CREATE VIRTUAL TABLE participant_ft USING FTS4(firstName, lastName, company, identifier, displayIdentifier, paidDate, cancelled, eventId, participantId)");
            db.execSQL("INSERT INTO participant_ft SELECT p.firstName, p.lastName, p.company, p.identifier, p.displayIdentifier, p.paidDate, p.cancelled, p.eventId, p._id FROM participant as p");
        }
    }

    /**
     * Keeps at most one search row per participant: it deletes any row for this _id, then copies
     * the participant's stored row. Only p._id is read, so p must already be saved; unsaved field
     * changes on p are not reflected, and if no participant row has that _id nothing is inserted.
     */
    public static void insertIntoFt (SQLiteDatabase db, Participant p) {
        db.execSQL("DELETE FROM participant_ft WHERE participantId = " + p._id);
        db.execSQL("INSERT INTO participant_ft SELECT p.firstName, p.lastName, p.company, p.identifier, p.displayIdentifier, p.paidDate, p.cancelled, p.eventId, p._id FROM participant as p WHERE p._id = " + p._id);
    }
}
