/*
 * Encrypts byte values with an AES key and stores them Base64-encoded in an app-private
 * SharedPreferences file. The AES key is kept in the same file only in wrapped form, under an RSA
 * key pair generated in the Android keystore. Construction makes sure the keystore pair and the
 * wrapped AES key exist, creating them when absent. Each read or write then unwraps the AES key
 * and loads the stored IV into the shared iv field before running AES/CBC. One set of methods uses
 * a fixed alias and fixed preference names, and a parallel set scopes the pair, key, IV and
 * entries by a caller-given alias; failures are logged and passed to ExceptionHandler.
 */
package com.valsaro.popsigning;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

import timber.log.Timber;

/* This class is responsible for writing/getting data securely in shared preferences,
 * encrypted with an AES key that is wrapped by an RSA key pair held in the Android keystore.
 */
public class SecureStorage {

	/* Change this flag when running the sdk in debug mode*/
	private static final boolean DEBUG = false;

	/**
	 * RSA with PKCS#1 v1.5 padding, used only to wrap and unwrap the AES key with the keystore
	 * pair, never to encrypt stored values.
	 */
	private static final String KEYSTORE_CIPHER = "RSA/ECB/PKCS1Padding";
	private static final String KEYSTORE_ALGO = "RSA";
	/**
	 * Key size in bits passed to the AES KeyGenerator; 256 bits gives a 32-byte key.
	 */
	private static final int ENCRYPTION_KEY_SIZE = 256;
	private static final String ENCRYPTION_ALGO = "AES";
	/**
	 * Cipher for stored values. CBC needs the 16-byte iv, and PKCS5 padding grows each value to
	 * the next multiple of 16 bytes, e.g. 20 bytes encrypt to 32.
	 */
	private static final String ENCRYPTION_CIPHER = "AES/CBC/PKCS5Padding";
	/**
	 * SecureRandom algorithm that seeds the AES KeyGenerator in create_encryption_key.
	 */
	private static final String SECURE_RANDOM_ALGO = "SHA1PRNG";

    /**
     * Keystore alias of the default RSA pair, also returned by getDefaultAlias; the alias-taking
     * methods treat a key equal to it as the default and use the two preference names below.
     */
    private static final String KEY_ALIAS = "com.valsaro.tmoid.sdk.impl.inbound.dat.utils.SecureStorage" + "_KEY_ALIAS";
    /**
     * Preference entry holding the Base64 wrapped AES key for the default alias; write and read
     * pass an attribute equal to this name to ExceptionHandler as invalid.
     */
    private static final String ENCRYPTION_KEY_PREFFERENCE_NAME = "com.valsaro.tmoid.sdk.impl.inbound.dat.utils.SecureStorage" + "_ENCRYPTION_KEY";
    /**
     * Preference entry holding the Base64 IV that goes with the default wrapped key.
     */
    private static final String ENCRYPTION_IV_PREFFERENCE_NAME = "com.valsaro.tmoid.sdk.impl.inbound.dat.utils.SecureStorage" + "_ENCRYPTION_IV";

	/**
	 * One RSA cipher reused for wrapping and unwrapping; each use re-inits it with the mode and
	 * key it needs, so all calls on an instance share its state.
	 */
	private Cipher keystore_cypher;

	/**
	 * IV shared by every AES encrypt and decrypt call. The starting value is replaced by
	 * CryptoUtils.generateRandomBlob(16) when a key is created, and by the stored IV each time a
	 * key lookup finds both entries, so it must be loaded before the AES cipher is initialized.
	 */
	byte[] iv = "1234567812345678".getBytes(Charset.forName("ASCII"));
	/**
	 * Milliseconds added to the current time to set the certificate end date of a generated RSA
	 * pair.
	 */
	private static final long KEY_LIFETIME = 15768000000000L;
	private String sharedPrefsName;
	private Context ctx;
	/**
	 * Default locale captured at construction so setLocale can put it back after the keystore
	 * work.
	 */
	private Locale initialLocale;

	/**
	 * Holds LockClass for the whole setup. The default locale is switched to English for the
	 * keystore work and restored on every path, including a rethrown or uncaught exception.
	 */
	public SecureStorage(final String sharedPrefsName, final Context context) throws ASDKException {
		// synchronized with LockClass during initialize method
		synchronized (LockClass.getInstance()) {
			// Assigned before anything else because setLocale reads the resources of ctx.
			ctx = context;
			try {
				// Saved before the switch so the catch and finally blocks can restore it whichever
				// step fails.
				initialLocale = Locale.getDefault();
				setLocale(Locale.ENGLISH);
				this.sharedPrefsName = sharedPrefsName;
				keystore_cypher = Cipher.getInstance(KEYSTORE_CIPHER);

				KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
				// Without the pair, a wrapped key left in preferences can't be unwrapped, so the
				// whole preferences file is cleared before a new pair is made; this also drops
				// every value written earlier, alias-scoped ones included.
				if (!keyStore.containsAlias(KEY_ALIAS)) {
					ctx.getSharedPreferences(this.sharedPrefsName, Context.MODE_PRIVATE).edit().clear().apply();
					initialize_encryptionKeyGuardianKey(ctx, KEY_ALIAS);
				}
				// check if the encryption key is actually initialized and fully ready to use
				try {
					// getEncryptionKey returns null when the wrapped-key or IV entry is absent,
					// e.g. right after the clear above, and a new AES key and IV are then created.
					if (getEncryptionKey() == null) {
						initialize_encryptionKey();
					}
				} catch (final InvalidKeyException exception) {
					Timber.e(exception, "Error initializing encryption key. Retrying...");
					// An InvalidKeyException means the stored pair can't be used for unwrapping,
					// so the pair is deleted and regenerated under the same alias and the key
					// lookup is repeated.
					keyStore.deleteEntry(KEY_ALIAS);
					initialize_encryptionKeyGuardianKey(ctx, KEY_ALIAS);
					Timber.d("Removed old keyPair & Generate new KeyPair....");
					if (getEncryptionKey() == null) {
						initialize_encryptionKey();
					}
				}
				// Final check that the default alias resolves to a key pair; a missing entry is
				// reported through ExceptionHandler.
				getKeystoreKeyPair();

				setLocale(initialLocale);

			} catch (NoSuchPaddingException | CertificateException | NoSuchAlgorithmException | KeyStoreException
			    | IOException | NullPointerException | IllegalBlockSizeException | InvalidKeyException e) {
				setLocale(initialLocale);
				Timber.e(e, "Secure storage failed at initialization");
                ExceptionHandler.getInstance().handleSystemException(e,"SecureStorage failed at initialization");
			} finally {
				setLocale(initialLocale);
			}
		}
	}

    /*Create secure storage*/
	public SecureStorage(final String sharedPrefsName, final Context context, final String key) throws ASDKException {

		// Unlike the default-alias constructor, this one takes no LockClass lock, doesn't clear
		// preferences when the pair is missing and has no InvalidKeyException retry.
		ctx = context;
		try {
			initialLocale = Locale.getDefault();
			setLocale(Locale.ENGLISH);
			this.sharedPrefsName = sharedPrefsName;
			keystore_cypher = Cipher.getInstance(KEYSTORE_CIPHER);

			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			if (!keyStore.containsAlias(key)) {
				initialize_encryptionKeyGuardianKey(context, key);
			}

			// The alias-scoped lookup picks preference names by comparing key with
			// getDefaultAlias, so passing the default alias reads the same entries as the other
			// constructor.
			if (getEncryptionKey(key) == null) {
				initialize_encryptionKey(key);
			}
			getKeystoreKeyPair(key);
			setLocale(initialLocale);

		} catch (NoSuchPaddingException | CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException | NullPointerException e) {
			setLocale(initialLocale);
			Timber.e(e, "Secure storage failed at initialization");
            ExceptionHandler.getInstance().handleSystemException(e,"Secure storage failed at initialization");
		} finally {
			setLocale(initialLocale);
		}
	}
	/**
	 * Sets both the JVM default locale and the locale of the context's resource configuration, so
	 * it needs a non-null ctx.
	 */
	private void setLocale(final Locale locale) {
		Locale.setDefault(locale);
		Resources res = ctx.getResources();
		Configuration config = res.getConfiguration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * Makes a new AES key, wraps it with the default pair's public key and stores it with a new
	 * IV; afterwards values encrypted under the old key or IV no longer decrypt. It synchronizes
	 * on LockClass.getInstance(), as getEncryptionKey does, since both use the shared RSA cipher
	 * and iv.
	 */
	private void initialize_encryptionKey() throws ASDKException, InvalidKeyException, IllegalBlockSizeException {
		synchronized (LockClass.getInstance()) {
			Key encryptionKey = create_encryption_key();
			// Uses the default alias, so the constructor's alias check must already have generated
			// the pair.
			KeyPair pair = getKeystoreKeyPair();
            // Wrapping the AES key with the keystore public key
            keystore_cypher.init(Cipher.WRAP_MODE, pair.getPublic());

			// The wrapped key is binary RSA output, Base64-encoded without line breaks so it fits
			// a string preference.
			String wrappedAES = Base64.encodeToString(keystore_cypher.wrap(encryptionKey), Base64.NO_WRAP);
			SharedPreferences.Editor editor = ctx.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE).edit();
			editor.putString(ENCRYPTION_KEY_PREFFERENCE_NAME, wrappedAES);
            // The new IV stays in the field for the following writes and is stored beside the key;
            // both entries go through one editor, so a single apply commits them together.
            this.iv = CryptoUtils.generateRandomBlob(16);
			editor.putString(ENCRYPTION_IV_PREFFERENCE_NAME, Base64.encodeToString(this.iv, Base64.NO_WRAP));
			// apply writes to disk asynchronously but updates the in-memory preferences at once,
			// so a following getEncryptionKey sees the new entries.
			editor.apply();
		}
	}

	/**
	 * Alias-scoped key and IV are stored as key + "_ENCRYPTION_KEY" and key + "_ENCRYPTION_IV",
	 * except for the default alias, which uses the default-constructor names.
	 * Wrap failures go to the handler instead of being thrown.
	 */
	private void initialize_encryptionKey(final String key) throws ASDKException {
		Key encryptionKey = create_encryption_key();
		// Same steps as the default version but using the pair under key, and without the
		// LockClass lock.
		KeyPair pair = getKeystoreKeyPair(key);
		try {
			// Wrapping the AES key with the keystore public key
			keystore_cypher.init(Cipher.WRAP_MODE, pair.getPublic());

			String wrappedAES = Base64.encodeToString(keystore_cypher.wrap(encryptionKey), Base64.NO_WRAP);
			SharedPreferences.Editor editor = ctx.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE).edit();
			editor.putString(key.equals(getDefaultAlias()) ? ENCRYPTION_KEY_PREFFERENCE_NAME : key + "_ENCRYPTION_KEY", wrappedAES);
            this.iv = CryptoUtils.generateRandomBlob(16);
			editor.putString(key.equals(getDefaultAlias()) ? ENCRYPTION_IV_PREFFERENCE_NAME : key + "_ENCRYPTION_IV",
			    Base64.encodeToString(this.iv, Base64.NO_WRAP));

			editor.apply();

		} catch (InvalidKeyException | IllegalBlockSizeException e) {
			Timber.e(e, "Cipher error, review the public keypair");
            ExceptionHandler.getInstance().handleSystemException(e,"Cipher error, review the public keypair");
		}
	}

	/**
	 * Loads the default alias's private key and its certificate's public key. A missing or non-key
	 * entry is raised as KeyStoreException only to be caught below and reported with its message,
	 * and null is returned if the handler returns.
	 */
	private KeyPair getKeystoreKeyPair() throws ASDKException {
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			// check with the default key alias
			if (!keyStore.containsAlias(KEY_ALIAS) || !keyStore.isKeyEntry(KEY_ALIAS)) {
				throw new KeyStoreException("Alias not found in keystore");
			}

			// The password is null because Android keystore entries take none; the public key
			// comes from the self-signed certificate made at generation.
			final PrivateKey privateKey = (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
			final PublicKey publicKey = keyStore.getCertificate(KEY_ALIAS).getPublicKey();
			return new KeyPair(publicKey, privateKey);

		} catch (KeyStoreException | CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException e) {
			Timber.e(e, "Error creating the keypair");
            ExceptionHandler.getInstance().handleSystemException(e,e.getMessage());
		} catch (IOException e) {
			Timber.e(e, "Error creating the keypair");
			ExceptionHandler.getInstance().handleIOException(e);
		}
		return null;
	}

	/**
	 * Alias-scoped twin of the method above, looking up the entry under key.
	 */
	private KeyPair getKeystoreKeyPair(final String key) throws ASDKException {
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			if (!keyStore.containsAlias(key) || !keyStore.isKeyEntry(key)) {
				throw new KeyStoreException("Alias not found in keystore");
			}

			final PrivateKey privateKey = (PrivateKey) keyStore.getKey(key, null);
			final PublicKey publicKey = keyStore.getCertificate(key).getPublicKey();
			return new KeyPair(publicKey, privateKey);

		} catch (KeyStoreException | CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException e) {
			Timber.e(e, "Error creating the keypair");
            ExceptionHandler.getInstance().handleSystemException(e,e.getMessage());
		} catch (IOException e) {
			Timber.e(e, "Error creating the keypair");
			ExceptionHandler.getInstance().handleIOException(e);
		}
		return null;
	}

	/**
	 * Generates a new default encryption key; anything written before can no longer be read.
	 */
	public void re_init_AnyStoredInfoWillBeLost() throws ASDKException, IllegalBlockSizeException, InvalidKeyException {
		// Uses the default alias only; keys and values under other aliases are left as they are.
		initialize_encryptionKey();
	}

	/**
	 * Generates an RSA pair inside the Android keystore under keyAlias, with a self-signed
	 * certificate whose subject is "CN=" plus the alias, serial 1 and validity from now to now
	 * plus KEY_LIFETIME. It is synchronized on this instance only, and KeyPairGeneratorSpec needs
	 * API 18, which the annotation states.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	synchronized private void initialize_encryptionKeyGuardianKey(final Context context, final String keyAlias) throws ASDKException {
		final long currentTime = System.currentTimeMillis();
		final Date start = new Date();
		final Date end = new Date(currentTime + KEY_LIFETIME);
		KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(keyAlias)
		    .setSerialNumber(BigInteger.ONE).setStartDate(start).setEndDate(end)
		    .setSubject(new X500Principal("CN=" + keyAlias)).build();

		KeyPairGenerator gen;
		try {
			gen = KeyPairGenerator.getInstance(KEYSTORE_ALGO, "AndroidKeyStore");
			gen.initialize(spec);
			// The returned pair isn't kept: generation stores it in the keystore under the alias,
			// where getKeystoreKeyPair finds it.
			gen.generateKeyPair();

		} catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException exception) {
			Timber.e(exception, "Error initializing the KeyPairGenerator");
            ExceptionHandler.getInstance().handleSystemException(exception,"Error initializing the KeyPairGenerator");
		}
	}

	/**
	 * Returns a fresh 256-bit AES key, or null after an unavailable algorithm is reported to
	 * ExceptionHandler and the handler returns.
	 */
	private Key create_encryption_key() throws ASDKException {
		try {
			SecureRandom rand = SecureRandom.getInstance(SECURE_RANDOM_ALGO);
			KeyGenerator keygen = KeyGenerator.getInstance(ENCRYPTION_ALGO);
			keygen.init(ENCRYPTION_KEY_SIZE, rand);
			return keygen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			Timber.e(e, "Bad algorithm");
            ExceptionHandler.getInstance().handleSystemException(e,"Bad algorithm");
		}
		return null;
	}

	/**
	 * Unwraps the stored AES key with the default pair's private key and, as a side effect, loads
	 * the stored IV into iv so the caller's cipher uses the IV paired with this key. Returns null
	 * when either preference entry is missing, which the constructor takes as a cue to create the
	 * key.
	 */
	private SecretKey getEncryptionKey() throws ASDKException {
		// synchronized because it is using internal KeyPair.
		synchronized (LockClass.getInstance()) {
			final KeyPair pair = getKeystoreKeyPair();
            SecretKey decryptedAESKey = null;
            final SharedPreferences pref = ctx.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
			final String encryptedAESKey = pref.getString(ENCRYPTION_KEY_PREFFERENCE_NAME, null);
			if (encryptedAESKey == null) {
				return null;
			}
			final String encryptedIV = pref.getString(ENCRYPTION_IV_PREFFERENCE_NAME, null);
			if(encryptedIV == null){
				return null;
			}
			// Set before unwrapping, so iv is updated even if the unwrap then fails.
			this.iv = Base64.decode(encryptedIV,Base64.NO_WRAP);

			try {
				// Re-inits the shared RSA cipher to unwrap mode, replacing any wrap mode set
				// earlier.
				keystore_cypher.init(Cipher.UNWRAP_MODE, pair.getPrivate());
				decryptedAESKey = (SecretKey) keystore_cypher.unwrap(Base64.decode(encryptedAESKey,
				    Base64.NO_WRAP), ENCRYPTION_ALGO, Cipher.SECRET_KEY);
			} catch (NoSuchAlgorithmException | InvalidKeyException e) {
				Timber.e(e, "Check unwrap methods, something is wrong with key");
                ExceptionHandler.getInstance().handleSystemException(e,"Check unwrap methods, something is wrong with key");
			}
			return decryptedAESKey;
		}
	}

	/**
	 * Alias-scoped twin: it uses the default entry names when key equals getDefaultAlias and the
	 * key-suffixed names otherwise, and unlike the default version it takes no LockClass lock.
	 */
	private SecretKey getEncryptionKey(final String key) throws ASDKException {
		SecretKey decryptedAESKey = null;
		try {
			final KeyPair pair = getKeystoreKeyPair(key);
			final SharedPreferences pref = ctx.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);

			final String encryptedAESKey = key.equals(getDefaultAlias()) ? pref.getString(
			    ENCRYPTION_KEY_PREFFERENCE_NAME, null) : pref.getString(key + "_ENCRYPTION_KEY",
			    null);
			if (encryptedAESKey == null) {
				return null;
			}
			final String encryptedIV = key.equals(getDefaultAlias()) ? pref.getString(ENCRYPTION_IV_PREFFERENCE_NAME, null)
			    : pref.getString(key + "_ENCRYPTION_IV", null);
			if (encryptedIV == null) {
				return null;
			}
			this.iv = Base64.decode(encryptedIV, Base64.NO_WRAP);

			keystore_cypher.init(Cipher.UNWRAP_MODE, pair.getPrivate());
			decryptedAESKey = (SecretKey) keystore_cypher.unwrap(Base64.decode(encryptedAESKey, Base64.NO_WRAP),
			    ENCRYPTION_ALGO, Cipher.SECRET_KEY);
		} catch (NoSuchAlgorithmException | InvalidKeyException e) {
			Timber.e(e, "Invalid Key or bad algorithm");
            ExceptionHandler.getInstance().handleSystemException(e,"Invalid Key or bad algorithm");
		}
		return decryptedAESKey;
	}

	/**
	 * Checks the arguments here; do_write repeats the checks and also guards the wrapped-key entry
	 * name.
	 */
	public void write(final String attribute, final byte[] obj) throws ASDKException {
		if (attribute == null || attribute.isEmpty() || obj == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"Missing name or data, please make to use a valid name and data");
		}
		do_write(attribute, obj);
	}

	/**
	 * Values are stored under key + attribute, e.g. key "acct" and attribute "pin" give the entry
	 * "acctpin".
	 */
	public void write(final String attribute, final byte[] obj, final String key) throws ASDKException {
		if (attribute == null || attribute.isEmpty() || obj == null || key == null || key.isEmpty()) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"check name, data or alias, all of those parameters should be valid");
		}
		do_write(attribute, obj, key);
	}

	private void do_write(final String attribute, final byte[] obj) throws ASDKException {
		if (attribute == null || attribute.isEmpty() || obj == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"missing name or data, please make to use a valid name and data");
		}
		// Guards the default wrapped-key entry, which a write under that name would replace with
		// ciphertext.
		if (ENCRYPTION_KEY_PREFFERENCE_NAME.equals(attribute)) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.INVALID_ARGUMENTS,"name invalid");
		}
		try {
			// This call also sets iv to the stored IV, so the cipher below must be initialized
			// after it.
			SecretKey encryptionKey = getEncryptionKey();

			SharedPreferences.Editor editor = ctx.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE).edit();

			Cipher cipher = Cipher.getInstance(ENCRYPTION_CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, encryptionKey, new IvParameterSpec(iv));

			byte[] encrypted = cipher.doFinal(obj);
			// Stored as Base64 without line breaks; read decodes with the same flag.
			editor.putString(attribute, Base64.encodeToString(encrypted, Base64.NO_WRAP));
			editor.apply();
		} catch (final InvalidKeyException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
		    | IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException exception) {
			Timber.e(exception, "Failed writing key to preferences");
            ExceptionHandler.getInstance().handleSystemException(exception,"Failed writing key to preferences");
		}
	}

	private void do_write(final String attribute, final byte[] obj, final String key) throws ASDKException {
		if (attribute == null || attribute.isEmpty() || obj == null || key == null || key.isEmpty()) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"Check name, data or alias, all of those parameters should be valid");
		}
		// The second test matches attribute "_ENCRYPTION_KEY"; with key "acct", both forms would
		// reach the entry "acct_ENCRYPTION_KEY" that holds the wrapped key.
		if ((key + "_ENCRYPTION_KEY").equals(attribute) || (key + "_ENCRYPTION_KEY").equals(key + attribute)) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.INVALID_ARGUMENTS,"name invalid");
		}
		try {
			SecretKey encryptionKey = getEncryptionKey(key);

			SharedPreferences.Editor editor = ctx.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE).edit();

			Cipher cipher = Cipher.getInstance(ENCRYPTION_CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, encryptionKey, new IvParameterSpec(iv));

			byte[] encrypted = cipher.doFinal(obj);
			final String strKey = Base64.encodeToString(encrypted, Base64.NO_WRAP);
			// The entry name is the plain concatenation of key and attribute, with no separator.
			editor.putString(key + attribute, strKey);
			editor.apply();
		} catch (final InvalidKeyException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
		    | IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException exception) {
			Timber.e(exception, "Failed writing key to preferences");
            ExceptionHandler.getInstance().handleSystemException(exception,"Failed writing key to preferences");
		}
	}

	/**
	 * Returns the decrypted bytes, or null when no entry exists for attribute, or when a crypto
	 * failure is reported to ExceptionHandler and the handler returns.
	 */
	public byte[] read(final String attribute) throws ASDKException {
		if (attribute == null || attribute.isEmpty()) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"Missing name, name is require to continue");
		}
		byte[] decrypted = null;
		try {
			if (ENCRYPTION_KEY_PREFFERENCE_NAME.equals(attribute)) {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.INVALID_ARGUMENTS,"name invalid");
			}

			// Loads iv from preferences as a side effect, which the DECRYPT init below depends on.
			SecretKey encryptionKey = getEncryptionKey();

			SharedPreferences pref = ctx.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);

			Cipher cipher = Cipher.getInstance(ENCRYPTION_CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, encryptionKey, new IvParameterSpec(iv));

			String encryptedData = pref.getString(attribute, null);
			// A missing entry leaves decrypted null rather than raising an error.
			if (encryptedData != null) {
				decrypted = cipher.doFinal(Base64.decode(encryptedData, Base64.NO_WRAP));
			}
		} catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException
		    | NoSuchPaddingException | InvalidAlgorithmParameterException exception) {
			Timber.e(exception, "Failed reading keys from storage");
            ExceptionHandler.getInstance().handleSystemException(exception,"Failed reading keys from storage");
		}
		return decrypted;
	}

	/**
	 * Reads the entry key + attribute and decrypts it with the key and IV stored for that alias.
	 */
	public byte[] read(final String attribute, final String key) throws ASDKException {
		if (attribute == null || attribute.isEmpty() || key == null || key.isEmpty()) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"Name and alias are required");
		}
		byte[] decrypted = null;
		try {
			if ((key + "_ENCRYPTION_KEY").equals(attribute)) {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.INVALID_ARGUMENTS,"name invalid");
			}

			SecretKey encryptionKey = getEncryptionKey(key);

			SharedPreferences pref = ctx.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);

			Cipher cipher = Cipher.getInstance(ENCRYPTION_CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, encryptionKey, new IvParameterSpec(iv));

			String encryptedData = pref.getString(key + attribute, null);
            if (encryptedData != null) {
				decrypted = cipher.doFinal(Base64.decode(encryptedData, Base64.NO_WRAP));
			}
		} catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException

		| NoSuchPaddingException | InvalidAlgorithmParameterException exception) {
			Timber.e(exception, "Failed reading keys from storage");
            ExceptionHandler.getInstance().handleSystemException(exception,"Failed reading keys from storage");

		}
		return decrypted;
	}

	/**
	 * Looks up the raw entry name with no alias prefix, so for alias-scoped values the caller
	 * passes key + attribute; it tests presence only and decrypts nothing.
	 */
	public boolean hasValueForKey(final String key) throws ASDKException {
		if (key == null || key.isEmpty()) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"Missing key, please make sure is a valid key");
		}
		SharedPreferences pref = ctx.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
		return (pref.getString(key, null) != null);
	}

    /**
     * Removes the entry by its exact raw name, with no alias prefix and no check against the key
     * or IV entry names.
     */
    public void removeKey(final String key) throws ASDKException {
        if (key == null || key.isEmpty()) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT,"Missing key, please make sure is a valid key");
        }
        SharedPreferences.Editor editor = ctx.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    public synchronized String getDefaultAlias() {
        return KEY_ALIAS;
    }

	/**
	 * Drops the context reference; setLocale and every preferences access need ctx, so setCtx must
	 * be called before the instance is used again.
	 */
	public void releaseContext() {
		this.ctx = null;
	}

	/**
	 * Fills in a context only after releaseContext has cleared it; an existing context is kept.
	 */
	public void setCtx(final Context context) {
		if (this.ctx == null) {
			this.ctx = context;
		}
	}
}
