// Stand-in for LitePal's static entry org.litepal.LitePal: count, findAll, where, updateAll and deleteAll
// as DBManager calls them. Conditions are LitePal's: a where clause with ? and then its values.
package org.litepal;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import org.litepal.tablemanager.Connector;

import java.util.Arrays;
import java.util.List;

public class LitePal {

    public static int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(Connector.getDatabase(), Connector.table(modelClass));
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Connector.getDatabase().update(Connector.table(modelClass), values, clause(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase().delete(Connector.table(modelClass), clause(conditions), args(conditions));
    }

    private static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length == 0 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
