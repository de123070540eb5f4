/*
 * Collects strings in an ordered list, filled through add or replaced wholesale by the setter;
 * toString concatenates them with no separator, so "a" then "b" gives "ab".
 */
package com.norlerel.edison.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class UserLineInfo {
    private List<String> userLineInfoList = new ArrayList<>();

    /**
     * Returns the backing list itself, so changes made through it show up in toString.
     */
    public List<String> getUserLineInfoList() {
        return userLineInfoList;
    }

    public void setUserLineInfoList(List<String> userLineInfoList) {
        this.userLineInfoList = userLineInfoList;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (String s: userLineInfoList) {
            sb.append(s);
        }

        return sb.toString();
    }

    public void add(String sipAddress) {
        userLineInfoList.add(sipAddress);
    }
}
