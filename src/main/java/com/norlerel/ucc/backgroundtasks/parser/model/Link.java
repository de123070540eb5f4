/*
 * A JSON link made of a rel and an href string, with value equality over both, a matching hash and
 * a readable toString. No URL checking happens here; both stay the raw strings Gson reads.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Link {

    @SerializedName("rel")
    @Expose
    private String mRel;

    @SerializedName("href")
    @Expose
    private String mHref;

    public String getRel() {
        return mRel;
    }

    public void setRel(String mRel) {
        this.mRel = mRel;
    }

    public String getHref() {
        return mHref;
    }

    public void setHref(String mHref) {
        this.mHref = mHref;
    }

    /**
     * Two links are equal when rel and href both match, nulls included.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Link link = (Link) obj;
        return Objects.equals(mRel, link.mRel) &&
                Objects.equals(mHref, link.mHref);
    }

    /**
     * Hashes rel and href, the same pair equals compares, so equal links always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mRel, mHref);
    }

    @NonNull
    @Override
    public String toString() {
        // Quotes both values, so a missing one shows as 'null'.
        return "Link{" +
                "mRel='" + mRel + '\'' +
                ", mHref='" + mHref + '\'' +
                '}';
    }
}
