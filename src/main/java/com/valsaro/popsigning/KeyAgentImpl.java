/*
 * Implements KeyAgent as a lazily created singleton that checks arguments and delegates to one
 * KeyPairHelper. Each method first reports a null context as MISSING_APPLICATION_CONTEXT and a
 * null or empty alias, version or key string as MISSING_INPUT, then calls the helper. The encode
 * methods fetch the key pair themselves through getKeyPair with the static
 * AsdkContextProvider.context; if that context is null, the lookup reports a missing context.
 */
package com.valsaro.popsigning;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import java.security.KeyPair;

import javax.crypto.interfaces.DHPublicKey;

import timber.log.Timber;

public class KeyAgentImpl implements KeyAgent {

    /**
     * Created once with the singleton, so every caller of getInstance shares this helper.
     */
    private KeyPairHelper keyPairHelper = new KeyPairHelper();

    private static KeyAgentImpl keyAgent;

    private KeyAgentImpl() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances. The private
     * constructor leaves this method as the way to get one.
     */
    public static synchronized KeyAgentImpl getInstance() {
        if (keyAgent == null) {
            keyAgent = new KeyAgentImpl();
        }
        return keyAgent;
    }

    @Override
    public KeyPair generateKeyPair(Context context) throws ASDKException {
        if (context == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        return keyPairHelper.generateNewDeviceKeys(context);
    }

    @Override
    public KeyPair generateKeyPair(Context context, String alias, String version) throws ASDKException {
        if (context == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        // Alias and version are both required; either one being null or empty is reported as
        // MISSING_INPUT.
        if (alias == null || alias.isEmpty() || version == null || version.isEmpty()) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Alias and shared secret are needed");
        }
        return keyPairHelper.generateNewDeviceKeys(context, alias, version);
    }

	@Override
	public KeyPair getKeyPair(Context context) throws ASDKException {
		if (context == null) {
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
		}
		return keyPairHelper.getKeyPair(context);
	}

	@Override
	public KeyPair getKeyPair(Context context, String alias) throws ASDKException {
		if (context == null) {
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
		}
		if (alias == null || alias.isEmpty()) {
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Alias is needed");
		}
		return keyPairHelper.getKeyPair(context, alias);
	}

	@Override
	public String encodeDHPublicKey(String alias, String version) throws ASDKException {
		if (alias == null || alias.isEmpty()) {
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Alias is needed");
		}

		if (version == null || version.isEmpty()) {
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
		}
		KeyPair keyPair = getKeyPair(AsdkContextProvider.context, alias);//No I18n
		if (keyPair == null) {
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "key not found");
		}
		try {
			// The cast throws ClassCastException when the stored public key is not a DHPublicKey.
			// That case is reported as UN_SUPPORTED_OPERATION through handleSystemException, and
			// if the handler returns, the method falls through to return an empty string.
			return keyPairHelper.encodeDHPublicKey((DHPublicKey) keyPair.getPublic(), version);//No I18n
		} catch (ClassCastException e) {
			ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, "Public Key is not of type Diffie-Hellman");//No I18n
		}

		return "";
	}


	@Override
	public String encodeDHPublicKey(String version) throws ASDKException {
		if (version == null || version.isEmpty()) {
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
		}
		// Looks up the key pair that the alias-free getKeyPair returns, using the globally
		// provided context.
		KeyPair keyPair = getKeyPair(AsdkContextProvider.context);
		if (keyPair == null) {
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "key not found");
		}
		try {
			return keyPairHelper.encodeDHPublicKey((DHPublicKey) keyPair.getPublic(), version);
		} catch (ClassCastException e) {
			ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, "Public Key is not of type Diffie-Hellman");//No I18n
		}

		return "";
	}

	@Override
	public DHPublicKey decodeDHPublicKey(String keyString, String version) throws ASDKException {
		if (keyString == null || keyString.isEmpty()) {
			Timber.e("KeyAgent decodeDHPublicKey KeyString is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Encoded key is needed");
		}
		if (version == null || version.isEmpty()) {
			Timber.e("KeyAgent decodeDHPublicKey keyEncoding is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
		}

		// The helper does the decoding after the key string and version are both required to be
		// non-empty; the result is logged through toString.
		DHPublicKey dhPublicKey = keyPairHelper.decodeDHPublicKey(keyString, version);
		Timber.d("KeyAgent decodeDHPublicKey " + dhPublicKey.toString());
		return dhPublicKey;
	}

	@Override
	public int keyBitSizeByAlgo(String version) throws ASDKException {
		if (version == null || version.isEmpty()) {
			Timber.e("KeyAgent keyBitSizeByAlgo: algorithm is missing");
			ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Algorithm is needed");
		}

		return keyPairHelper.keyBitSizeByAlgo(version);
	}

	/**
	 * Calls destroy on the shared helper. The same helper object stays in the field and is used by
	 * later calls.
	 */
	public void releaseLeaks() {
		keyPairHelper.destroy();
	}
}
