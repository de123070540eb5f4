/*
 * Looks up configuration strings by environment and path key, caching them in EnvironmentPref. A
 * lookup builds the key PREFERENCE_SUFFIX_<ENV>_<pathKey>, and on a miss it copies every entry of
 * that environment's section of the asset environment.json into preferences, then reads the key.
 * Errors are converted into ASDKException through ExceptionHandler.
 */
package com.valsaro.environmentsdk

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.valsaro.environmentsdk.utils.EnvironmentPref
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

object EnvironmentSdkImpl : EnvironmentSdkAgent{

    private val prodSites = "https://eas3.msg."
    private val ppdSites = "https://stg1.ent.pc."
    private val PREFERENCE_SUFFIX = "ASDK_ENVIRONEMNT"

    /**
     * Created when the object is first used, from the context AsdkContextProvider holds at that
     * time.
     */
    private var mPref: EnvironmentPref = EnvironmentPref(AsdkContextProvider.context)

    @Throws(ASDKException::class)
    override fun getEnvironmentConfig(environment: String?, pathKey: String):String {
        val environmentString: String? = environment
        if (environmentString == null) {
            throw ExceptionHandler.getInstance().getCustomException(
                ExceptionCode.MISSING_INPUT,
                "Given Input value is Null"
            )
        } else {
            // An unknown name makes valueOf throw IllegalArgumentException, and because this runs
            // outside the try that exception is not wrapped.
            val environmentValue: Environment = Environment.valueOf(environmentString)
            try {
                // For example, environment "PROD" with pathKey "SitSes" gives
                // "ASDK_ENVIRONEMNT_PROD_SitSes".
                val key = "${PREFERENCE_SUFFIX}_${environmentValue.name}_$pathKey"
                // One miss loads all keys of that environment, so later lookups for the same
                // environment read only preferences.
                if(!mPref.contains(key)) {
                    loadEnvironmentConfigurations(environmentValue)
                }

                // A key still absent after loading throws NullPointerException, and the catch
                // below turns any Exception from this block into a NULL_VALUE error that keeps its
                // message.
                return mPref.getString("$PREFERENCE_SUFFIX${"_"}${environmentValue.name}${"_"}${pathKey}")
                    ?: throw NullPointerException()

            } catch (e: Exception) {
                throw ExceptionHandler.getInstance().getCustomException(
                    ExceptionCode.NULL_VALUE,
                    e.message
                )
            }
        }
    }

    @Throws(ASDKException::class, Throwable::class)
    private fun loadEnvironmentConfigurations(environment: Environment) {

        try {
            // With no context held, the NullPointerException is mapped to a NULL_VALUE system
            // exception.
            val context: Context = AsdkContextProvider.context ?: throw NullPointerException()
            val byteArray = context.assets.open("environment.json")
            val jsonString = byteArray.bufferedReader().use { it.readText() }
            // The asset must hold a top-level "Config" object with one object per environment
            // name, or a JSONException becomes a PARSE error.
            val jObject =
                JSONObject(jsonString).getJSONObject("Config").getJSONObject(environment.name)
            val gson = Gson()
            // Gson maps this untyped object with JSON numbers as Double, so a value of 1 is stored
            // as "1.0" by the string template below.
            val map: HashMap<*, *> = gson.fromJson(jObject.toString(), HashMap::class.java)

            for ((key, value) in map.entries) {
                // The enum in the template prints its name, so keys match the ones built in
                // getEnvironmentConfig.
                val pairKey = "$PREFERENCE_SUFFIX${"_"}${environment}${"_"}${key}"
                val pairValue = "$value"
                Log.v("yvr", pairKey)
                mPref.setString(pairKey, pairValue)
            }
        }catch (e:IOException){
            throw ExceptionHandler.getInstance().getIOException(e,e.message)
        } catch (e: JSONException) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, e.message)
        } catch (e: NullPointerException) {
            throw ExceptionHandler.getInstance()
                .getSystemException(ExceptionCode.NULL_VALUE, e.message)
        }
    }
    }
