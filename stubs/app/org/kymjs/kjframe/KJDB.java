/*
 * Stand-in for KJFrame's KJDB: entity objects kept in SQLite (android.database.sqlite).
 * One table per class, one column per declared non-static field of a simple type
 * (String, int, long, double, float, boolean and their boxes), created on first use.
 * A field named id or _id is the INTEGER PRIMARY KEY AUTOINCREMENT, filled back on save.
 */
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class KJDB {

    private static final String NAME = "KJLibrary.db";
    private static KJDB instance;
    private final SQLiteDatabase db;

    private KJDB(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized KJDB create(Context context) {
        String path = context.getDatabasePath(NAME).getPath();
        if (instance == null || !instance.db.isOpen() || !instance.db.getPath().equals(path)) {
            instance = new KJDB(context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null));
        }
        return instance;
    }

    public void save(Object entity) {
        ContentValues values = new ContentValues();
        Field id = null;
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (isId(f)) {
                    id = f;
                } else if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), (String) v);
                }
            }
            long row = db.insertOrThrow(table(entity.getClass()), null, values);
            if (id != null) {
                id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) row : (Object) (int) row);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery("SELECT * FROM " + table(clazz), null);
        try {
            while (c.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, c.getLong(i) != 0);
                    } else if (t == int.class || t == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else {
                        f.set(entity, c.getDouble(i));
                    }
                }
                list.add(entity);
            }
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /** Deletes the rows matching the given SQL condition; "" deletes them all. */
    public void deleteByWhere(Class<?> clazz, String strWhere) {
        db.execSQL("DELETE FROM " + table(clazz) + (strWhere.length() == 0 ? "" : " WHERE " + strWhere));
    }

    /** The class's table name, creating the table if it is missing. */
    private String table(Class<?> clazz) {
        String name = clazz.getName().replace('.', '_').replace('$', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        String sep = "";
        for (Field f : fields(clazz)) {
            Class<?> t = f.getType();
            sql.append(sep).append(f.getName()).append(isId(f) ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                    : t == String.class ? " TEXT"
                    : t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL"
                    : " INTEGER");
            sep = ", ";
        }
        db.execSQL(sql.append(")").toString());
        return name;
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id") || f.getName().equals("_id");
    }

    /** The declared non-static fields of a type a column can hold. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            Class<?> t = f.getType();
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && (t == String.class
                    || t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == double.class || t == Double.class || t == float.class || t == Float.class
                    || t == boolean.class || t == Boolean.class)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
