/*
 * Turns JSON text from the auth flow into AuthCode and AccessToken objects. fromAuthJson and
 * fromAccessTokenJson each build a Gson with one of the two companion deserializers registered.
 * The deserializer reads fields by key through getValueOf or getJsonValueOf and hands nested
 * values to the companion helpers, which return empty objects or maps instead of null. getJwtToken
 * stands apart: it returns a token's payload text, or an empty string on any failure.
 */
package com.valsaro.commonssdk.utils

import android.media.MediaCodec
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.valsaro.commonssdk.models.AccessToken
import com.valsaro.commonssdk.models.AuthCode
import com.valsaro.commonssdk.models.UserInfoDetails
import com.valsaro.commonssdk.models.UserInput
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.popsigning.CryptoUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONTokener
import timber.log.Timber

class JsonUtils {

    companion object {
        /**
         * Maps a JSON object onto a fresh AuthCode; asJsonObject throws for arrays or primitives,
         * and absent keys leave fields null. uuid comes from user_id, or from uuid only when
         * user_id is absent. user_input is read with getValueOf here, so a string value arrives
         * unquoted.
         */
        private val codeJsonDeserializer =
                JsonDeserializer<AuthCode> { element, _, _ ->
                    val jsonObject = element.asJsonObject
                    val authCode = AuthCode()
                    val userId = jsonObject.getValueOf("user_id")
                    authCode.uuid = userId ?: jsonObject.getValueOf("uuid")
                    authCode.ssoSessionTtl = jsonObject.getValueOf("sso_session_ttl")
                    authCode.code = jsonObject.getValueOf("code")
                    authCode.ssoSessionId = jsonObject.getValueOf("sso_session_id")
                    authCode.sessionNumber = jsonObject.getValueOf("session_number")
                    authCode.statusCode = jsonObject.getValueOf("statusCode")
                    authCode.redirectUri = jsonObject.getValueOf("redirect_uri")
                    authCode.refreshToken = jsonObject.getValueOf("refresh_token")
                    authCode.userInput = getUserInputObject(jsonObject.getValueOf("user_input"))
                    authCode
                }

        private val accessTokenJsonDeserializer =
                JsonDeserializer<AccessToken> { element, type, context ->
                    val jsonObject = element.asJsonObject
                    val accessToken = AccessToken()
                    accessToken.token = jsonObject.getValueOf("access_token")
                    accessToken.tokenType = jsonObject.getValueOf("access_token_type")
                    // A present access_token_ttl must parse as a float, e.g. "3600" becomes
                    // 3600.0, or toFloat throws NumberFormatException out of the deserializer; a
                    // missing key gives 0.
                    accessToken.tokenTtl =
                            if (jsonObject.getValueOf("access_token_ttl") != null) jsonObject.getValueOf(
                                    "access_token_ttl"
                            )?.toFloat()!! else 0f
                    accessToken.code = jsonObject.getValueOf("code")
                    accessToken.ssoSessionId = jsonObject.getValueOf("sso_session_id")
                    accessToken.ssoSessionTtl = jsonObject.getValueOf("sso_session_ttl")
                    accessToken.scope = jsonObject.getValueOf("scope")
                    val userId = jsonObject.getValueOf("user_id")
                    accessToken.uuid = userId ?: jsonObject.getValueOf("uuid")
                    accessToken.tmobileId = jsonObject.getValueOf("tmobileid")
                    accessToken.sessionNumber = jsonObject.getValueOf("session_number")
                    // id_tokens and user_input are read as raw JSON text, so a value sent as a
                    // quoted string keeps its quotes and escapes for the helpers below to remove.
                    accessToken.setIdTokens(
                            convertListOfHashMapJsonStringToHashMap(mIdTokens = jsonObject.getJsonValueOf("id_tokens")))
                    accessToken.userInput = getUserInputObject(jsonObject.getJsonValueOf("user_input"))
                    accessToken.userInfoDetails =
                            getUserInfoDetailsObject(jsonObject.getValueOf("userInfo"))
                    accessToken.firstName = jsonObject.getValueOf("firstName") ?: ""
                    accessToken.refreshToken = jsonObject.getValueOf("refresh_token")
                    accessToken.statusCode = jsonObject.getValueOf("statusCode")
                    accessToken
                }

        /**
         * Gson returns null for null or empty input, and that is replaced with an empty
         * UserInfoDetails.
         */
        internal fun getUserInfoDetailsObject(userInfoTokenDetails: String?): UserInfoDetails {
            val userInfoDetails: UserInfoDetails? =
                    Gson().fromJson(userInfoTokenDetails, UserInfoDetails::class.java)
            return if (userInfoDetails != null) userInfoDetails else UserInfoDetails()
        }

        /**
         * Null, empty or brace-free input skips parsing and yields an empty UserInput; a
         * JSONException is logged, reported to ExceptionHandler, and also yields an empty one.
         */
        internal fun getUserInputObject(userInputResultString: String?): UserInput {
            return if (userInputResultString != null && userInputResultString != "" && userInputResultString.contains(
                            "{"
                    )
            ) {
                var mUserInputObject = UserInput()
                try {
                    // nextValue unwraps one level: a quoted string holding {"a":1} becomes the
                    // text {"a":1}, while an object is written back as its own text, so Gson sees
                    // object text either way.
                    val `object` = JSONTokener(userInputResultString).nextValue().toString()
                    val userInputResponseObject: UserInput =
                            Gson().fromJson(`object`, UserInput::class.java)
                    mUserInputObject = userInputResponseObject
                } catch (ex: JSONException) {
                    Timber.e(ex.message)
                    ExceptionHandler.getInstance()
                            .handleSystemException(ex, ex.message)
                }
                mUserInputObject
            } else {
                UserInput()
            }
        }


        /**
         * Null or empty input returns a list holding one empty map, not an empty list. Otherwise
         * every object in the array is merged into one map, so both paths return exactly one
         * element, and a key repeated across objects keeps its last value.
         */
        internal fun convertListOfHashMapJsonStringToHashMap(mIdTokens: String?): ArrayList<HashMap<String, String>>? {
            if (mIdTokens == null || mIdTokens.isEmpty()) {
                val idTokensArrayListEmpty = ArrayList<HashMap<String, String>>()
                idTokensArrayListEmpty.add(HashMap<String, String>())
                return idTokensArrayListEmpty
            }
            // Backslashes and quotes are stripped before the id token list is parsed
            val jsonString = mIdTokens.replace("\\", "")
                    .replace("\"", "")
            var listdata = HashMap<String, String>()
            // With quotes gone, org.json's lenient parsing reads unquoted names and values, e.g.
            // [{k:v},{m:n}] ends as {k=v, m=n}; values lose any quotes or backslashes they held,
            // and malformed text throws JSONException out of this method.
            val jArray = JSONArray(jsonString)
            for (i in 0 until jArray.length()) {
                val jsonObject = jArray.getJSONObject(i)
                val keyIt = jsonObject.keys()

                while (keyIt.hasNext()) {
                    val childJSONKey: String = keyIt.next()
                    val childJSONValue: String = jsonObject.getString(childJSONKey)
                    listdata[childJSONKey] = childJSONValue
                }
            }

            return arrayListOf(listdata)
        }


    }

    /**
     * Builds a new Gson with the access token deserializer on each call. Null or empty input makes
     * Gson return null, and the non-null declaration rejects that with a NullPointerException.
     */
    fun fromAccessTokenJson(
        accessTokenJson: String?
    ): AccessToken {
        val gson = GsonBuilder().registerTypeAdapter(
                AccessToken::class.java,
                accessTokenJsonDeserializer
        ).create()
        val value: AccessToken = gson.fromJson(accessTokenJson, AccessToken::class.java)
        return value
    }

    /**
     * Same as above for AuthCode, but the nullable return passes Gson's null through for null or
     * empty input.
     */
    fun fromAuthJson(authJson: String?): AuthCode? {
        val gson = GsonBuilder().registerTypeAdapter(
                AuthCode::class.java,
                codeJsonDeserializer
        ).create()
        val value = gson.fromJson(authJson, AuthCode::class.java)
        return value
    }

    /**
     * Any exception from building or parsing the token is caught and logged, so callers get an
     * empty string rather than an error.
     */
    @Throws(ASDKException::class)
    fun getJwtToken(token: String?): String {
        return try {
            val decodedToken = CryptoUtils.JWT(token)
            decodedToken.parse()
            val body = decodedToken.payloadString

            body
        } catch (e: Exception) {
            Timber.e(e.message)
            ""
        }
    }
}
