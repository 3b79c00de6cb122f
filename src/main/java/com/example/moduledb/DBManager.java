package com.example.moduledb;

import android.content.ContentValues;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import java.util.List;

/**
 * Keeps the LitePal models in SQLite. Where a field and a value are given, the rows with
 * field = value are meant; the value goes in as an SQL parameter.
 */
public class DBManager {

    private static DBManager dbManager;

    public static synchronized DBManager getDbManager() {
        if (dbManager == null) {
            dbManager = new DBManager();
        }
        return dbManager;
    }

    public boolean addBaseEntitys(LitePalSupport entity) {
        return entity.save();
    }

    /**
     * False when the row is refused, e.g. a unique column already holds the value.
     */
    public <T extends LitePalSupport> boolean addBaseEntity(Class<T> c, T entity) {
        return entity.save();
    }

    public int getCount(Class<?> c) {
        return LitePal.count(c);
    }

    /**
     * True when a row was changed.
     */
    public boolean upBaseEntity(Class<?> c, ContentValues values, String field, String value) {
        return LitePal.updateAll(c, values, field + " = ?", value) > 0;
    }

    public <T> List<T> getBaseEntitys(Class<T> c) {
        return LitePal.findAll(c);
    }

    public <T> List<T> getOrderBaseEntitys(Class<T> c, String order, String field, String value) {
        return LitePal.where(field + " = ?", value).order(order).find(c);
    }

    /**
     * True when a row was deleted.
     */
    public boolean delectBaseEntity(Class<?> c, String field, String value) {
        return LitePal.deleteAll(c, field + " = ?", value) > 0;
    }

    /**
     * Empties the table; true once done, also when it was empty.
     */
    public boolean delectBaseEntity(Class<?> c) {
        LitePal.deleteAll(c);
        return true;
    }
}
