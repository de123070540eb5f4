package com.valsaro.networkhandler

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException

import io.reactivex.Observable

import java.io.IOException
import java.util.concurrent.Callable

/**
 * Extended API on the basic Callable interface to allow for parameters relevant to IO Broker operations.
 *
 */
interface TmoCallable<T> : Callable<Any> {

    /**
     * Set this parameter is the operation is allowed to be added if one already is,
     */
    var preventDuplicates: Boolean

    /**
     * The name of this operation for duplicate tracking.
     */
    var name: String?

    /**
     * Get the status of the operation.
     */
    var isAdded: Boolean

    /**
     * Declared for Java callers; Callable.call() already permits any Exception.
     */
    @Throws(ASDKException::class, IOException::class)
    override fun call(): Any?

    @Suppress("UNCHECKED_CAST")
    fun asObservable(): Observable<T> {

        // Nothing is queued until subscription. Each subscriber wraps this callable in a fresh
        // Operation, so call() runs once per subscription.
        return Observable.create<Any> { emitter ->
            val TmoCallable = Operation()
            TmoCallable.callable = this
            TmoCallable.preventDuplicates = preventDuplicates
            TmoCallable.name = name
            TmoCallable.emitter = emitter
            // now do it
            IOBroker.addOperation(TmoCallable)
            // This writes isAdded on the callable itself, which every subscription shares.
            isAdded = TmoCallable.isAdded

            // A rejected operation never reaches a worker, so this is the only signal its
            // subscriber gets.
            if (!isAdded) {
                emitter.onError(
                    DuplicateNetworkOperationException(
                        ExceptionCode.DUPLICATE_NETWORK_OPERATION.error_code,
                        ExceptionCode.DUPLICATE_NETWORK_OPERATION.error_description)
                )
            }
        } as Observable<T>
    }

}
