/*
 * Returns a new array holding the given styleable attribute ids in ascending order and leaves the
 * input untouched, since Android's obtainStyledAttributes expects its attribute arrays sorted this
 * way.
 */
package com.norlerel.edison.core.view;

import androidx.annotation.NonNull;
import androidx.annotation.StyleableRes;

import java.util.ArrayList;
import java.util.Collections;

public class AttrUtils {
    private AttrUtils() {
        // Not intended to be instantiated
    }

    public static @StyleableRes
    @NonNull int[] sortStyleable(@NonNull @StyleableRes int[] attrs) {
        ArrayList<Integer> list = new ArrayList<>(attrs.length);
        for (int attr : attrs) {
            list.add(attr);
        }
        Collections.sort(list);
        int[] ids = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            ids[i] = list.get(i);
        }

        return ids;
    }
}
