/*
 * Returns MD5 digests as 32-character lowercase hex strings, for a string or for a file's whole
 * contents; both return null instead of throwing on failure.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

	public static String md5Text(String text) {
		String hash;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The positive signum keeps the digest unsigned and %032x pads leading zeros, so the
			// result is always 32 chars; text is encoded with the platform default charset.
			hash = String.format("%032x", new BigInteger(1, md.digest(text.getBytes())));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			hash = null;
		}
		return hash;
	}

	/**
	 * Returns null when the file is missing or on any read error; otherwise it streams 1024-byte
	 * chunks, so the file never has to fit in memory.
	 */
	public static String md5File(File f) {
		if (!f.exists()) {
			return null;
		}
		try {
			byte[] buffer = new byte[1024];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream fis = new FileInputStream(f);
			while (true) {
				int numRead = fis.read(buffer, 0, 1024);
				if (numRead != -1) {
					digest.update(buffer, 0, numRead);
				} else {
					fis.close();
					return String.format("%032x", new BigInteger(1, digest.digest()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
