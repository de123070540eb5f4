/*
 * Contract for device key pairs and their Diffie-Hellman public keys. Key pairs are generated or
 * fetched with or without an alias, public keys are encoded to and decoded from strings according
 * to a version string, and keyBitSizeByAlgo maps that version to a key size. Failures surface as
 * ASDKException.
 */
package com.valsaro.popsigning;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.security.KeyPair;

import javax.crypto.interfaces.DHPublicKey;

public interface KeyAgent {
	KeyPair generateKeyPair(Context context) throws ASDKException;

	KeyPair generateKeyPair(Context context, String alias, String version) throws ASDKException;

	KeyPair getKeyPair(Context context) throws ASDKException;

	KeyPair getKeyPair(Context context, String alias) throws ASDKException;

	String encodeDHPublicKey(String version) throws ASDKException;

	String encodeDHPublicKey(String alias, String version) throws ASDKException;

	DHPublicKey decodeDHPublicKey(String keyString, String version) throws ASDKException;

	int keyBitSizeByAlgo(String version) throws ASDKException;
}
