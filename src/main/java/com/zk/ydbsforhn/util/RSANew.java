/*
 * Encrypts with an RSA public key and decrypts with an RSA private key, cutting data into padded
 * blocks. Keys come either from files named in the fields (a PKCS12 keystore with its password,
 * and an X.509 certificate) or from Base64 strings passed in on each call. The file paths must be
 * set before the file-based methods run. The certificate's key is cached in pubkey after first
 * use, while the keystore is reread on every private-key call. String methods exchange ciphertext
 * as Base64 text.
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

import org.apache.commons.codec.binary.Base64;

public class RSANew {
	/**
	 * Java's alias for UTF-16LE without a byte-order mark; used to turn decrypted bytes back into
	 * text.
	 */
	private static final String CHARSET = "UnicodeLittleUnmarked";
	public static final String CIPHER_ALGORITHM = "RSA/NONE/PKCS1Padding";
	/**
	 * These sizes match a 1024-bit key: one ciphertext block is 128 bytes, and PKCS#1 v1.5 padding
	 * takes 11 of them, leaving 117 plaintext bytes. So 300 bytes encrypt as 117 + 117 + 66 into 3
	 * × 128 = 384 bytes.
	 */
	private static final int MAX_DECRYPT_BLOCK = 128;
	private static final int MAX_ENCRYPT_BLOCK = 117;

	String userPrivateFile = "";
	String userPrivateFilePassword = "";
	String PublicCertFile = "";
	String certificatestr = "";
	/**
	 * Certificate key cached by getPubKeyFromFile; stays null until encryptByPublicKey(byte[])
	 * first loads it.
	 */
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
	 * One doFinal with no block splitting, so data must be a single block. The cipher is chosen by
	 * the key's algorithm name alone, which leaves mode and padding to the provider.
	 */
	public byte[] decryptByPublicKey(byte[] data, PublicKey pubkey)
			throws Exception {
		String algorithm = pubkey.getAlgorithm();
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, pubkey);
		return cipher.doFinal(data);
	}

	/**
	 * Returns the key stored under the first alias the keystore lists, unlocked with the store
	 * password. An empty store makes nextElement throw NoSuchElementException.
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
	 * The stream is closed on both the success and failure paths before the store is returned or
	 * the error rethrown.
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
	 * Single doFinal again, so data must fit in one block.
	 */
	public byte[] encryptByPrivateKey(byte[] data) throws Exception {
		PrivateKey privkey = getPrivateKey();
		String algorithm = privkey.getAlgorithm();
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, privkey);
		return cipher.doFinal(data);
	}




	/**
	 * Reads the whole certificate file as text in one read; any failure is printed and yields an
	 * empty string.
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
	 * Errors are only printed, so on failure pubkey keeps its old value.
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
	 * Base64 text, taken as UTF-8 bytes, is decoded as an X.509 SubjectPublicKeyInfo. Any failure,
	 * null input included, is printed and returns null.
	 */
	public static PublicKey getPubKeyFromStr(String keystr) {
		PublicKey publicKey = null;
		try {
			X509EncodedKeySpec X509publicKey = new X509EncodedKeySpec(new Base64().decode(keystr.getBytes("utf-8")));
			publicKey = KeyFactory.getInstance("RSA").generatePublic(X509publicKey);
			return publicKey;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * PKCS#8 counterpart of getPubKeyFromStr; it also returns null on bad input rather than
	 * throwing.
	 */
	public PrivateKey getPrivateKeyFromStr(String str) throws Exception {
		PrivateKey pripubkey = null;
		try {
			byte[] prikeybytes = new Base64().decode(str.getBytes("utf-8"));

			PKCS8EncodedKeySpec prispec = new PKCS8EncodedKeySpec(prikeybytes);
			pripubkey = KeyFactory.getInstance("RSA").generatePrivate(prispec);
			return pripubkey;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String encryptByPublicKey(String str, String pubkeystr)
			throws Exception {
		byte[] data = str.getBytes("utf-8");
		byte[] result = encryptByPubKeyStr(data, pubkeystr);
		return new String(new Base64().encode(result));
	}

	public String decryptByPrivateKey(String str, String keystr)
			throws Exception {
		byte[] data = new Base64().decode(str.getBytes("utf-8"));
		byte[] result = decryptByPrivateKeyStr(data, keystr);

		return new String(result, CHARSET);

	}

	/**
	 * Splits data at 128 bytes, with one doFinal per block, and appends each plaintext to out.
	 * offSet is recomputed as i × 128, so 384 bytes give offsets 0, 128 and 256 and the loop stops
	 * at 384. Empty data skips the loop and returns an empty array. The string argument is parsed
	 * as a PKCS#8 private key.
	 */
	public byte[] decryptByPrivateKeyStr(byte[] data, String pubkeystr)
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
	 * Encrypting mirror of decryptByPrivateKeyStr: each 117-byte piece becomes one 128-byte block,
	 * and the last piece takes whatever remains.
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
	 * Same block loop with the certificate key, which is read from PublicCertFile on the first
	 * call and reused afterwards.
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
		byte[] data = str.getBytes("utf-8");
		byte[] result = encryptByPublicKey(data);
		return new String(new Base64().encode(result));
	}
	
	/**
	 * Block-decrypts with the keystore key, which getPrivateKey reloads from disk on each call.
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
	 * Base64 text in, UTF-16LE text out.
	 */
	public String decryptByPrivateKey(String str) throws Exception {
		byte[] data = new Base64().decode(str.getBytes("utf-8"));
		byte[] result = decryptByPrivateKey(data);
		return new String(result, CHARSET);
	}
}
