/*
 * Mutable holder for the fields of a POSIX flock lock description, printed through
 * Objects.toString.
 */
package com.norlerel.ucc.android.system;

import com.norlerel.ucc.libcore.util.Objects;

public final class StructFlock {
    public short l_type;
    public short l_whence;
    public long l_start;
    public long l_len;
    public int l_pid;

    @Override public String toString() {
        return Objects.toString(this);
    }
}
