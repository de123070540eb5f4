/*
 * Sets up an APIGuard instance for the current Environment and gives it a callback that validates
 * server certificate chains. initApiGuard picks a config file name and a profile name from the
 * environment, in two cases also from the client id, and passes them with the callback to
 * APIGuard.initialize. When asked to check certificates, the callback verifies the chain against
 * the platform's default trust store, then requires the leaf's subject alternative names to match
 * the host, reporting these failures as IOException.
 */
package com.valsaro.commonssdk.utils

import android.app.Application
import android.content.Context
import com.apiguard3.APIGuard
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.environmentsdk.Environment
import timber.log.Timber
import android.net.http.X509TrustManagerExtensions
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class ShapeApiGuard(
        private val context: Context,
        private val environment: Environment
    ) {
        val apiGuard = APIGuard()

        private val agCallbackInterface: APIGuard.Callback = object : APIGuard.Callback {
            @Throws(IOException::class)
            override fun checkCertificates(list: List<Certificate>, s: String) {
                Timber.i("ShapeUtil Check certificates: %s", s)
                // Non-X509 entries are dropped, so a size mismatch means the list held another
                // certificate type; that case and an empty list are rejected before any trust
                // check.
                val chain = list.filterIsInstance<X509Certificate>().toTypedArray()
                if (chain.isEmpty() || chain.size != list.size) {
                    throw IOException("Unsupported certificate chain for $s")
                }
                try {
                    // The leaf's key algorithm, e.g. RSA or EC, serves as the auth type passed to
                    // the trust check.
                    X509TrustManagerExtensions(defaultTrustManager())
                        .checkServerTrusted(chain, chain[0].publicKey.algorithm, s)
                    // The leaf must also name host s in its subject alternative names.
                    if (!matchesHost(chain[0], s)) {
                        throw IOException("Certificate does not match host $s")
                    }
                } catch (e: GeneralSecurityException) {
                    throw IOException("Certificate chain not trusted for $s", e)
                }
            }

            override fun log(status: String) {
                Timber.i("ShapeUtil logAGMessage: %s", status)
            }
        }

        /**
         * Entries are [type, value] pairs; type 2 is a DNS name and type 7 an IP address, and both
         * sides are lowercased with trailing dots removed. A wildcard covers exactly one leading
         * label: host Api.Example.com. becomes api.example.com and matches *.example.com, but
         * a.b.example.com and example.com do not. A certificate with no such list never matches.
         */
        @Throws(GeneralSecurityException::class)
        private fun matchesHost(cert: X509Certificate, host: String): Boolean {
            val name = host.lowercase(Locale.ROOT).trimEnd('.')
            return cert.subjectAlternativeNames.orEmpty().any { entry ->
                val value = (entry.getOrNull(1) as? String)?.lowercase(Locale.ROOT)?.trimEnd('.')
                    ?: return@any false
                when (entry.getOrNull(0) as? Int) {
                    2 -> value == name || (value.startsWith("*.") && name.indexOf('.') > 0 &&
                        name.substringAfter('.') == value.substring(2))
                    7 -> value == name
                    else -> false
                }
            }
        }

        /**
         * Builds a fresh TrustManagerFactory on every check; initializing it with a null KeyStore
         * loads the platform's default trusted CAs.
         */
        @Throws(GeneralSecurityException::class)
        private fun defaultTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            return factory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
                ?: throw GeneralSecurityException("No default X509TrustManager available")
        }

        /**
         * The application context must be an Application, or the cast throws. PROD and PPD pick a
         * client-specific profile when clientId equals one fixed value; PPD2, STAGING2 and every
         * other environment share the PPD config file with fixed profiles.
         */
        fun initApiGuard() {
            val applicationContext: Application = context.applicationContext as Application
            val encryptedConfigFile: String
            val apiGuardConfig: String
            when (environment) {
                Environment.PROD -> {
                    encryptedConfigFile = "shape_config_prod.json"
                    apiGuardConfig =
                        if (RunTimeVariables.getInstance().clientId == "TMOApp") "prod_tmoapp" else "prod"
                }
                Environment.PPD -> {
                    encryptedConfigFile = "shape_config_ppd.json"
                    apiGuardConfig =
                        if (RunTimeVariables.getInstance().clientId == "TMOApp") "qa_tmoapp" else "qa"
                }
                Environment.PPD2 -> {
                    encryptedConfigFile = "shape_config_ppd.json"
                    apiGuardConfig = "qa"
                }
                Environment.STAGING2 -> {
                    encryptedConfigFile = "shape_config_ppd.json"
                    apiGuardConfig = "uat"
                }
                else -> {
                    encryptedConfigFile = "shape_config_ppd.json"
                    apiGuardConfig = "default"
                }
            }

            apiGuard.initialize(
                applicationContext,
                agCallbackInterface,
                encryptedConfigFile,
                2,
                apiGuardConfig
            )
        }

    }
