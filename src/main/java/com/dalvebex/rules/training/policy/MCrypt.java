/*
 * Decrypts hex-encoded AES/CBC data with a key and IV that the native "keys" library supplies
 * Base64-encoded. The constructor decodes both and prepares the cipher once, and decrypt reuses
 * them on each call.
 */
package com.dalvebex.rules.training.policy;

import android.content.Context;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt
{
	public String iv = "";
	public IvParameterSpec ivSpec;
	public SecretKeySpec keySpec;
	public Cipher cipher;
	public String key = "";


	public MCrypt(Context context) {
		iv = new String(Base64.decode(getiv(), 0));
		key = new String(Base64.decode(getKey(), 0));

		ivSpec = new IvParameterSpec(iv.getBytes());

		keySpec = new SecretKeySpec(key.getBytes(), "AES");

		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Two hex digits make one byte, e.g. "0aff" → {0x0a, -1}. An odd last digit is dropped, and
	 * null or input under two characters gives null.
	 */
	public static byte[] hexToBytes(String str) {
		if (str == null) {
			return null;
		} else if (str.length() < 2) {
			return null;
		} else {
			int len = str.length() / 2;
			byte[] buffer = new byte[len];
			for (int i=0; i<len; i++) {
				buffer[i] = (byte) Integer.parseInt(str.substring(i*2,i*2+2),16);
			}
			return buffer;
		}
	}

	/**
	 * NoPadding needs whole 16-byte blocks, 32 hex digits each; any failure is rethrown with
	 * "[decrypt] " before its message.
	 */
	public byte[] decrypt(String code) throws Exception {
		if (code == null || code.length() == 0) {
			throw new Exception("Empty string");
		}

		try {
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			byte[] decrypted = cipher.doFinal(hexToBytes(code));

			if (decrypted.length > 0) {
				// counts the zero padding bytes at the end and cuts them off
				int trim = 0;
				// e.g. {0x41, 0x42, 0, 0} → trim 2 → {0x41, 0x42}; output that is all zero becomes
				// an empty array.
				for (int i = decrypted.length - 1; i >= 0 && decrypted[i] == 0; i--) trim++;

				if(trim > 0) {
					byte[] newArray = new byte[decrypted.length - trim];
					System.arraycopy(decrypted,0,newArray,0,decrypted.length - trim);
					return newArray;
				}
			}
			return decrypted;
		} catch (Exception e) {
			throw new Exception("[decrypt] " + e.getMessage());
		}
	}

	public native String getiv();
	public native String getKey();

	static {
        // Runs when the class loads, before any constructor calls getiv or getKey.
        System.loadLibrary("keys");
	}

}
