/*
 * Block-wise RSA helper with the same key sources and block loop as RSANew, but Base64 goes
 * through the package's own Base64 class. Every String method, encrypting or decrypting, converts
 * text with CHARSET, so the String encrypt and decrypt methods are inverses when used with a
 * matching key pair. The file-based methods need the keystore path, password and certificate path
 * set first. The certificate key is cached in pubkey, and the keystore is reopened on each
 * private-key call.
 */
package com.zk.ydbsforhn.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;

import javax.crypto.Cipher;

public class RSAUtil {
	/**
	 * Used both to turn text into bytes before encryption and to turn bytes back into text after
	 * decryption; e.g. "ab" becomes the four bytes 61 00 62 00.
	 */
	private static final String CHARSET = "UnicodeLittleUnmarked";
	public static final String CIPHER_ALGORITHM = "RSA/NONE/PKCS1Padding";
	/**
	 * Ciphertext block size; decryption assumes the input is whole 128-byte blocks, e.g. 256 bytes
	 * decrypt as two blocks.
	 */
	private static final int MAX_DECRYPT_BLOCK = 128;
	/**
	 * 128 minus the 11 bytes that PKCS#1 v1.5 padding needs; a 10-character string is 20 UTF-16LE
	 * bytes and fits one block.
	 */
	private static final int MAX_ENCRYPT_BLOCK = 117;

	String userPrivateFile = "";
	String userPrivateFilePassword = "";
	String PublicCertFile = "";
	String certificatestr = "";
	PublicKey pubkey = null;

	public String getUserPrivateFile() {
		return userPrivateFile;
	}

	public void setUserPrivateFile(String userPrivateFile) {
		this.userPrivateFile = userPrivateFile;
	}

	public String getUserPrivateFilePassword() {
		return userPrivateFilePassword;
	}

	public void setUserPrivateFilePassword(String userPrivateFilePassword) {
		this.userPrivateFilePassword = userPrivateFilePassword;
	}

	public String getPublicCertFile() {
		return PublicCertFile;
	}

	public void setPublicCertFile(String publicCertFile) {
		PublicCertFile = publicCertFile;
	}

	/**
	 * Decrypts one block in a single call; the transformation is taken from the key's algorithm
	 * name, so the provider's default mode and padding apply.
	 */
	public byte[] decryptByPublicKey(byte[] data, PublicKey pubkey)
			throws Exception {
		String algorithm = pubkey.getAlgorithm();
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, pubkey);
		return cipher.doFinal(data);
	}

	/**
	 * Picks the entry under the first alias only, and the keystore password doubles as the key
	 * password. A store with no aliases throws NoSuchElementException from nextElement.
	 */
	public PrivateKey getPrivateKey() throws Exception {
		PrivateKey privkey = null;
		KeyStore store = loadKeyStore();
		try {

			Enumeration<String> aliases = store.aliases();
			String keyAlias = aliases.nextElement();
			privkey = (PrivateKey) store.getKey(keyAlias,
					this.userPrivateFilePassword.toCharArray());
		} catch (Exception e) {
			throw e;
		}
		return privkey;
	}

	/**
	 * Creates a PKCS12 store and loads it from userPrivateFile; the stream is closed whether load
	 * succeeds or fails.
	 */
	private KeyStore loadKeyStore() throws Exception {
		KeyStore store = null;
		FileInputStream fis = null;
		try {
			store = KeyStore.getInstance("PKCS12");
			fis = new FileInputStream(this.userPrivateFile);

			store.load(fis, this.userPrivateFilePassword.toCharArray());
			fis.close();
		} catch (Throwable e) {
			if (fis != null) {
				fis.close();
			}
			throw e;
		}

		if (fis != null)
			fis.close();
		return store;
	}

	/**
	 * Encrypts data in one doFinal, so it must fit in a single block.
	 */
	public byte[] encryptByPrivateKey(byte[] data) throws Exception {
		PrivateKey privkey = getPrivateKey();
		String algorithm = privkey.getAlgorithm();
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, privkey);
		return cipher.doFinal(data);
	}

	/**
	 * Returns the certificate file as text, or an empty string after printing the error.
	 */
	public String getCerstrFromFile() {
		try {
			File file = new File(this.PublicCertFile);
			FileReader fileReader = new FileReader(file);
			char[] chars = new char[(int) file.length()];
			fileReader.read(chars);
			String resStr = String.valueOf(chars);
			return resStr;
		} catch (Exception e) {
			e.printStackTrace();

			return "";
		}
	}

	/**
	 * Stores the certificate's public key in pubkey; an exception is printed and leaves the field
	 * unchanged.
	 */
	public void getPubKeyFromFile() {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			FileInputStream in = new FileInputStream(this.PublicCertFile);
			X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
			this.pubkey = cert.getPublicKey();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Base64-decodes the key string to X.509 SubjectPublicKeyInfo bytes for an RSA key; returns
	 * null after printing any error.
	 */
	public static PublicKey getPubKeyFromStr(String keystr) {
		PublicKey publicKey = null;
		try {
			X509EncodedKeySpec pubspec = new X509EncodedKeySpec(
					Base64.decode(keystr));
			publicKey = KeyFactory.getInstance("RSA").generatePublic(pubspec);
			return publicKey;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same pattern for a PKCS#8 private key string, also returning null on failure.
	 */
	public static PrivateKey getPrivateKeyFromStr(String str) throws Exception {
		PrivateKey pripubkey = null;
		try {
			byte[] prikeybytes = Base64.decode(str);

			PKCS8EncodedKeySpec prispec = new PKCS8EncodedKeySpec(prikeybytes);
			pripubkey = KeyFactory.getInstance("RSA").generatePrivate(prispec);
			return pripubkey;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Encodes str as UTF-16LE, block-encrypts it with the string key and returns Base64 text. For
	 * example, 100 characters give 200 bytes, which become two blocks and 256 ciphertext bytes.
	 */
	public static String encryptByPublicKey(String str, String pubkeystr)
			throws Exception {
		byte[] data = str.getBytes(CHARSET);
		byte[] result = encryptByPubKeyStr(data, pubkeystr);
		return new String(Base64.encodeBytes(result));
	}

	/**
	 * Exact inverse of encryptByPublicKey(String, String) given the matching private key.
	 */
	public static String decryptByPrivateKey(String str, String keystr)
			throws Exception {
		byte[] data = Base64.decode(str);
		byte[] result = decryptByPrivateKeyStr(data, keystr);

		return new String(result, CHARSET);

	}

	/**
	 * Walks data in 128-byte steps, decrypting each step in its own doFinal and appending the
	 * result. offSet is set to i × 128 after each pass, and an empty array returns empty without
	 * the loop running.
	 */
	public static byte[] decryptByPrivateKeyStr(byte[] data, String pubkeystr)
			throws Exception {
		PrivateKey prikey = getPrivateKeyFromStr(pubkeystr);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, prikey);

		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;

		int i = 0;
		while (inputLen - offSet > 0) {
			byte[] cache;
			if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
				cache = cipher.doFinal(data, offSet, MAX_DECRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}

			out.write(cache, 0, cache.length);
			i++;
			offSet = i * MAX_DECRYPT_BLOCK;
		}
		byte[] decryptedData = out.toByteArray();
		out.close();
		return decryptedData;
	}
	
	/**
	 * Walks data in 117-byte steps, with the final step taking the remainder; e.g. 200 bytes give
	 * pieces of 117 and 83, each expanding to a 128-byte block.
	 */
	public static byte[] encryptByPubKeyStr(byte[] data, String pubkeystr)
			throws Exception {
		PublicKey pubkey = getPubKeyFromStr(pubkeystr);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, pubkey);

		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;

		int i = 0;
		while (inputLen - offSet > 0) {
			byte[] cache;
			if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
				cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}

			out.write(cache, 0, cache.length);

			i++;
			offSet = i * MAX_ENCRYPT_BLOCK;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return encryptedData;
	}
	
	/**
	 * Loads the certificate key only while pubkey is null, then runs the same 117-byte loop.
	 */
	public byte[] encryptByPublicKey(byte[] data) throws Exception {
		if (this.pubkey == null) {
			getPubKeyFromFile();
		}
		PublicKey publickey = this.pubkey;
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, publickey);

		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;

		int i = 0;
		while (inputLen - offSet > 0) {
			byte[] cache;
			if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
				cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}

			out.write(cache, 0, cache.length);

			i++;
			offSet = i * MAX_ENCRYPT_BLOCK;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return encryptedData;
	}

	public String encryptByPublicKey(String str) throws Exception {
		byte[] data = str.getBytes(CHARSET);
		byte[] result = encryptByPublicKey(data);
		return new String(Base64.encodeBytes(result));
	}
	
	/**
	 * Decrypts 128-byte blocks with the keystore key, fetched anew on each call.
	 */
	public byte[] decryptByPrivateKey(byte[] data) throws Exception {
		PrivateKey privkey = getPrivateKey();
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, privkey);

		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;

		int i = 0;
		while (inputLen - offSet > 0) {
			byte[] cache;
			if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
				cache = cipher.doFinal(data, offSet, MAX_DECRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}

			out.write(cache, 0, cache.length);
			i++;
			offSet = i * MAX_DECRYPT_BLOCK;
		}
		byte[] decryptedData = out.toByteArray();
		out.close();
		return decryptedData;
	}

	/**
	 * Base64 decode, block decrypt, then UTF-16LE decode.
	 */
	public String decryptByPrivateKey(String str) throws Exception {
		byte[] data = Base64.decode(str);
		byte[] result = decryptByPrivateKey(data);
		return new String(result, CHARSET);
	}
}
