/*
 * Loader that runs one raw SQL query with bound arguments against the shared CupboardSQLiteHelper
 * database and returns the cursor. AbstractCursorLoader decides when buildCursor runs, and dump
 * adds the query and arguments to the loader's diagnostic output.
 */
package com.renbezo.easyentry.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

public class SqliteCursorLoader extends AbstractCursorLoader {

    public SqliteCursorLoader(Context context, String sql, String[] args) {
        super(context);
        // Uses the process-wide helper, so the loader reads through the same database connection
        // as the rest of the app.
        db = CupboardSQLiteHelper.getInstance(context);
        rawQuery = sql;
        this.args = args;

        Log.v("EasyEntryDB", "Querying with " + Arrays.toString(args) + "  in " + sql);
    }

    SQLiteOpenHelper db = null;
    String rawQuery = null;
    String[] args = null;

    @Override
    protected Cursor buildCursor() {
        // Returns null rather than querying when no database is available.
        if (db == null || db.getReadableDatabase() == null) {
            return null;
        }
        // Each entry of args binds to a ? placeholder in order, so their count must match the
        // placeholders in the query.
        return db.getReadableDatabase().rawQuery(rawQuery, args);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        writer.print(prefix);
        writer.print("rawQuery=");
        writer.println(rawQuery);
        writer.print(prefix);
        writer.print("args=");
        writer.println(Arrays.toString(this.args));
    }

}
