/*
 * Hashes text with MD5 through the platform MessageDigest and spells each of the 16 digest bytes
 * as two hex digits.
 */
package com.melvanix.gatherlibrary.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public final class MD5 {

	/** 返回字符串UTF-8字节的MD5，32位小写十六进制 */
	public static String getMD5String(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder(32);
			for (byte b : digest) {
				// Masking turns a negative byte into 0..255, so -1 prints "ff" rather than a
				// sign-extended value.
				builder.append(String.format("%02x", b & 0xFF));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
