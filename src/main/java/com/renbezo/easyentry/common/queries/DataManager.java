/*
 * Base class for the query helpers. It holds the shared Cupboard SQLite helper, obtained through
 * the application context, and provides one generic selection query that copies matching rows into
 * a list and closes the result before returning.
 */
package com.renbezo.easyentry.common.queries;

import android.content.Context;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;

/**
 * Data Manager
 */
public class DataManager {

    protected CupboardSQLiteHelper cupboardSQLiteHelper;

    public DataManager(Context context) {
        this.cupboardSQLiteHelper = CupboardSQLiteHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Queries aClass rows matching selection, with args bound to its ? placeholders, on the
     * readable database. Returns a raw List<?> that each subclass getter casts to its element
     * type.
     */
    protected List<?> getList(Class aClass, String selection, String... args) {
        QueryResultIterable<?> iterable = null;
        try {
            iterable = CupboardFactory.cupboard().withDatabase(cupboardSQLiteHelper.getReadableDatabase()).
                    query(aClass).
                    withSelection(selection, args).
                    query();
            // The rows are copied out before the finally block closes the iterable, because
            // closing releases the cursor the iterator reads from.
            return ListAndMapUtils.copyIteratorToList(iterable.iterator());
        } finally {
            // iterable is still null if the query itself threw, so only an opened result is
            // closed.
            if (iterable != null) {
                iterable.close();
            }
        }
    }
}
