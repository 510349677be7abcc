/*
 * Maps objects to and from Android database rows by reflection over the public, non-static fields
 * declared directly on the object's class. getContentValues copies non-null field values into
 * ContentValues, and setData fills an object from the cursor's current row, matching each field to
 * the column of the same name. Both handle only String, int, long, double and float fields and
 * their wrappers, deciding by the suffix of the field type's toString. Other types make them throw
 * when such a field would be read or written.
 */
package com.nordenix.library.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordenix.library.exception.InternalError;
import com.nordenix.library.exception.InvalidFormat;
import com.nordenix.library.log.YHLog;
import com.nordenix.library.utils.ExceptionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Tools {

    /**
     * Only its message is used; for example User.flag of type boolean gives "User.flag's type
     * boolean is not supported".
     */
    public static class UnsupportType extends Exception {
        public UnsupportType(String clsName, String proName, String unSupportType) {
            super(clsName + "." + proName + "'s type " + unSupportType + " is not supported");
        }
    }

    public static ContentValues getContentValues(Object obj) throws InvalidFormat {
        ContentValues ret = new ContentValues();
        Class cls = obj.getClass();
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            // Modifier.toString yields words such as "public static final", so these checks skip
            // static fields and any field not declared public.
            String mod = Modifier.toString(field.getModifiers());
            if (mod.contains("static") || !mod.contains("public"))
                continue;
            field.setAccessible(true);
            try {
                Object val = field.get(obj);
                // A null field adds no key at all, so its column is left out of the values rather
                // than set to null.
                if (val == null) continue;
                // Class.toString gives "int" for a primitive and "class java.lang.Integer" for a
                // wrapper, so each suffix test covers both forms.
                String type = field.getType().toString();
                String proName = field.getName();
                // val is already boxed, so it serves both primitive and wrapper fields
                if (type.endsWith("String")) {
                    ret.put(proName, val.toString());
                } else if (type.endsWith("int") || type.endsWith("Integer")) {
                    ret.put(proName, (Integer) val);
                } else if (type.endsWith("long") || type.endsWith("Long")) {
                    ret.put(proName, (Long) val);
                } else if (type.endsWith("double") || type.endsWith("Double")) {
                    ret.put(proName, (Double) val);
                } else if (type.endsWith("float") || type.endsWith("Float")) {
                    ret.put(proName, (Float) val);
                } else {
                    // The throw leaves the loop, so fields after an unsupported one are not copied
                    // and the partly filled values are never returned.
                    throw new InvalidFormat(new UnsupportType(cls.getSimpleName(), field.getName(), type).getMessage());
                }
            } catch (IllegalAccessException e) {
                // An access failure only logs and moves on, so the returned values lack that
                // field's column.
                YHLog.e("dao", ExceptionUtil.getStackTraceString(e));
            }
        }
        return ret;
    }

    public static void setData(Cursor cursor, Object obj) throws InternalError {
        Class cls = obj.getClass();
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            if (field.getName().equals("$change")) {
                continue;
            }
            String mod = Modifier.toString(field.getModifiers());
            if (mod.contains("static") || !mod.contains("public"))
                continue;
            field.setAccessible(true);
            try {
                field.get(obj);
                String type = field.getType().toString();
                String proName = field.getName();
                // A field with no matching column keeps its current value; the cursor must already
                // be positioned on a row for the getters to read.
                if (cursor.getColumnIndex(proName) >= 0) {
                    if (type.endsWith("String")) {
                        field.set(obj, cursor.getString(cursor.getColumnIndex(proName)));
                    } else if (type.endsWith("int") || type.endsWith("Integer")) {
                        // Field.set unboxes the Integer into an int field or stores it as it is in
                        // an Integer one.
                        field.set(obj, cursor.getInt(cursor.getColumnIndex(proName)));
                    } else if (type.endsWith("long") || type.endsWith("Long")) {
                        field.set(obj, cursor.getLong(cursor.getColumnIndex(proName)));
                    } else if (type.endsWith("double") || type.endsWith("Double")) {
                        field.set(obj, cursor.getDouble(cursor.getColumnIndex(proName)));
                    } else if (type.endsWith("float") || type.endsWith("Float")) {
                        field.set(obj, cursor.getFloat(cursor.getColumnIndex(proName)));
                    } else {
                        // Reached only for fields that have a matching column, so unsupported
                        // fields with no column are ignored; fields set before the throw keep
                        // their new values.
                        throw new InternalError("unsupported type " + cls.getSimpleName() + "." + field.getName() + "::" + type);
                    }
                }
            } catch (IllegalAccessException e) {
                YHLog.e("dao", ExceptionUtil.getStackTraceString(e));
            }
        }
    }
}
