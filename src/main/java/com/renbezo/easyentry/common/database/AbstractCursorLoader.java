package com.renbezo.easyentry.common.database;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Loader of a Cursor that subclasses build in buildCursor(). It keeps the last cursor, hands it
 * on again on restart, and closes a cursor once it is replaced, canceled or the loader is reset.
 */
public abstract class AbstractCursorLoader extends AsyncTaskLoader<Cursor> {

    protected Cursor lastCursor = null;

    public AbstractCursorLoader(Context context) {
        super(context);
    }

    /**
     * Runs on a worker thread and returns the cursor to deliver, or null.
     */
    protected abstract Cursor buildCursor();

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = buildCursor();
        if (cursor != null) {
            // Fills the cursor window here, off the main thread.
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = lastCursor;
        lastCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (lastCursor != null) {
            deliverResult(lastCursor);
        }
        if (takeContentChanged() || lastCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (lastCursor != null && !lastCursor.isClosed()) {
            lastCursor.close();
        }
        lastCursor = null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        writer.print(prefix);
        writer.print("lastCursor=");
        writer.println(lastCursor);
    }
}
