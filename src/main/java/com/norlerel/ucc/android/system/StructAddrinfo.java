/*
 * Mutable holder for the fields of a C addrinfo record, where ai_next links to the next entry of a
 * result list.
 */
package com.norlerel.ucc.android.system;

import com.norlerel.ucc.libcore.util.Objects;

import java.net.InetAddress;

public final class StructAddrinfo {
    public int ai_flags;
    public int ai_family;
    public int ai_socktype;
    public int ai_protocol;
    public InetAddress ai_addr;
    public StructAddrinfo ai_next;

    @Override public String toString() {
        return Objects.toString(this);
    }
}
