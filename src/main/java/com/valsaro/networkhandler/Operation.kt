package com.valsaro.networkhandler

import io.reactivex.ObservableEmitter

import java.util.concurrent.Callable

/**
 * Non-specific operation type to place in queue. Action is via a Callable.
 *
 *
 */
open class Operation {
    /**
     * When this is null, the worker still runs the operation but delivers nothing.
     */
    var emitter: ObservableEmitter<Any>? = null
    var callable: Callable<Any>? = null
    /**
     * Returns the response of the operation
     * @return Return object of the operation
     */
    open var response: Any? = null
    /**
     * Returns the status of the operation
     * @return Returns the status of operation
     */
    /**
     * Sets the status of the operation
     * @param status Integer value of status SUCCESS or FAILED
     */
    /**
     * Status value. [Operation.SUCCESS] and [Operation.FAILED] are the expected values.
     */
    open var status = SUCCESS
    /**
     * Holds IOBroker state codes (1400 to 1403), unlike status, which holds SUCCESS or FAILED.
     */
    open var executionState = IOBroker.UNDEFINED
    /**
     * Return the timeout value of the operation
     * @return Long value in milliseconds
     */
    /**
     * Set the timeout value of the operation.
     * @param timeOutMs Long value in milliseconds
     */
    /**
     * Timeout value in ms for this operation.
     */
    var timeOutMs = TIME_OUT_MS
    /**
     * Returns  is operation added for processing
     * @return Returns true if operation is added
     */
    /**
     * Sets the operation added state
     * @param isAdded boolean value for added state
     */
    /**
     * Indicates if operation is added or not
     */
    var isAdded: Boolean = false
    /**
     * Return the operation name
     * @return String value
     */
    /**
     * Sets the name to the operation
     * @param name String name for operation
     */
    /**
     * Name of the operation, will be used in for duplicate removal if [Operation.preventDuplicates] is true
     */
    var name: String? = null
    /**
     * Returns the operation duplicates prevention state
     * @return true if duplicate prevention is enabled
     */
    /**
     * Sets the operation duplicates prevention state
     * @param preventDuplicates
     */
    var preventDuplicates = false

    /**
     * Without a callable the response is null, which IOBroker treats as FAILED. Exceptions from
     * the callable propagate to the caller.
     */
    open fun call(): Any? {
        response = if (callable != null) callable!!.call() else null
        return response
    }

    companion object {
        /**
         * Success state of the operation
         */
        const val SUCCESS = 1000
        /**
         * Failure state of the operation
         */
        const val FAILED = 1300
        /**
         * Default timeout value of the operation
         */
        const val TIME_OUT_MS: Long = 5000

        /**
         * Used as the log tag for this class.
         */
        val TAG = Operation::class.java!!.getSimpleName()
    }

}
