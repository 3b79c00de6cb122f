// Stand-in for LitePal's org.litepal.crud.LitePalSupport, the base of stored models: only save().
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;

public class LitePalSupport {

    /** Inserts this model as a new row; false when the insert fails (a unique column already holds the value). */
    public boolean save() {
        String table = Connector.table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : Connector.fields(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value != null) {
                    values.put(field.getName(), value.toString());
                } else {
                    values.putNull(field.getName());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return Connector.getDatabase().insert(table, null, values) != -1;
    }
}
