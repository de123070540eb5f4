/*
 * Emptiness test for any collection that also accepts null: it gives true for null or for a
 * collection with no elements.
 */
package com.valsaro.pr.androidcommon.collection;

import java.util.Collection;

/**
 * List helpers.
 */
public class Lists {
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
