/*
 * Builds JWTs for HTTP requests from the request's headers plus either the POST body or the GET
 * URL query. Each buildPop method runs the same pipeline: buildEhts and buildMd5Source walk one
 * header map, parsePostBody or parseUrl appends the body or query to both strings, ShieldSignature
 * hashes md5Source with SHA256, and DatPop turns ehts and the hash into the returned token. The
 * WithBase64 variants use getHashWithBase64 and getJwtBase64 instead. Overloads taking a
 * PrivateKey hand it to DatPop. addHeaders lowercases names the same way buildEhts does.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.net.HttpURLConnection;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class IAMHttpUtils {
	/**
	 * Marker appended to ehts when a POST body is part of the hashed input.
	 */
	private static final String BODY = "body";

	/**
	 * Joins the lowercased header names with ';' in the map's iteration order; keys X-A then X-B
	 * give "x-a;x-b", and a null or empty map gives "". Locale.ROOT keeps lowercasing independent
	 * of the device locale. The order must match buildMd5Source, which walks the same map.
	 */
	public String buildEhts(Map<String, String> headersMap) {
		StringBuilder ehtsBuilder = new StringBuilder();

		if (headersMap != null) {
			boolean isFirst = true;
			for (String key : headersMap.keySet()) {
				if (!isFirst) {
					ehtsBuilder.append(';');
				}
				ehtsBuilder.append(key.toLowerCase(Locale.ROOT));
				isFirst = false;
			}
		}

		return ehtsBuilder.toString();
	}

	/**
	 * Concatenates header values with no separator, in the same iteration order buildEhts uses for
	 * names, so the nth name matches the nth value; {X-A=1, X-B=2} gives "12". A null map gives
	 * "", and a null value is appended as the text "null" by StringBuilder.
	 */
	public String buildMd5Source(Map<String, String> headersMap) {

		StringBuilder md5SourceBuilder = new StringBuilder();

		if (headersMap != null) {
			for (Map.Entry<String, String> header : headersMap.entrySet()) {
				md5SourceBuilder.append(header.getValue());
			}
		}
		return md5SourceBuilder.toString();
	}

	/**
	 * Adds the body with all backslashes removed to md5Source and adds ";body" to ehts; a null
	 * body leaves both as they are. Example: ehts "x-a", md5Source "1" and body {\"k\":2} give
	 * "x-a;body" and "1{"k":2}". With an empty header map, ehts becomes ";body".
	 */
	private Pair<String, String> parsePostBody(String ehts, String md5Source, String body) {
		if (body != null) {
			md5Source += body.replace("\\", "");
			ehts += ";" + BODY;
			Timber.d("ehts : " + ehts);
			Timber.d("md5Source : " + md5Source);
		}

		return new Pair<>(ehts, md5Source);
	}

	/**
	 * Appends the URL's query, still percent-encoded as Uri.getEncodedQuery returns it, to
	 * md5Source and appends ";query" to ehts. A URL ending in ?a=1&b=2 adds "a=1&b=2". A null URL
	 * or one with no query adds nothing. Unlike parsePostBody, this method logs both strings in
	 * every case.
	 */
	private Pair<String, String> parseUrl(String ehts, String md5Source, String urlString) {
		String query = null;
		if (urlString != null) {
			Uri uri = Uri.parse(urlString);
			query = uri.getEncodedQuery();
		}

		if (query != null) {
			md5Source += query;
			ehts += ";query";
		}

		Timber.d("ehts : " + ehts);
		Timber.d("md5Source : " + md5Source);
		return new Pair<>(ehts, md5Source);
	}

	/**
	 * POST token without a caller key. A null context is reported to ExceptionHandler as
	 * MISSING_APPLICATION_CONTEXT before any strings are built.
	 */
	public String buildPopForPost(Map<String, String> headersMap, String body, Context context) throws Exception {

		if (context == null) {
			Timber.d("buildPopForPost: Context is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context should not be null");
		}

		String ehts = buildEhts(headersMap);
		String md5Source = buildMd5Source(headersMap);
		// Both strings must come from the same map before the body is added, so the body lands
		// last in ehts and in md5Source.
		Pair<String, String> bodyHashPair = parsePostBody(ehts, md5Source, body);
		ehts = bodyHashPair.first;
		md5Source = bodyHashPair.second;

		// hash it
		String hash = ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, md5Source);
		DatPop datPop = new DatPop(ehts, hash);

		// get the jwt
		String jwt = datPop.getJwt(context);
		Timber.d("jwt : " + jwt);
		return jwt;
	}

	/**
	 * Same POST pipeline, but the PrivateKey goes to DatPop.getJwt. The null-key check sits in the
	 * else branch because its message is read from context, which is known to be non-null there; a
	 * null key is reported as MISSING_INPUT.
	 */
	public String buildPopForPost(Map<String, String> headersMap, String body, Context context, PrivateKey privateKey) throws Exception {

		if (context == null) {
			Timber.d("buildPopForPost: Context is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context should not be null");
		} else if (privateKey == null) {
			Timber.d("buildPopForPost: client private key is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory));
		}

		String ehts = buildEhts(headersMap);
		String md5Source = buildMd5Source(headersMap);
		Pair<String, String> bodyHashPair = parsePostBody(ehts, md5Source, body);
		ehts = bodyHashPair.first;
		md5Source = bodyHashPair.second;

		// hash it
		String hash = ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, md5Source);
		DatPop datPop = new DatPop(ehts, hash);

		// get the jwt
		String jwt = datPop.getJwt(context, privateKey);
		Timber.d("jwt : " + jwt);
		return jwt;
	}

	/**
	 * POST variant whose hash comes from getHashWithBase64 and whose token comes from
	 * getJwtBase64(context).
	 */
	public String buildPopForPostWithBase64(Map<String, String> headersMap, String body, Context context) throws Exception {

		if (context == null) {
			Timber.v("buildPopForPost: Context is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context should not be null");
		}

		String ehts = buildEhts(headersMap);
		String md5Source = buildMd5Source(headersMap);
		Pair<String, String> bodyHashPair = parsePostBody(ehts, md5Source, body);
		ehts = bodyHashPair.first;
		md5Source = bodyHashPair.second;

		// hash it
		String hashBase64 = ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256, md5Source);
		DatPop datPop = new DatPop(ehts, hashBase64);

		// get the jwt
		String jwt = datPop.getJwtBase64(context);
		Timber.v("jwt : " + jwt);
		return jwt;
	}

	/**
	 * Base64 POST variant that passes privateKey to getJwtBase64; its input check covers context.
	 */
	public String buildPopForPostWithBase64(Map<String, String> headersMap, String body, Context context, PrivateKey privateKey) throws Exception {

		if (context == null) {
			Timber.v("buildPopForPost: Context is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context should not be null");
		}
		String ehts = buildEhts(headersMap);
		String md5Source = buildMd5Source(headersMap);

		Pair<String, String> bodyHashPair = parsePostBody(ehts, md5Source, body);
		ehts = bodyHashPair.first;
		md5Source = bodyHashPair.second;

		// hash it
		String hash = ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256, md5Source);
		DatPop datPop = new DatPop(ehts, hash);

		// get the jwt
		String jwt = datPop.getJwtBase64(context, privateKey);
		Timber.v("jwt : " + jwt);
		return jwt;
	}

	/**
	 * GET token: the header names and values come first, then the URL's encoded query, and no
	 * body. Without a query, the token covers the headers alone.
	 */
	public String buildPopForGet(String urlString, Map<String, String> headersMap, Context context) throws Exception {

		if (context == null) {
			Timber.d("buildPopForGet: Context is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context should not be null");
		}

		String ehts = buildEhts(headersMap);
		String md5Source = buildMd5Source(headersMap);

		Pair<String, String> urlHashPair = parseUrl(ehts, md5Source, urlString);
		ehts = urlHashPair.first;
		md5Source = urlHashPair.second;

		// hash it
		String hash = ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, md5Source);
		DatPop datPop = new DatPop(ehts, hash);

		// get the jwt
		String jwt = datPop.getJwt(context);
		Timber.d("jwt : " + jwt);
		return jwt;
	}

	/**
	 * GET variant with a caller key. The key check is in the else branch for the same reason as in
	 * the POST overload.
	 */
	public String buildPopForGet(String urlString, Map<String, String> headersMap, Context context, PrivateKey privateKey) throws Exception {

		if (context == null) {
			Timber.d("buildPopForGet: Context is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context should not be null");
		} else if (privateKey == null) {
			Timber.d("buildPopForGet: client private key is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory));
		}

		String ehts = buildEhts(headersMap);
		String md5Source = buildMd5Source(headersMap);

		Pair<String, String> urlHashPair = parseUrl(ehts, md5Source, urlString);
		ehts = urlHashPair.first;
		md5Source = urlHashPair.second;

		// hash it
		String hash = ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, md5Source);
		DatPop datPop = new DatPop(ehts, hash);

		// get the jwt
		String jwt = datPop.getJwt(context, privateKey);
		Timber.d("jwt : " + jwt);
		return jwt;
	}

	/**
	 * GET variant using getHashWithBase64 and getJwtBase64(context), without a caller key.
	 */
	public String buildPopForGetWithBase64(String urlString, Map<String, String> headersMap, Context context) throws Exception {

		if (context == null) {
			Timber.d("buildPopForGet: Context is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context should not be null");
		}

		String ehts = buildEhts(headersMap);
		String md5Source = buildMd5Source(headersMap);

		Pair<String, String> urlHashPair = parseUrl(ehts, md5Source, urlString);
		ehts = urlHashPair.first;
		md5Source = urlHashPair.second;

		// hash it
		String hash = ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256, md5Source);
		DatPop datPop = new DatPop(ehts, hash);

		// get the jwt
		String jwt = datPop.getJwtBase64(context);
		Timber.d("jwt : " + jwt);
		return jwt;
	}

	/**
	 * Base64 GET variant with a caller key. The key is checked like in buildPopForGet and then
	 * passed to getJwtBase64.
	 */
	public String buildPopForGetWithBase64(String urlString, Map<String, String> headersMap, Context context, PrivateKey privateKey) throws Exception {

		if (context == null) {
			Timber.d("buildPopForGet: Context is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context should not be null");
		} else if (privateKey == null) {
			Timber.d("buildPopForGet: client private key is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory));
		}

		String ehts = buildEhts(headersMap);
		String md5Source = buildMd5Source(headersMap);

		Pair<String, String> urlHashPair = parseUrl(ehts, md5Source, urlString);
		ehts = urlHashPair.first;
		md5Source = urlHashPair.second;

		// hash it
		String hashBase64 = ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256, md5Source);
		DatPop datPop = new DatPop(ehts, hashBase64);

		// get the jwt
		String jwt = datPop.getJwtBase64(context, privateKey);
		Timber.d("jwt : " + jwt);
		return jwt;
	}

	/**
	 * Sets each header on the connection under its lowercased name, so the sent names match those
	 * listed in ehts. A null map is replaced by a new empty HashMap, and the map actually used is
	 * returned, so the result is never null.
	 */
	@SuppressWarnings({"UnusedDeclaration"})
	Map<String, String> addHeaders(HttpURLConnection conn, Map<String, String> headersMap) {

		if (headersMap == null) {
			headersMap = new HashMap<>();
		}

		for (Map.Entry<String, String> headerEntry : headersMap.entrySet()) {
			conn.setRequestProperty(headerEntry.getKey().toLowerCase(Locale.ROOT), headerEntry.getValue());
		}
		return headersMap;
	}

}
