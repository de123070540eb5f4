/*
 * Wraps the object found under the JSON key push-message so Gson can decode the outer JSON object
 * into a PushMessage. There is no setter; Gson fills the field reflectively.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PushMessageWrapper {

    @SerializedName("push-message")
    @Expose
    private PushMessage mPushMessage;

    /** @return the mPushMessage */
    public PushMessage getPushMessage() {
        return mPushMessage;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PushMessageWrapper{");
        sb.append("mPushMessage=").append(getPushMessage());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushMessageWrapper that = (PushMessageWrapper) o;
        // Delegates to PushMessage.equals; two wrappers whose payloads are both null are equal.
        return Objects.equals(getPushMessage(), that.getPushMessage());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getPushMessage());
    }
}
