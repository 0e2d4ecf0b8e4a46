/*
 * Decides equality of two objects by reflection and splits two lists into removed and added items.
 * compareObject accepts only two non-null objects of the same class; for wrappers, primitives,
 * String and Date it uses equals, and otherwise reads each declared field through its getter and
 * compares the values with equals. Fields annotated DataAnnotationCompareExcept and
 * serialVersionUID are skipped. Any null argument, class mismatch, differing field or reflective
 * failure yields false.
 */
package com.calvivik.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class CompareObjectUtils {
    public static final String TAG = "compare";
    // 收录所有基本数据类型，便于判断值的类型是否为基本的数据类型
    public static HashSet<Class> basicClasses = new HashSet<Class>();

    /**
     * 对比两个对象的值是否相等
     */
    public static boolean compareObject(Object entity1,Object entity2){
        if(entity1 != null && entity2 != null) {
            // Objects of different runtime classes are unequal before any field is read, so a
            // subclass instance never matches a parent instance.
            if (entity1.getClass().getName() != entity2.getClass().getName()) {
                Log.d(TAG , "compareObject o1 class != o2 class return false");
                return  false;
            }
            try {
                final Class entity_class = entity1.getClass();
                Log.d(TAG, "compareObject class is " + entity_class.getName());
                // The set is filled lazily on the first call and kept for all later calls.
                if (basicClasses.size() == 0) {
                    basicClasses.add(Integer.class);
                    basicClasses.add(int.class);
                    basicClasses.add(Float.class);
                    basicClasses.add(float.class);
                    basicClasses.add(Double.class);
                    basicClasses.add(double.class);
                    basicClasses.add(Long.class);
                    basicClasses.add(long.class);
                    basicClasses.add(Byte.class);
                    basicClasses.add(byte.class);
                    basicClasses.add(Boolean.class);
                    basicClasses.add(boolean.class);
                    basicClasses.add(Short.class);
                    basicClasses.add(short.class);
                    basicClasses.add(Character.class);
                    basicClasses.add(char.class);
                    basicClasses.add(String.class);
                    basicClasses.add(Date.class);
                }
                if (!basicClasses.contains(entity_class)) {
                    // Only fields declared by the class itself are read; inherited fields are not
                    // compared.
                    Field[] fs = entity_class.getDeclaredFields();
                    for (Field f : fs) {
                        String fieldName = f.getName();
                        boolean except = f.isAnnotationPresent(DataAnnotationCompareExcept.class);
                        // serialVersionUID is matched ignoring case.
                        if(except || "serialVersionUID".equalsIgnoreCase(fieldName)){
                            continue ;
                        }
                        // If no getter exists, getGetMethod returns null, the invoke throws, and
                        // the catch below returns false.
                        Method get =  getGetMethod(entity_class,fieldName);
                        Object fieldObject1 = get.invoke(entity1);
                        Object fieldObject2 = get.invoke(entity2);
                        if(fieldObject1 == null && fieldObject2 == null){
                            continue ;
                        }else if(fieldObject1 == null  || fieldObject2 == null){
                            if(fieldObject1 == null && fieldObject2 != null){
                                Log.d(TAG,"fieldName is " + fieldName +  " fieldObject1 == null && fieldObject2 != null return false" );
                            }
                            if(fieldObject1 != null && fieldObject2 == null){
                                Log.d(TAG,"fieldName is " + fieldName +  "fieldObject1 != null && fieldObject2 == null return false" );
                            }
                            return  false ;
                        }
                        // Field values use their own equals, with no recursion into nested
                        // objects.
                        if(!fieldObject1.equals(fieldObject2)){
                            Log.d(TAG,"fieldName is " + fieldName +  " !fieldObject1.equals(fieldObject2) return false" );
                            return  false ;
                        }
                    }
                } else {
                    return entity1.equals(entity2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }else {
            if(entity1 == null) {
                Log.d(TAG,"compareObject o1 == null return false");
            }
            if(entity2 == null){
                Log.d(TAG,"compareObject o2 == null return false");
            }
            return false;
        }
        // Reached only when every compared field matched, or when the class has no comparable
        // fields at all.
        return true;
    }

    /**
     * 获取属性的get 方法
     */
    public static Method getGetMethod(final Class entity_class, final String fieldName){
        StringBuilder methodName = new StringBuilder();
        // The getter name is "get" plus the field name with its first letter upper-cased, e.g.
        // "name" gives "getName"; getDeclaredMethod looks only in this class, not in superclasses.
        methodName.append("get").append(fieldName.substring(0, 1).toUpperCase()).
                append(fieldName.substring(1));
        Method method = null ;
        try {
            method = entity_class.getDeclaredMethod(methodName.toString());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return  method ;
    }

    /**
     * Mutates both arguments and returns them: ori keeps items absent from mod (removed) and mod
     * keeps items absent from the original ori (added). Example: ori [a, b, c] and mod [b, c, d]
     * give [[a], [d]]. removeAll matches with equals and drops every copy.
     */
    public static <T> List<List<T>> compareList(List<T> ori, List<T> mod) {
        // The copy is needed because ori is already filtered by the time mod is filtered against
        // it.
        List<T> temp = new ArrayList<T>();
        temp.addAll(ori);
        ori.removeAll(mod);
        mod.removeAll(temp);
        List<List<T>> ret = new ArrayList<List<T>>();
        ret.add(ori);
        ret.add(mod);
        return ret;
    }
}
