/*
 * Wraps a list of flag strings and a resource URL read from JSON, and answers questions about
 * which flags are present. Each check lowercases every entry and looks for a substring, so "Seen"
 * and "\Seen" both count as seen. isRead combines the recent, missed and seen checks into a single
 * read state. equals and hashCode cover only the list and the URL.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Flags {

    @SerializedName("flag")
    @Expose
    private List<String> mFlags;

    @SerializedName("resourceURL")
    @Expose
    private String mResourceUrl;

    public List<String> getFlagList() {
        return mFlags;
    }

    /**
     * Returns null when the list is null or empty. Otherwise List.get applies, which throws
     * IndexOutOfBoundsException for a position outside 0 to size minus 1, e.g. position 2 on a
     * two-item list.
     */
    public String getFlag(int position) {
        if ((mFlags == null) || (mFlags.isEmpty())) {
            return null;
        }
        return mFlags.get(position);
    }

    public void setFlagList(List<String> flags) {
        this.mFlags = flags;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.mResourceUrl = resourceUrl;
    }

    /**
     * Order matters: a recent flag makes the item unread even if it is also seen. Next, missed
     * without seen makes it unread, and every other case is read. Traces: [Missed] gives false,
     * [Missed, Seen] gives true, [Recent, Seen] gives false, and a null or empty list gives true.
     */
    public boolean isRead() {
        if (hasRecentFlag()) {
            return false;
        }

        if (hasMissedFlag() && !hasSeenFlag()) {
            return false;
        }

        if (hasSeenFlag()) {
            return true;
        }

        return true;
    }

    public boolean hasActiveFlag() {
        if (getFlagList() != null) {
            // A null entry in the list would throw NullPointerException at toLowerCase; the same
            // holds in every has*Flag loop below.
            for (String item : getFlagList()) {
                // Matches anywhere in an entry after lowercasing, so "CNS-Greeting-On" and
                // "x-cns-greeting-on" both count as active.
                if (item.toLowerCase().contains("cns-greeting-on")) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasDeletedFlag() {
        if (getFlagList() != null) {
            for (String item : getFlagList()) {
                if (item.toLowerCase().contains("deleted")) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasDeliveredFlag() {
        if (getFlagList() != null) {
            for (String item : getFlagList()) {
                if (item.toLowerCase().contains("delivered")) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasRecentFlag() {
        if (getFlagList() != null) {
            for (String item : getFlagList()) {
                // Any entry containing "recent" counts, whatever its case or surrounding
                // characters.
                if (item.toLowerCase().contains("recent")) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasSeenFlag() {
        if (getFlagList() != null) {
            for (String item : getFlagList()) {
                if (item.toLowerCase().contains("seen")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Private, and used only by isRead to combine with the seen check.
     */
    private boolean hasMissedFlag() {
        if (getFlagList() != null) {
            for (String item : getFlagList()) {
                if (item.toLowerCase().contains("missed")) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasAnsweredFlag() {
        if (getFlagList() != null) {
            for (String item : getFlagList()) {
                if (item.toLowerCase().contains("answered")) {
                    return true;
                }
            }
        }

        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "Flags{" +
                "mFlags=" + getFlagList() +
                ", mResourceUrl='" + getResourceUrl() + '\'' +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Flags flags = (Flags) o;
        // Flag order is part of equality, so [Seen, Answered] and [Answered, Seen] make two Flags
        // unequal.
        return Objects.equals(getFlagList(), flags.getFlagList()) &&
                Objects.equals(getResourceUrl(), flags.getResourceUrl());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getFlagList(), getResourceUrl());
    }
}
