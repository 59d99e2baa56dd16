/*
 * Encrypts and decrypts strings and byte arrays with Triple DES under the one static key, and
 * URL-encodes or decodes text. Each encrypt/decrypt pair builds its 24-byte key material in its
 * own way. encode uses the raw key bytes, and decode zero-pads to 16 bytes and then repeats the
 * first 8. The ECB byte methods zero-pad to 16, and encode2/decode2 zero-pad to 24. Text becomes
 * bytes as UTF-8, and ciphertext strings travel as Base64, so output is readable only by a method
 * with the same key derivation, mode, padding and Base64 flags.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.util.Base64;

import com.apkfuns.logutils.LogUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AndroidDes3Util {

	private static final String ALGORITHM = "DESede";
	private static final String encoding = "utf-8";
	public static final String secretKey = "YOUR_SECRET_KEY";

	public static String encode(String data) throws Exception {
		// DESedeKeySpec reads the first 24 key bytes and throws InvalidKeyException when fewer are
		// given; here the key is taken in the platform default charset with no padding.
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		Key deskey = keyFactory.generateSecret(spec);
		// A bare "DESede" transformation leaves mode and padding to the security provider's
		// defaults.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		byte[] results = cipher.doFinal(data.getBytes(encoding));
		// Base64.DEFAULT wraps long output with line breaks.
		return Base64.encodeToString(results, Base64.DEFAULT);

	}

	public static String decode(String data) throws Exception {

		byte[] keyEnc = secretKey.getBytes("UTF-8");
		// A key shorter than 16 bytes is zero-filled to 16; e.g. a 10-byte key gets 6 zero bytes
		// appended.
		if (keyEnc.length < 16) {
			byte[] newKey = new byte[16];
			System.arraycopy(keyEnc, 0, newKey, 0, keyEnc.length);
			keyEnc = newKey;
		}
		// A 16-byte key K1K2 becomes the 24-byte K1K2K1 by appending its first 8 bytes again, the
		// two-key form of Triple DES; keys of 17 to 23 bytes pass through unchanged and are
		// rejected by DESedeKeySpec.
		if (keyEnc.length == 16) {
			byte[] keyBak = new byte[24];
			System.arraycopy(keyEnc, 0, keyBak, 0, 16);
			System.arraycopy(keyEnc, 0, keyBak, 16, 8);
			keyEnc = keyBak;
		}
		LogUtils.e("====LLLLLLL===="+keyEnc.length);
		DESedeKeySpec spec = new DESedeKeySpec(keyEnc);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey deskey = keyFactory.generateSecret(spec);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		LogUtils.e("====LLLLLLL2222222===="+Base64.decode(data, Base64.NO_WRAP));
		// The input is read as standard-alphabet Base64 and the decrypted bytes as UTF-8.
		byte[] decryptData = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
		LogUtils.e("====decryptData===="+decryptData);
		return new String(decryptData, encoding);

	}


	/**
	 * 3des加密
	 */
	public static byte[] des3EncodeECB(byte[] data) {
		byte[] bOut = null;
		try {
			byte[] keyEnc = secretKey.getBytes("UTF-8");
			if (keyEnc.length < 16) {
				byte[] newKey = new byte[16];
				System.arraycopy(keyEnc, 0, newKey, 0, keyEnc.length);
				keyEnc = newKey;
			}
			// SecretKeySpec does no DES length check of its own, so any key-length check is left
			// to cipher.init.
			SecretKey DESKey = new SecretKeySpec(keyEnc, ALGORITHM);

			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, DESKey);
			// Any failure is printed and null is returned instead of an exception, so callers must
			// check for null.
			bOut = cipher.doFinal(data);
		}catch(Exception e){
			e.printStackTrace();
		}
		return bOut;
	}

	/**
	 * 3des解密
	 */
	public static byte[] des3DecodeECB(byte[] data) {
		byte[] bOut = null;
		try {
			byte[] keyEnc = secretKey.getBytes("UTF-8");
			if (keyEnc.length < 16) {
				byte[] newKey = new byte[16];
				System.arraycopy(keyEnc, 0, newKey, 0, keyEnc.length);
				keyEnc = newKey;
			}
			// The key is built exactly as in des3EncodeECB, which its output needs in order to
			// decrypt.
			SecretKey DESKey = new SecretKeySpec(keyEnc, ALGORITHM);

			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, DESKey);
			bOut = cipher.doFinal(data);
		}catch(Exception e){
			e.printStackTrace();
		}
		return bOut;
	}


	/**
	 * 3des加密
	 */
	public static String encode2(String data) {
		String result = null;
		try{
			byte[] key = secretKey.getBytes();
			byte[] temp = new byte[24];
			// A key shorter than 24 bytes is copied into a zero-filled 24-byte array, e.g. 10 key
			// bytes followed by 14 zeros.
			if (key.length < 24){
				System.arraycopy(key, 0, temp, 0, key.length);
			}
			DESedeKeySpec spec = new DESedeKeySpec(temp);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
			Key deskey = keyfactory.generateSecret(spec);
			Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			byte[] results = cipher.doFinal(data.getBytes(encoding));
			// URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP keeps the result on
			// one line; decode2 must decode with the same alphabet.
			result = Base64.encodeToString(results,Base64.NO_WRAP | Base64.URL_SAFE);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	public static String decode2(String data) {
		String result = null;
		try{
			byte[] key = secretKey.getBytes();
			byte[] temp = new byte[24];
			if (key.length < 24){
				System.arraycopy(key, 0, temp, 0, key.length);
			}
			DESedeKeySpec spec = new DESedeKeySpec(temp);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
			Key deskey = keyfactory.generateSecret(spec);
			Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			// Decodes with the URL-safe alphabet to match encode2; any failure leaves the result
			// null.
			byte[] decryptData = cipher.doFinal(Base64.decode(data, Base64.URL_SAFE));
			result = new String(decryptData, encoding);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}


	public static String toURLEncoded(String text)           
	{
		String str = "";
		// Null or empty input returns an empty string, as does any encoding failure below.
		if (text == null || text.equals("")) {
			return str;
		}
		try
		{
			// The bytes from the platform default charset are read back as UTF-8, which leaves the
			// text unchanged where the default is UTF-8; URLEncoder then writes spaces as '+' and
			// other unsafe bytes as %XX.
			str = URLEncoder.encode(new String(text.getBytes(), "UTF-8"), "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return str;      
	}

	public static String toURLDecoded(String text)           
	{
		String str = "";
		if (text == null || text.equals("")) {
			return str;
		}      
		try
		{
			// URLDecoder turns '+' back into a space and %XX escapes into UTF-8 bytes; malformed
			// escapes throw and leave the result empty.
			str = URLDecoder.decode(new String(text.getBytes(), "UTF-8"), "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return str;      
	}

}
