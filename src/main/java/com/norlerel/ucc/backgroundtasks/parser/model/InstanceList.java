/*
 * Wraps the JSON array under the key Instance in a list of Instance objects, with value equality
 * and hashing that follow the list's own.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class InstanceList {

    /**
     * The key is capitalized and Gson matches it exactly; with no initializer, an absent key
     * leaves the list null rather than empty.
     */
    @SerializedName("Instance")
    @Expose
    private List<Instance> mInstance;

    public List<Instance> getInstance() {
        return mInstance;
    }

    public void setInstance(List<Instance> mInstance) {
        this.mInstance = mInstance;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InstanceList that = (InstanceList) obj;
        // Equal only when both lists hold equal Instance objects in the same order, or are both
        // null.
        return Objects.equals(mInstance, that.mInstance);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mInstance);
    }

    @NonNull
    @Override
    public String toString() {
        return "InstanceList{" +
                "mInstance=" + mInstance +
                '}';
    }
}
