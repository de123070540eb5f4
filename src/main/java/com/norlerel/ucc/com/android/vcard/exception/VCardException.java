/*
 * Checked exception that adds only a no-argument and a message constructor to Exception.
 */
package com.norlerel.ucc.com.android.vcard.exception;

public class VCardException extends Exception {
    public VCardException() {
        super();
    }

    public VCardException(String message) {
        super(message);
    }
}
