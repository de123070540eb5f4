/*
 * Wraps either a result or an exception, and is built only through the two static factories.
 */
package com.valsaro.popsigning;

/** The result of a background call: a value, or the exception it ended with. */
public class RunnerResponse<T> {
    private final T result;
    private final Exception exception;

    private RunnerResponse(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> RunnerResponse<T> success(T result) {
        return new RunnerResponse<>(result, null);
    }

    public static <T> RunnerResponse<T> error(Exception exception) {
        return new RunnerResponse<>(null, exception);
    }

    public boolean isSuccess() {
        // Success depends only on the exception, so success(null) still counts as a success whose
        // result is null.
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
