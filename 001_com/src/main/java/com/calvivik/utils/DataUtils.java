/*
 * Maps plain model objects to and from SQLite rows by reflection, pairing each field declared
 * directly on the model's class with a column of the same name. Writing goes through the field's
 * getX accessor into ContentValues. Reading goes through its setX accessor, with the Cursor getter
 * chosen by field type. getGetMethod and getSetMethod build those accessor names and return null
 * when the class does not declare them, and each mapper then skips that field. A UUID helper
 * supplies random keys.
 */
package com.calvivik.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.UUID;

public class DataUtils {

    /**
     * 获取封装数据的ContentValues对象
     */
    public ContentValues getContentValues(Object model_o) {
        // Returns null for a null model. Otherwise it returns a map keyed by field names, which
        // must match the table's column names.
        ContentValues cv;

        if (model_o == null) {
            cv = null;
        } else {
            cv = new ContentValues();

            try {
                Class<?> modelcClass = model_o.getClass();
                // getDeclaredFields lists only the model class's own fields, so inherited fields
                // are never written. Because getGetMethod uses getDeclaredMethod, getters must
                // also be declared in that same class.
                Field[] fs = modelcClass.getDeclaredFields();

                for (int i = 0; i < fs.length; i++) {
                    Field field = fs[i];
                    String fieldName = field.getName();
                    boolean isExceptKey = field.isAnnotationPresent(DataAnnotationExcept.class);
                    // Fields marked with DataAnnotationExcept, and any field named
                    // serialVersionUID in any letter case, are left out of the row.
                    if (!isExceptKey && !"serialVersionUID".equalsIgnoreCase(fieldName)) {
                        Method m = getGetMethod(modelcClass, field);
                        if (m == null) {
                            continue;
                        }
                        Object val_o = m.invoke(model_o);
                        Class<?> fieldType = field.getType();
                        // Boxed types share a branch with their primitives, so a null Integer or
                        // Long is put into the map as a null value.
                        if (fieldType == String.class) {
                            cv.put(fieldName, (String) val_o);
                        } else if (fieldType == int.class || fieldType == Integer.class) {
                            cv.put(fieldName, (Integer) val_o);
                        } else if (fieldType == float.class || fieldType == Float.class) {
                            cv.put(fieldName, (Float) val_o);
                        } else if (fieldType == double.class || fieldType == Double.class) {
                            cv.put(fieldName, (Double) val_o);
                        } else if (fieldType == long.class || fieldType == Long.class) {
                            cv.put(fieldName, (Long) val_o);
                        } else if (fieldType == Date.class) {
                            // Dates are stored as the text from TimeUtils.dateTime2String, and
                            // getEntity reads them back through TimeUtils.stringToDateTime.
                            cv.put(fieldName, TimeUtils.dateTime2String((Date) val_o));
                        } else if (fieldType.isArray()) {
                            byte[] date = (byte[]) val_o;
                            cv.put(fieldName, date);
                        } else {
                            // Other types, such as boolean, are stored through toString, so true
                            // becomes "true". A null value becomes an empty string.
                            if (val_o == null) {
                                val_o = "";
                            }
                            cv.put(fieldName, val_o.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cv;
    }


    /**
     * 根据游标反射出对象
     */
    @SuppressWarnings("unchecked")
    public <T> T getEntity(Cursor cursor, T entity) {
        // Declared outside the try block so the catch can print which field was being mapped when
        // the failure happened.
        String fieldName = "";
        try {
            Class<T> entity_class = (Class<T>) entity.getClass();
            Field[] fs = entity_class.getDeclaredFields();
            Method _method = null;

            for (int i = 0; i < fs.length; i++) {
                Field field = fs[i];
                fieldName = field.getName();
                Class<?> fieldType = field.getType();
                // A field with no same-named column in the cursor is skipped and keeps its current
                // value, so a query may select any subset of columns.
                int col_idx = cursor.getColumnIndex(fieldName);
                if (col_idx < 0) {
                    continue;
                }

                _method = getSetMethod(entity_class, field);
                if (_method == null) {
                    continue;
                }
                // Checked before dispatching on type, so a NULL column never reaches a primitive
                // setter.
                if (fieldType.isPrimitive() && cursor.isNull(col_idx)) {
                    continue;
                }

                // Fields of a type not handled by any branch below, such as boolean, are never set
                // by this method.
                if (fieldType == String.class) {
                    String s = cursor.getString(col_idx);
                    _method.invoke(entity, s);
                } else if (fieldType == int.class || fieldType == Integer.class) {

                    // A NULL column only reaches boxed fields. A primitive field keeps its current
                    // value.
                    _method.invoke(entity, cursor.isNull(col_idx) ? null : cursor.getInt(col_idx));
                } else if (fieldType == float.class || fieldType == Float.class) {
                    _method.invoke(entity, cursor.isNull(col_idx) ? null : cursor.getFloat(col_idx));
                } else if (fieldType == double.class || fieldType == Double.class) {
                    _method.invoke(entity, cursor.isNull(col_idx) ? null : cursor.getDouble(col_idx));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    _method.invoke(entity, cursor.isNull(col_idx) ? null : cursor.getLong(col_idx));
                } else if (fieldType == Date.class) {
                    _method.invoke(entity, cursor.isNull(col_idx) ? null : TimeUtils.stringToDateTime(cursor.getString(col_idx)));
                } else if (fieldType.isArray()) {
                    // The setter was looked up with the field's own type, so this branch expects
                    // the array field to be byte[].
                    byte[] data = cursor.getBlob(col_idx);
                    _method.invoke(entity, data);
                }
            }
        } catch (Exception e) {
            System.out.println("报异常的域：" + fieldName);
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }
        return entity;
    }


    /**
     * Older reader that fetches every non-blob column as text and parses it with the wrapper
     * valueOf methods. For example, column text "42" for an int field becomes
     * Integer.valueOf("42"). A NULL column gives a null argument for every type.
     */
    @Deprecated
    public <T> T getEntity1(Cursor cursor, T entity) {
        String val = "";
        String fieldName = "";
        try {
            @SuppressWarnings("unchecked")
            Class<T> entity_class = (Class<T>) entity.getClass();
            Field[] fs = entity_class.getDeclaredFields();
            Method _method = null;

            for (int i = 0; i < fs.length; i++) {
                Field field = fs[i];
                fieldName = field.getName();
                int col_idx = cursor.getColumnIndex(fieldName);
                if (col_idx < 0) {
                    continue;
                }

                _method = getSetMethod(entity_class, field);
                if (_method == null) {
                    continue;
                }
                // Blob columns are not read as text. val stays null for byte[] fields, which are
                // read by getBlob further down.
                val = field.getType() == byte[].class ? null : cursor.getString(col_idx);
                if (cursor.isNull(col_idx)) {
                    val = null;
                }

                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    _method.invoke(entity, val);
                } else if (fieldType == int.class || fieldType == Integer.class) {

                    _method.invoke(entity, val == null ? null : Integer.valueOf(val));
                } else if (fieldType == float.class || fieldType == Float.class) {
                    _method.invoke(entity, val == null ? null : Float.valueOf(val));
                } else if (fieldType == double.class || fieldType == Double.class) {
                    _method.invoke(entity, val == null ? null : Double.valueOf(val));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    _method.invoke(entity, val == null ? null : Long.valueOf(val));
                } else if (fieldType == Date.class) {
                    _method.invoke(entity, val == null ? null : TimeUtils.stringToDateTime(val));
                } else if (fieldType == byte[].class) {
                    _method.invoke(entity, cursor.isNull(col_idx) ? null : cursor.getBlob(col_idx));
                } else {
                    // Types not handled above receive the raw column text as the setter argument.
                    _method.invoke(entity, val);
                }
            }
        } catch (Exception e) {
            // val holds the text last read, which is the value for the field being mapped when the
            // failure happened.
            System.out.println("报异常的值：" + val);
            System.out.println("报异常的域：" + fieldName);
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }
        return entity;
    }

    /**
     * Builds the accessor name by upper-casing the first character, so field userName gives
     * getUserName. The method must take no arguments and be declared on entity_class itself. When
     * it is absent, a warning is logged and null is returned.
     */
    public static Method getGetMethod(Class<?> entity_class, Field field) {
        String fieldName = field.getName();
        String method_name = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        Method method = null;
        try {
            method = entity_class.getDeclaredMethod(method_name);
        } catch (NoSuchMethodException e) {
            Log.w(EbtUtils.getTag(DataUtils.class), "Method: " + method_name + " not found.");
        }
        return method;
    }

    /**
     * Uses the same naming with a set prefix. The single parameter must be exactly the field's
     * type, so setUserName(String) matches a String field, but setCount(Integer) does not match an
     * int field.
     */
    public static Method getSetMethod(Class<?> entity_class, Field field) {
        String fieldName = field.getName();
        String method_name = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        Method method = null;
        try {
            method = entity_class.getDeclaredMethod(method_name, field.getType());
        } catch (NoSuchMethodException e) {
            Log.w(EbtUtils.getTag(DataUtils.class), "Method: " + method_name + " not found.");
        }
        return method;
    }

    /**
     * 获取生成的唯一键
     */
    public static String getRandomUUID() {
        // Each call returns a new random UUID in its standard 36-character hyphenated text form.
        return UUID.randomUUID().toString();
    }
}
