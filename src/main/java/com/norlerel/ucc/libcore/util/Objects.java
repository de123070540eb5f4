package com.norlerel.ucc.libcore.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Helper functions for objects.
 */
public final class Objects {

    /**
     * Not instantiable; every member is static.
     */
    private Objects() {}

    /**
     * Determines whether two possibly-null objects are equal. Returns:
     *
     * <ul>
     * <li>{@code true} if {@code a} and {@code b} are both null.
     * <li>{@code true} if {@code a} and {@code b} are both non-null and they are
     *     equal according to {@link Object#equals(Object)}.
     * <li>{@code false} in all other situations.
     * </ul>
     *
     * <p>This assumes that any non-null objects passed to this function conform
     * to the {@code equals()} contract.
     */
    public static boolean equal(Object a, Object b) {
        // a == b covers both nulls and the same reference, so equals() is only ever called on a
        // non-null a.
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Returns the hash code of a non-null argument and 0 for a null argument.
     */
    public static int hashCode(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    /**
     * Returns a string containing each of the non-static, non-transient declared fields with
     * their names and values, separated by commas.
     */
    public static String toString(Object obj) {
        Class<?> clazz = obj.getClass();
        StringBuilder sb = new StringBuilder();

        sb.append(clazz.getSimpleName());
        sb.append('[');

        int nonNullFieldsNumber = 0;
        for (Field field : clazz.getDeclaredFields()) {
            // Static and transient fields are skipped and never appear in the output.
            if ((field.getModifiers() & (Modifier.TRANSIENT | Modifier.STATIC)) != 0) {
                continue;
            }
            // Lets private fields be read; the read below relies on it.
            field.setAccessible(true);
            try {
                Object value = field.get(obj);
                nonNullFieldsNumber++;
                // A comma goes before every field after the first, e.g. "Point[x=1,y=2]" with no
                // trailing separator.
                if (nonNullFieldsNumber > 1) {
                    sb.append(',');
                }
                sb.append(field.getName())
                        .append('=');
                // Each primitive array type needs its own Arrays.toString overload; any other
                // array is a reference array and can be cast to Object[].
                if (value == null) {
                    sb.append("null");
                } else if (value.getClass().isArray()) {
                    if (value.getClass() == boolean[].class) {
                        sb.append(Arrays.toString((boolean[]) value));
                    } else if (value.getClass() == byte[].class) {
                        sb.append(Arrays.toString((byte[]) value));
                    } else if (value.getClass() == char[].class) {
                        sb.append(Arrays.toString((char[]) value));
                    } else if (value.getClass() == double[].class) {
                        sb.append(Arrays.toString((double[]) value));
                    } else if (value.getClass() == float[].class) {
                        sb.append(Arrays.toString((float[]) value));
                    } else if (value.getClass() == int[].class) {
                        sb.append(Arrays.toString((int[]) value));
                    } else if (value.getClass() == long[].class) {
                        sb.append(Arrays.toString((long[]) value));
                    } else if (value.getClass() == short[].class) {
                        sb.append(Arrays.toString((short[]) value));
                    } else {
                        sb.append(Arrays.toString((Object[]) value));
                    }
                } else if (value.getClass() == Character.class) {
                    sb.append('\'')
                            .append(value)
                            .append('\'');
                } else if (value.getClass() == String.class) {
                    sb.append('"')
                            .append(value)
                            .append('"');
                } else {
                    sb.append(value);
                }
            } catch (IllegalAccessException e) {
                // Access was granted just above, so this failure is treated as unreachable.
                throw new AssertionError(e);
            }
        }

        return sb.append("]").toString();
    }
}
