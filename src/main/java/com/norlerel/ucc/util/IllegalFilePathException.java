/*
 * An unchecked exception that adds no fields or behaviour; each constructor forwards its arguments
 * to RuntimeException, so callers need not declare it.
 */
package com.norlerel.ucc.util;

public class IllegalFilePathException extends RuntimeException {

    public IllegalFilePathException() {
        super();
    }

    public IllegalFilePathException(String message) {
        super(message);
    }

    public IllegalFilePathException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalFilePathException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected, so only subclasses can disable suppression or stack-trace writing.
     */
    protected IllegalFilePathException(String message, Throwable cause,
                                       boolean enableSuppression,
                                       boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
