/*
 * Runs one HTTP request through OkHttp as a TmoCallable task, retrying between attempts. Callers
 * set up an instance with the fluent apply and set methods, such as url, payload, method, headers,
 * timeouts and backoff. call() then derives a per-attempt client from substituteClient or the
 * shared companion client, and makeCall rewrites the url, attaches the body and headers, and
 * executes synchronously. call() waits for the backoff's next delay between attempts and returns
 * the last Response or null. Configuration, responseCode and terminate belong to each instance,
 * while the base client and the random generator sit in the companion and are shared by all
 * instances.
 */
package com.valsaro.networkhandler.operations

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.util.Log

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.networkhandler.NetH
import com.valsaro.networkhandler.TmoCallable
import com.valsaro.commonssdk.network.NetworkUtils

import java.io.IOException
import java.net.HttpURLConnection
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

open class NetworkCallable<T> : TmoCallable<T> {

    /**
     * Bounds the attempt loop in call(), which replaces this value with backoff.retries before
     * looping.
     */
    private var retryCount = 3
    private var connectTimeout = CONNECT_TIMEOUT_MS
    private var readTimeout = READ_TIMEOUT_MS
    protected var requestMethod: String = "GET"
    private var chunkSize = -1
    private var headers = HashMap<String, String>()
    /**
     * Backoff used when applyBackoff is never given a non-null one; call() takes both its retry
     * count and its delays from it.
     */
    private var backoff : Backoff = Backoff(0,0.5)


    protected var payload: String? = null
    protected var url: String? = null

    /**
     * When non-null, call() and setFollowRedirects start from this client instead of the shared
     * one, so redirect and socket settings stay on this instance.
     */
    var substituteClient: OkHttpClient? = null
    private var keepAlive = false
    private var isAddedValue = false
    private var preventDuplicatesValue = false
    private var nameValue: String? = null
    /**
     * Written by makeCall after each response; call() reads it to decide whether a failed attempt
     * is retried.
     */
    private var responseCode = 0
    /**
     * Set from another thread by terminate(); call() checks it only after a backoff wait, so a
     * request already in flight runs to completion.
     */
    private var terminate = false
    override var isAdded: Boolean
        get() = isAddedValue
        set(thingy) {
            isAddedValue = thingy
        }

    override var preventDuplicates: Boolean
        get() = preventDuplicatesValue
        set(thingy) {
            preventDuplicatesValue = thingy
        }

    override var name: String?
        get() = nameValue
        set(thingy) {
            nameValue = thingy
        }

    companion object {
        private const val TAG = "NetworkCallable"
        private const val DEBUG = false
        private val CONNECT_TIMEOUT_MS = 30000L
        private val READ_TIMEOUT_MS = 30000L
        private val TOO_FING_LONG_MS = 60000L
        private val DEFAULT_RETRY_COUNT = 3
        private var random: Random? = null
        /**
         * injectError picks uniformly from these 16 entries; 408 appears twice, so it is drawn
         * with probability 2/16.
         */
        private val ERR_CODES = intArrayOf(502, 405, 408,
                HttpURLConnection.HTTP_BAD_REQUEST,
                HttpURLConnection.HTTP_ENTITY_TOO_LARGE,
                HttpURLConnection.HTTP_FORBIDDEN,200,410,301,408,204,504,411,414,404,205)

        var injectErrorPercentage = 50
            set(percentage) {
            }
        private var client: OkHttpClient? = null

        /**
         * Builds the shared base client once, with 30000 ms connect, read and write timeouts;
         * call() overrides connect and read per instance.
         */
        init {
            var builder = OkHttpClient().newBuilder()
            builder.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            builder.readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            builder.writeTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            client = builder.build()
        }


        /**
         * Derives a client whose sockets are bound to the given Android Network. It returns null
         * if the shared client is null or if building throws.
         */
        fun createNewClientFromNetwork(network: Network): OkHttpClient? {
            try {
                val builder = client?.newBuilder()
                if (builder != null) {
                    builder.socketFactory(network.socketFactory)
                }
                return builder?.build()
            } catch (e: Exception) {
                return null
            }
        }

    }

    /**
     * Resolves the host on the calling thread and logs every address it gets; a host that does not
     * resolve is logged, not thrown.
     */
    private fun logDnsForHost(hostname: String?) {
        try {
            if (hostname != null) {
                val addresses = java.net.InetAddress.getAllByName(hostname)
                if (addresses != null) {
                    for (address in addresses) {
                        val message = String.format("Address for host: %s IP %s",
                                hostname, address.hostAddress)
                        Log.d(TAG, message)
                    }
                }
            } else {
                Log.e(TAG, "CSDK was given a null host name.")
            }
        } catch (exception: java.net.UnknownHostException) {
            Log.e(TAG, "CSDK was given a host that does not resolve: "
                    + hostname)
        }

    }

    /**
     * Parses the url only to get its host for the DNS log; a url with no host passes null, which
     * logDnsForHost logs as an error.
     */
    private fun logDnsForUrl(url: String?) {
        if (url != null) {
            val uri = Uri.parse(url)
            logDnsForHost(uri?.host)
        } else {
            Log.e(TAG, "CSDK was given a null url.")
        }
    }

    private fun rewriteUrl(urlStr: String): Uri {
        val uri: Uri = Uri.parse(urlStr)
        val qparams = uri.queryParameterNames
        val builder = Uri.EMPTY.buildUpon()
        if (qparams.isNotEmpty()) {

            builder.scheme(uri.scheme)
            builder.authority(uri.authority)

            for (segment in uri.pathSegments) {
                builder.appendPath(segment)
            }
            val array = qparams.toTypedArray<String>()
            array.sort()
            for (key in array) {
                builder.appendQueryParameter(key, uri.getQueryParameter(key))
            }
            return builder.build()
        } else {
            return uri
        }
    }

    /**
     * Logs the subtype and detailed state of every network known to ConnectivityManager, and does
     * nothing when NetH.context is null.
     */
    private fun logNetworkState() {
        if (NetH.context != null) {
            val connMgr = NetH.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val networks = connMgr.allNetworks

            for (network in networks) {
                val ni = connMgr.getNetworkInfo(network)
                if (ni != null) {
                    val detailedState = ni.detailedState
                    val message = String.format("Network: %s state: %s", ni.subtypeName, detailedState.toString())

                    Log.d(TAG, message)
                }
            }
        }
    }

    /**
     * Only when NetH.injectError is on does a 2xx code get replaced, with probability
     * injectErrorPercentage out of 100. For example, with 50, nextInt(100) values 0..49 swap it
     * for a random ERR_CODES entry. The generator is seeded lazily from the clock and shared by
     * all instances.
     */
    private fun injectError(httpStatusCode: Int): Int {
        if (NetH.injectError) {
            if (random == null) {
                random = Random(System.currentTimeMillis())
            }
            if (httpStatusCode in 200..299 && random!!.nextInt(100) < injectErrorPercentage) {
                val nextInt = random!!.nextInt(ERR_CODES.size)
                return ERR_CODES[nextInt]
            }
        }
        return httpStatusCode

    }
    private fun printHeaders(headers: Headers) {

        val buffer = StringBuffer()
        // headers[name] yields the last value of a repeated header, so only that one is logged.
        headers.names().forEach {
           var headerValue = headers[it]
           buffer.append(String.format("Key: '%s' Values: '%s'\n", it, headerValue))
        }
        Log.d(TAG,buffer.toString())
    }

    /**
     * Builds and executes one request synchronously and records url and responseCode. An
     * IOException is rethrown through ExceptionHandler's getIOException, so call() sees it and
     * does not retry.
     */
    @Throws(SDKIOException::class)
    private fun makeCall(url: String, aClient: OkHttpClient): Response? {

        val jsonType = "application/json".toMediaTypeOrNull()
        // A body exists only when payload is set, and it is always sent as application/json.
        var requestBody : RequestBody? = if(payload != null) RequestBody.create(jsonType,payload!!) else null
        var response: Response?
        this.url = url

        val builder = Request.Builder()
        val uri = rewriteUrl(url)
        // With no payload the request is a GET whatever requestMethod says. With a payload, any
        // method other than post or put is sent as POST.
        if (requestBody == null) {
                builder.url(uri.toString()).get()
        } else {
            when (requestMethod.lowercase()) {
                "post" -> builder.url(uri.toString()).post(requestBody)
                "put" -> builder.url(uri.toString()).put(requestBody)
                else -> builder.url(uri.toString()).post(requestBody)
            }
        }
        // Headers are added after the url and method are set; each map key gives exactly one
        // header.
        prepare(builder)
        val request = builder.build()

        try {


            response = aClient.newCall(request).execute()
            responseCode = if(response != null) response.code else -1
            if (response != null) {
                val message = String.format("HttpResponse code: %d for url %s", responseCode, url)
                Log.d(TAG, message)
            } else {
                val message = String.format("Response for url %s was null", url)
                Log.d(TAG, message)
            }

        } catch (e: IOException) {
            throw ExceptionHandler.getInstance().getIOException(e,e.message)

        }
        return response
    }

    fun prepare(requestBuilder: Request.Builder) {
        for ((key, value) in headers) {
            requestBuilder.addHeader(key,value)
        }
    }


    override fun call(): Any? {

        // A missing network is only reported to the handler; the attempts below still run if the
        // handler returns.
        val networkUtils = NetworkUtils.getInstance(AsdkContextProvider.context)
        if (!networkUtils.isNetworkAvailable) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_NETWORK,"No network available")
        }

        var returnValue: Response? = null

        var i = 0
        // The loop bound comes from the backoff, so the value from applyNumberOfRetries is
        // replaced here.
        retryCount = backoff.retries
        do {
            try {
                // A null url is reported once per pass, and i is counted up each time. After
                // retryCount passes the loop ends and null is returned.
                if (url != null && client != null) {
                    // Each attempt gets a fresh client derived from the base, with this instance's
                    // connect and read timeouts.
                    val baseClient = substituteClient ?: client!!
                    returnValue = makeCall(url!!, baseClient.newBuilder()
                            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                            .build())
                }
                else {
                    ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"url cannot be null")
                    i++
                    continue
                }

                // A null response counts as a failure, and so does any code outside 200..299.
                val success = returnValue?.isSuccessful ?: false
                if (!success) {
                    if (i < retryCount) {

                        // Only a non-null response with a code below 300, yet not successful, is
                        // retried. Any 3xx, 4xx or 5xx response, for example 503, is returned at
                        // once.
                        if (responseCode < 300 && returnValue != null) {

                            // Gives up with null instead of waiting when NetH reports no
                            // connection.
                            if(!NetH.isNetworkConnected) {
                                return null
                            }

                            i++
                            //Exponential Backoff
                            val timeDiffSnapshot = backoff.nextBackoffInMills()

                            try {
                                // When this was the last allowed attempt, the failed response is
                                // returned open rather than closed.
                                if (i >= retryCount) return returnValue
                                // The latch is never counted down, so await is a timed sleep of
                                // the backoff delay, ended early only by interruption.
                                val latch = CountDownLatch(1)
                                latch.await(timeDiffSnapshot, TimeUnit.MILLISECONDS)
                                if (terminate) {
                                    returnValue.close()
                                    return null
                                }
                            } catch (ignore: InterruptedException) { }
                            // Closes the discarded response before the next attempt so its
                            // connection is released.
                            returnValue.close()

                        } else {
                            return returnValue
                        }
                    } else {
                        return returnValue
                    }
                } else {
                    return returnValue
                }
            } catch (sdiox : SDKIOException) {
                throw sdiox
            } catch (e: Exception) {
                ExceptionHandler.getInstance().handleSystemException(e,e.message)
                i++
            }
        } while (i < retryCount)

        // Reached only when every pass ended in a null url, an exception or a retried response.
        return null
    }

    /**
     * Values are in milliseconds and apply to the per-attempt client built in call().
     */
    fun setTimeouts(connect: Long, read: Long): NetworkCallable<T> {
        connectTimeout = connect
        readTimeout = read
        return this
    }

    /**
     * Setting a payload turns the request into a POST or PUT in makeCall.
     */
    fun applyPayload(payload: String): NetworkCallable<T> {
        this.payload = payload
        return this
    }

    fun applyUrl(url: String): NetworkCallable<T> {
        this.url = url
        return this
    }

    fun applyKeepAlive(keepAlive: Boolean): NetworkCallable<T> {
        this.keepAlive = keepAlive
        return this
    }

    /**
     * Compared case-insensitively in makeCall and ignored when there is no payload.
     */
    fun applyRequestMethod(reqMethod: String): NetworkCallable<T> {
        this.requestMethod = reqMethod
        return this
    }

    fun applyNumberOfRetries(retries: Int): NetworkCallable<T> {
        this.retryCount = retries
        return this
    }


    /**
     * A null backoff keeps the current one.
     */
    fun applyBackoff(backoff: Backoff?): NetworkCallable<T> {

        if(backoff != null) {
            this.backoff = backoff
        }
        return this
    }

    /**
     * Reports each null argument to the ExceptionHandler separately and stores nothing. A repeated
     * key replaces its earlier value.
     */
    fun addHeader(key: String?, value: String?) {
        if (key == null || value == null) {
            Log.e(TAG, "Trying to set null headers.")
            if (key == null) {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"key cannot be null")
            }
            if (value == null) {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"value cannot be null")
            }
        } else {
            headers.put(key, value)
        }
    }

    /**
     * Stores without any null checks; a repeated key overwrites its earlier value.
     */
    fun applyHeaders(key: String, value: String): NetworkCallable<T> {
        headers.put(key, value)
        return this
    }

    /**
     * Merges into the existing headers, so later maps override matching keys.
     */
    fun applyHeaders(pHeaders: Map<String, String>?): NetworkCallable<T> {
        if (pHeaders != null) {
            this.headers.putAll(pHeaders)
        } else {
            Log.d(TAG, "Headers are null.")
        }
        return this
    }

    fun setChunkedMode(chunkSize: Int): NetworkCallable<T> {
        this.chunkSize = chunkSize
        return this
    }

    /**
     * Takes effect only at the next backoff wait in call(), which then closes the pending response
     * and returns null.
     */
    fun terminate() {
        this.terminate = true
    }

    /**
     * Starts from substituteClient if set, otherwise from the shared client. The result is
     * stored as this instance's substituteClient, so other instances are unaffected.
     */
    fun setFollowRedirects(followRedirects: Boolean): NetworkCallable<T> {
        var builder: OkHttpClient.Builder? = substituteClient?.newBuilder()

        if (builder == null) {
            builder = client?.newBuilder()
        }

        // Both flags get the same value, so redirects that switch between http and https follow
        // the same choice as plain ones.
        builder?.followRedirects(followRedirects)
        builder?.followSslRedirects(followRedirects)


        if (substituteClient != null)
            substituteClient = builder?.build()

        if (client != null) {
            substituteClient = builder?.build()
        }

        return this
    }

}
