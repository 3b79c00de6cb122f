// Stand-in for LitePal's org.litepal.FluentQuery: where(...).order(...).find(Class) as DBManager calls it.
package org.litepal;

import android.database.Cursor;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    String[] conditions;
    String orderBy;

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String table = Connector.table(modelClass);
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        List<T> list = new ArrayList<>();
        Cursor cursor = Connector.getDatabase().query(table, null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : Connector.fields(modelClass)) {
                    int i = cursor.getColumnIndex(field.getName());
                    Class<?> t = field.getType();
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    if (t == int.class) {
                        field.setInt(model, cursor.getInt(i));
                    } else if (t == long.class) {
                        field.setLong(model, cursor.getLong(i));
                    } else if (t == boolean.class) {
                        field.setBoolean(model, cursor.getInt(i) != 0);
                    } else {
                        field.set(model, cursor.getString(i));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
