/*
 * Reads fields, writes fields and calls methods by name through reflection, after turning off Java
 * access checks. Any failure is logged as a warning; the getters then return null.
 */
package com.dalsavex.ui.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {
    private static final String TAG = ReflectionUtils.class.getName();

    public static Object getFieldValue(Class<?> cls, String fieldName, Object object) {
        Object value = null;
        try {
            // getDeclaredField finds only fields declared on cls itself, not inherited ones; pass
            // the declaring class.
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            // For a static field, object may be null.
            value = field.get(object);
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
        return value;
    }

    public static void setFieldValue(Class<?> cls, String fieldName, Object object, Object value) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
    }

    public static Object invokeMethod(Class<?> cls, String methodName, Class<?>[] parameterTypes, Object instance,
                                      Object... arg) {
        Object result = null;
        try {
            // parameterTypes must match the declared signature exactly, for example int.class
            // rather than Integer.class.
            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // A void method also yields null, the same as a failed call.
            result = method.invoke(instance, arg);
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
        return result;
    }
}
