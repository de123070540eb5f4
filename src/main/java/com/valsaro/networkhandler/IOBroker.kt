package com.valsaro.networkhandler

import android.util.Log

import com.valsaro.exceptionhandlersdk.exception.ASDKException

import java.util.Collections
import java.util.TreeSet
import java.util.concurrent.ArrayBlockingQueue

/*
 * IO Broker class for handling all network IO operations
 */
class IOBroker private constructor(qCount: Int) {
    /**
     * qCount is the number of worker threads. All of them take from the one shared companion
     * inputQueue.
     */
    private var ioProcessorQueues: ArrayList<IOProcessor>? = ArrayList(qCount)

    init {
        for (i in 0 until qCount) {
            val processor = IOProcessor()
            ioProcessorQueues!!.add(processor)
            val t = Thread(processor)
            t.name = "${TAG}_$i"
            t.start()
        }
    }

    /**
     * Signal termination for all threads associated with the IO Broker.
     */
    fun destroy() {
        // terminate() only clears a flag. A worker blocked in take() sees it only after taking
        // another operation; a TerminateOperation per worker ends each one at once. offer does not
        // block: a full queue has no worker waiting in take().
        if (ioProcessorQueues != null) {
            for (thread in ioProcessorQueues!!) {
                thread.terminate()
                inputQueue.offer(TerminateOperation())
            }
        }
    }

    /**
     * The worker class that processes IO Broker operation
     *
     */
    private inner class IOProcessor : Runnable {
        @Volatile
        private var running = true

        fun terminate() {
            running = false
        }

        override fun run() {
            var start: Long
            while (running) {
                val op = inputQueue.take()
                // Termination ends the thread without running the operation or touching
                // duplicatesSet.
                if (op is TerminateOperation) {
                    return
                }
                try {
                    start = System.currentTimeMillis()
                    op.executionState = RUNNING
                    // call() may set FAILED over this; a null response then also makes it FAILED.
                    op.status = Operation.SUCCESS
                    op.call()
                    op.executionState = FINISHED
                    // The emitter is optional, so operations queued without one still run and
                    // report nothing.
                    if (op.response != null && op.status != Operation.FAILED) {
                        op.emitter?.onNext(op.response!!)
                        op.emitter?.onComplete()
                    } else {
                        op.status = Operation.FAILED
                        op.emitter?.onError(ASDKException(String.format(
                            if (op.response == null) NULL_RESPONSE_EXCEPTION else FAILED_STATUS_EXCEPTION, op.javaClass.name)))
                    }

                    if (DEBUG) {
                        val end = System.currentTimeMillis()
                    }
                } catch (e: Exception) {
                    // executionState is left at RUNNING when call() throws.
                    op.status = Operation.FAILED
                    op.emitter?.onError(e)
                }
                val name = op.name
                // The name is released after success or failure, so the same name can be queued
                // again.
                if (op.preventDuplicates && name != null)
                    duplicatesSet.remove(name)
            }
        }

    }

    /**
     * Class for informing worker thread of termination
     *
     */
    class TerminateOperation : Operation()

    companion object {

        private val TAG = IOBroker::class.java!!.getSimpleName()
        private var ioBroker: IOBroker? = null
        /**
         * State definition for operation undefined
         */
        val UNDEFINED = 1400
        /**
         * State definition for operation in queue
         */
        val IN_QUEUE = UNDEFINED + 1
        /**
         * State definition for operation is running
         */
        val RUNNING = IN_QUEUE + 1
        /**
         * State definition for operation is done
         */
        val FINISHED = RUNNING + 1

        private val DEFAULT_Q_SIZE = 150
        private val DEFAULT_IO_QS = 1
        private val NULL_RESPONSE_EXCEPTION = "IOBroker: Null response from call. %s"
        private val FAILED_STATUS_EXCEPTION = "IOBroker: Operation failed. %s"
        val DEBUG = true

        /**
         * This set is shared by all instances and synchronized, because callers add names and
         * worker threads remove them.
         */
        private val duplicatesSet = Collections.synchronizedSortedSet(TreeSet<String>())
        /**
         * The queue is bounded at 150; add() throws IllegalStateException when it is full rather
         * than blocking.
         */
        private val inputQueue = ArrayBlockingQueue<Operation>(DEFAULT_Q_SIZE)

        /**
         * qCount only matters on the first call; later calls return the existing instance,
         * whatever count they pass.
         */
        @Synchronized
        fun getInstance(qCount: Int): IOBroker? {
            if (ioBroker == null)
                ioBroker = IOBroker(qCount)
            return ioBroker
        }

        fun getInstance(): IOBroker? {
            // Without an earlier call, this creates a broker with a single worker.
            return if (ioBroker == null) getInstance(DEFAULT_IO_QS) else ioBroker
        }

        /**
         * Add an operation to this instance of the IO Broker
         *
         * @param op The operation to add to the IO Broker
         *
         * @return True if op is added, false otherwise.
         */
        fun addOperation(
            op: Operation
        ): Boolean {
            val name = op.name
            if (op.preventDuplicates && name != null) {
                // add() returns false while an operation with the same name is queued or running.
                if (!duplicatesSet.add(name)) {
                    Log.d(IOBroker.TAG, "Operation       $name already queued.")
                    op.isAdded = false
                    return false
                }
                op.isAdded = true
                try {
                    inputQueue.add(op)
                } catch (e: IllegalStateException) {
                    duplicatesSet.remove(name)
                    op.isAdded = false
                    throw e
                }
                op.executionState = IOBroker.IN_QUEUE
                Log.d(IOBroker.TAG, "Added operation $name to queue.")
            } else {
                inputQueue.add(op)
                op.executionState = IOBroker.IN_QUEUE
            }
            op.isAdded = true
            return true
        }
    }

}
