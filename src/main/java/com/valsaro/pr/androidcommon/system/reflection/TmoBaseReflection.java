/*
 * Static wrappers over java.lang.reflect: callers find a class, then a method, field or
 * constructor on it, and call or read through these wrappers. Lookup failures reach the caller as
 * the checked reflection exceptions, and logReflectionFailure and rethrowRuntimeException give one
 * way to report or rethrow them.
 */
package com.valsaro.pr.androidcommon.system.reflection;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Lookup, access and call helpers of the reflection wrappers. An exception thrown by the called
 * method itself comes back as a RuntimeException with that exception as its cause.
 */
public class TmoBaseReflection {

    public static Class<?> findClassByName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static Class<?> findClassByObject(Object object) {
        return object.getClass();
    }

    /**
     * getMethod finds only public methods, including inherited ones, and parameterTypes must match
     * the declared types exactly.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        return clazz.getMethod(name, parameterTypes);
    }

    /**
     * Unlike findMethod, this sees declared methods of any access on this class only, not
     * inherited ones, so every overload of the name comes back; the list is empty when none match.
     */
    public static List<Method> getAllDeclaredMethodsWithSameName(Class<?> clazz, String name) {
        List<Method> methods = new ArrayList<>();
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                methods.add(method);
            }
        }
        return methods;
    }

    /**
     * The field is made accessible before it is returned, so a private field can be read or
     * written at once.
     */
    public static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static Constructor<?> getConstructor(Class<?> clazz, Class<?>... parameterTypes) throws NoSuchMethodException {
        return clazz.getConstructor(parameterTypes);
    }

    /**
     * An exception thrown by the constructor stays wrapped in InvocationTargetException, unlike
     * invokeMethod.
     */
    public static Object newInstance(Constructor<?> constructor, Object... args)
            throws InstantiationException, IllegalAccessException, InvocationTargetException {
        return constructor.newInstance(args);
    }

    public static void setAccessible(Method method) {
        method.setAccessible(true);
    }

    public static Object invokeMethod(Method method, Object target, Object... args) throws IllegalAccessException {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // The cause is the called method's own exception, so it becomes the cause of the
            // RuntimeException directly rather than the reflection wrapper.
            throw new RuntimeException(e.getCause());
        }
    }

    public static void logReflectionFailure(String what, Exception e) {
        TmoLog.e("Reflection failed: " + what + ": " + e);
    }

    public static void rethrowRuntimeException(Exception e) {
        throw new RuntimeException(e);
    }
}
