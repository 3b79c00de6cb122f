// Stand-in for LitePal's org.litepal.tablemanager.Connector: keeps the database in Android's own
// SQLite (SQLiteOpenHelper) and makes a model's table from its fields when first used. A table is
// named after the model class, with an id key and one column per field (int/long/boolean as
// INTEGER, the rest TEXT; @Column(unique = true) adds UNIQUE).
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Connector {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> made = new HashSet<>();

    public static synchronized void open(Context context) {
        if (helper != null) {
            helper.close();
        }
        made.clear();
        helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePalApplication.initialize was not called");
        }
        return helper.getWritableDatabase();
    }

    /** The model's table, made when missing; returns its name. */
    public static synchronized String table(Class<?> type) {
        String name = type.getSimpleName();
        if (made.add(type)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + name
                    + " (id integer primary key autoincrement");
            for (Field field : fields(type)) {
                Class<?> t = field.getType();
                sql.append(", ").append(field.getName()).append(t == int.class || t == long.class
                        || t == boolean.class ? " integer" : " text");
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.unique()) {
                    sql.append(" unique");
                }
            }
            getDatabase().execSQL(sql.append(")").toString());
        }
        return name;
    }

    /** The stored fields of a model: its own and its superclasses' up to LitePalSupport. */
    public static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }
}
