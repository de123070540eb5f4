/*
 * Unchecked exception for data binding failures, so callers need not declare it; the constructors
 * mirror RuntimeException's message and cause forms.
 */
package com.norlerel.edison.core.databinding;

/**
 * Exception indicates any issue in data binding work.
 */
public class DataBindingException extends RuntimeException {
    public DataBindingException() {
    }

    public DataBindingException(String message) {
        super(message);
    }

    public DataBindingException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataBindingException(Throwable cause) {
        super(cause);
    }
}
