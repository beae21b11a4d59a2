/*
 * Cupboard field converter for fields declared as Object, stored in a TEXT column. On write, a Map
 * value is turned into an Address and saved as Gson JSON, and any other value as its toString. On
 * read, the raw column string is returned.
 */
package com.renbezo.easyentry.common.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.renbezo.easyentry.common.models.Address;

import java.util.Map;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

public class ObjectFieldConverter<T> implements FieldConverter<T> {

    ObjectMapper mapper = new ObjectMapper();

    @Override
    public T fromCursorValue(Cursor cursor, int columnIndex) {
        // Reads always yield the String from the column, so a field written from a Map comes back
        // as its JSON text, not as a Map or an Address.
        String str = cursor.getString(columnIndex);
        return (T) str;
    }

    @Override
    public void toContentValue(T value, String key, ContentValues values) {
        if (value instanceof Map) {
            Address a = Address.fromMap((Map) value) ;
            Gson gson = new Gson();
            String s = gson.toJson(a);
            values.put(key, s);
        } else {
            // value must be non-null here, since toString is called on it.
            values.put(key, value.toString());
        }

    }
    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.TEXT;
    }

}
