/*
 * Checks that IOBroker reports a BatchOperation holding a failed child Operation to its RxJava
 * emitter as an error. The batch overrides call so that the status from super.call is also stored
 * as its response. The subscription gives the batch its emitter before handing the batch to the
 * broker.
 */
package com.valsaro.networkhandler;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.TestObserver;

/** A batch whose child fails reaches its subscriber as a failure, not as a success. */
public class IOBrokerTest {

    @Test
    public void batchWithFailedChildEndsInError() {
        final BatchOperation batch = new BatchOperation() {
            @Override
            public Integer call() {
                Integer status = super.call();
                setResponse(status);
                return status;
            }
        };
        batch.addOperation(new Operation() {
            @Override
            public Object call() {
                setStatus(Operation.FAILED);
                return null;
            }
        });
        // The broker instance is created before the subscriber queues the batch.
        IOBroker.Companion.getInstance();

        TestObserver<Object> observer = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // The emitter is set before the batch is queued, so the batch's outcome can reach this
            // subscriber.
            batch.setEmitter(emitter);
            IOBroker.Companion.addOperation(batch);
        }).test();

        // The broker ends the stream asynchronously. The test waits up to five seconds, then
        // expects an ASDKException, not a value or completion.
        observer.awaitDone(5, TimeUnit.SECONDS);
        observer.assertError(ASDKException.class);
    }
}
