/*
 * Stand-in for the LitePal library (org.litepal), which no package registry here serves: only
 * what the app calls. Models extending LitePalSupport are stored in the app's SQLite database,
 * named in assets/litepal.xml, a table per mapped class and a column per field.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        helper = null;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static class FluentQuery {
        private final String[] conditions;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return query(modelClass, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = openHelper();
        }
        return helper.getWritableDatabase();
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The fields stored as columns: every non-static field the model class declares. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(tableName(modelClass), null, where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columns(modelClass)) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    if (cursor.isNull(column)) {
                        continue;
                    } else if (type == boolean.class) {
                        field.setBoolean(model, cursor.getInt(column) != 0);
                    } else if (type == int.class) {
                        field.setInt(model, cursor.getInt(column));
                    } else if (type == long.class) {
                        field.setLong(model, cursor.getLong(column));
                    } else if (type == double.class) {
                        field.setDouble(model, cursor.getDouble(column));
                    } else {
                        // Any field type other than boolean, int, long and double, such as float
                        // or Date, is given the column's text here, so reading such a model
                        // throws; LitePal converts those types itself.
                        field.set(model, cursor.getString(column));
                    }
                }
                ((LitePalSupport) model).assignId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** Reads dbname, version and the mapped classes from assets/litepal.xml. */
    private static SQLiteOpenHelper openHelper() {
        String name = "litepal";
        int version = 1;
        List<String> mappings = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("dbname".equals(parser.getName())) name = parser.getAttributeValue(null, "value");
                if ("version".equals(parser.getName())) version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                if ("mapping".equals(parser.getName())) mappings.add(parser.getAttributeValue(null, "class"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml could not be read", e);
        }
        return new SQLiteOpenHelper(context, name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String mapping : mappings) {
                    try {
                        Class<?> modelClass = Class.forName(mapping);
                        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                                .append(tableName(modelClass)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                        for (Field field : columns(modelClass)) {
                            Class<?> type = field.getType();
                            String columnType = type == boolean.class || type == int.class || type == long.class
                                    ? "INTEGER" : type == double.class ? "REAL" : "TEXT";
                            sql.append(", ").append(field.getName()).append(' ').append(columnType);
                        }
                        db.execSQL(sql.append(')').toString());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only tables that do not exist yet are created, so raising the version leaves an
                // existing table's columns as they were, while LitePal alters its tables to match
                // the mapped classes.
                onCreate(db);
            }
        };
    }
}
