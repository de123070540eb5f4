/*
 * Produces growing retry delays. Each nextBackoffInMills call multiplies the previous delay by 1 +
 * backoffPercentIncrease, adds a small jitter chosen once per instance, caps the result at
 * MAX_BACKOFF_WAIT and counts retries down by one. The delay is kept in the instance, so each
 * retry sequence needs its own Backoff.
 */
package com.valsaro.networkhandler.operations

import java.util.Random

class Backoff {
    private var lastBackOffTime: Long = Backoff.MIN_BACKOFF_WAIT.toLong()
    private var randomInterval: Double
    private var backoffPercentIncrease: Double
    var retries: Int = 0

    constructor() {
        this.retries = Backoff.DEFAULT_RETRIES
        this.backoffPercentIncrease = Backoff.DEFAULT_PERCENT_INCREASE
        this.randomInterval = randomizeInterval()
    }

    constructor(retries: Int, backoffPercentIncrease: Double) {
        this.retries = retries
        this.backoffPercentIncrease = backoffPercentIncrease
        this.randomInterval = randomizeInterval()
    }

    fun nextBackoffInMills(): Long {
        val preBackoffInMills = lastBackOffTime
        val incrementInMills = lastBackOffTime + lastBackOffTime * backoffPercentIncrease
        // Both terms equal last*(1+percent), so with the defaults 3000 ms becomes 7500 + 7500*r,
        // between 7500 and about 7537 ms.
        lastBackOffTime = (preBackoffInMills * (1 + backoffPercentIncrease) + incrementInMills * randomInterval).toLong()

        if (lastBackOffTime > MAX_BACKOFF_WAIT) {
            lastBackOffTime = MAX_BACKOFF_WAIT.toLong()
        }
        retries--

        return if (lastBackOffTime > MIN_BACKOFF_WAIT) lastBackOffTime else MIN_BACKOFF_WAIT.toLong()
    }

    companion object {
        val TAG: String = "Backoff"
        val DEFAULT_RETRIES = 3
        val DEFAULT_PERCENT_INCREASE = 1.5
        val MAX_BACKOFF_WAIT = 1_800_000L
        val MIN_BACKOFF_WAIT = 3000L

        // Draws random doubles until one is no greater than 0.005
        internal fun randomizeInterval(): Double {
            val random = Random(System.currentTimeMillis())
            var randomInt = Double.MAX_VALUE
            while (randomInt > 0.005) {
                randomInt = random.nextDouble()
            }
            return randomInt
        }
    }
}
