/*
 * Wraps top-level JSON whose "object" array Gson reads into a list of Log entries, and equality
 * and hashing rest only on that list.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class MetaObject {

    @SerializedName("object")
    @Expose
    private List<Log> mLogList;

    public MetaObject() {
    }

    public void setLogList(List<Log> logList) {
        this.mLogList = logList;
    }

    public List<Log> getLogList() {
        return mLogList;
    }

    @NonNull
    @Override
    public String toString() {
        return "MetaObject: {" +
                " mLogList: " + getLogList() + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MetaObject that = (MetaObject) o;
        // The double negation reduces to Objects.equals on the two lists, so two wrappers are
        // equal when both lists are null or both hold equal Log entries in the same order.
        return !(!Objects.equals(getLogList(), that.getLogList()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(getLogList());
    }

}
