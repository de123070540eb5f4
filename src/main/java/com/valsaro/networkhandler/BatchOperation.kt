/*
 * Runs its added child operations in insertion order on the calling thread and reduces their
 * statuses to one batch status.
 */
package com.valsaro.networkhandler

abstract class BatchOperation : Operation() {
    var abortOnOperationFail = true
    override var response: Any? = null
    override var status = Operation.SUCCESS
    override var executionState = IOBroker.UNDEFINED
    private val operationList = ArrayList<Operation>()

    val operations: List<Operation>
        get() = operationList

    fun addOperation(operation: Operation) {
        operationList.add(operation)
    }

    override fun call(): Int {
        for (operation in operationList) {
            operation.call()
            // With the flag true, children ending SUCCESS then FAILED return FAILED before a third
            // child runs; with it false, every child runs and the batch reports SUCCESS.
            if (abortOnOperationFail && operation.status == Operation.FAILED) {
                status = Operation.FAILED
                return status
            }
        }
        status = Operation.SUCCESS
        return status
    }
}
