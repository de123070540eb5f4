/*
 * Holds the type, name and email of one linked account as strings, set through setters after the
 * no-argument constructor.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

/**
 * An account linked to the federated user.
 */
public class LinkedAccountData {

    private String type;
    private String name;
    private String email;

    public LinkedAccountData() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        // Unset fields print as null, and values appear without quotes.
        return "LinkedAccountData{" +
                "type=" + type +
                ", name=" + name +
                ", email=" + email +
                '}';
    }
}
