/*
 * Stand-in for LitePal's model base class (see org.litepal.LitePal): save() inserts the model's
 * fields as a new row, or updates the row it was read from or saved to before.
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long id;

    public void assignId(long id) {
        this.id = id;
    }

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = LitePal.tableName(getClass());
        if (id > 0) {
            return LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)}) == 1;
        }
        id = LitePal.getDatabase().insert(table, null, values);
        return id > 0;
    }
}
