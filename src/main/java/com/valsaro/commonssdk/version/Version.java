/*
 * Holds a dotted numeric version string and orders versions part by part as integers, treating
 * missing trailing parts as zero, so "1.2" and "1.2.0" compare equal. The constructor stores null
 * for a null or malformed string, and such versions sort below every valid one; equals and
 * hashCode are built on the same comparison.
 */
package com.valsaro.commonssdk.version;

import timber.log.Timber;

public class Version implements Comparable<Version> {

    private String version;

    public final String get() {
        return this.version;
    }

    public Version(String version) {
        this.version = version;

        if (version == null) {
            Timber.w("version is null");
        } else if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            Timber.w("Invalid version format: " + version);
            // A string failing the pattern, such as "1.a" or "1..2", is kept as null and from then
            // on compares like a null version.
            this.version = null;
        }
    }

    @Override
    public int compareTo(Version that) {
        if (that == null) {
            return 1;
        }

        if (this.get() == null || that.get() == null) {
            // Null versions sort lowest, and two null versions compare equal.
            return this.get() == null ? (that.get() == null ? 0 : -1) : 1;
        }

        String[] thisParts = this.get().split("\\.");
        String[] thatParts = that.get().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            // The shorter version is padded with zeros: "1.2" against "1.2.1" compares 0 with 1 at
            // index 2 and returns -1. Parts are parsed as ints, so "1.02" equals "1.2".
            int thisPart = i < thisParts.length ?
                    Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ?
                    Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart)
                return -1;
            if (thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null)
            return false;
        if (this.getClass() != that.getClass())
            return false;
        return this.compareTo((Version) that) == 0;
    }

    @Override
    public int hashCode() {
        if (this.version == null)
            return 0;
        // Consistent with compareTo: numeric parts, trailing zero parts ignored.
        String[] parts = this.version.split("\\.");
        int end = parts.length;
        // Trailing zero parts are dropped so that "1.2.0" and "1.2" give the same hash, matching
        // their equality under compareTo.
        while (end > 0 && Integer.parseInt(parts[end - 1]) == 0)
            end--;
        int hash = 0;
        for (int i = 0; i < end; i++)
            hash = 31 * hash + Integer.parseInt(parts[i]);
        return hash;
    }
}
