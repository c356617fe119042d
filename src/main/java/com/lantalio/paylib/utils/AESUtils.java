/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using a caller-supplied key and
 * one static IV shared by all three methods. Output of either encrypt method can therefore be
 * decrypted by decrypt with the same key. encrypt encodes a String as UTF-8 first, encryptBytes
 * takes raw bytes, and decrypt decodes the plaintext as UTF-8. Each call builds a new Cipher. On
 * the exceptions it catches, each method logs the error and returns null.
 */
package com.lantalio.paylib.utils;

import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * note: aes 加解密方法
 */
public class AESUtils {
    /**
     * Encoded with the platform default charset; it must come to 16 bytes, the AES block size, or
     * init throws InvalidAlgorithmParameterException and null is returned.
     */
    private static byte[] iv = "01M2w3q4b5c6t7k8".getBytes();

    /**
     * 加密
     *
     * @param content 需要加密的内容
     * @param key     加密密码
     */
    public static byte[] encrypt(String content, byte[] key) {
        try {

            // Key length selects the AES variant: 16, 24 or 32 bytes; other lengths fail in init
            // with InvalidKeyException, while a null or empty key throws IllegalArgumentException
            // here, which this method does not catch.
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher byCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            byCipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);//使用密钥初始化，设置为加密模式
            byte[] bytes = content.getBytes("UTF-8");
            // PKCS5 padding always adds 1 to 16 bytes, so a 5-byte UTF-8 input gives 16 bytes of
            // ciphertext and a 16-byte input gives 32.
            return byCipher.doFinal(bytes);//按单部分操作加密或解密数据，或者结束一个多部分操作。
        } catch (NoSuchAlgorithmException e) {
            QLog.e("AESClientUtil.encrypt() is NoSuchAlgorithmException", e);
        } catch (NoSuchPaddingException e) {
            QLog.e("AESClientUtil.encrypt() is NoSuchPaddingException", e);
        } catch (InvalidKeyException e) {
            QLog.e("AESClientUtil.encrypt() is InvalidKeyException", e);
        } catch (IllegalBlockSizeException e) {
            QLog.e("AESClientUtil.encrypt() is IllegalBlockSizeException", e);
        } catch (BadPaddingException e) {
            QLog.e("AESClientUtil.encrypt() is BadPaddingException", e);
        } catch (InvalidAlgorithmParameterException e) {
            QLog.e("AESClientUtil.encrypt() is InvalidAlgorithmParameterException", e);
        } catch (UnsupportedEncodingException e) {
            QLog.e("AESClientUtil.encrypt() is UnsupportedEncodingException", e);
        }
        // 出现异常
        return null;
    }

    /**
     * Same steps as encrypt but on bytes the caller has already encoded, so there is no encoding
     * exception to catch.
     */
    public static byte[] encryptBytes(byte[] content, byte[] key) {
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher byCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            byCipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);//使用密钥初始化，设置为加密模式
            return byCipher.doFinal(content);//按单部分操作加密或解密数据，或者结束一个多部分操作。
        } catch (NoSuchAlgorithmException e) {
            QLog.e("AESClientUtil.encrypt() is NoSuchAlgorithmException", e);
        } catch (NoSuchPaddingException e) {
            QLog.e("AESClientUtil.encrypt() is NoSuchPaddingException", e);
        } catch (InvalidKeyException e) {
            QLog.e("AESClientUtil.encrypt() is InvalidKeyException", e);
        } catch (IllegalBlockSizeException e) {
            QLog.e("AESClientUtil.encrypt() is IllegalBlockSizeException", e);
        } catch (BadPaddingException e) {
            QLog.e("AESClientUtil.encrypt() is BadPaddingException", e);
        } catch (InvalidAlgorithmParameterException e) {
            QLog.e("AESClientUtil.encrypt() is InvalidAlgorithmParameterException", e);
        }
        // 出现异常
        return null;
    }

    /**
     * 解密
     *
     * @param content 需要解密的内容
     * @param key     解密密码
     */

    public static String decrypt(byte[] content, byte[] key) {
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher byCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            byCipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);//使用密钥初始化，设置为解密模式
            // A wrong key or altered ciphertext usually shows up here as BadPaddingException, and
            // input whose length is not a multiple of 16 bytes as IllegalBlockSizeException.
            byte[] plainText = byCipher.doFinal(content);
            return new String(plainText, "UTF-8");
        } catch (Exception e) {
            QLog.e("decrypt() is err", e);
        }
        // 出现异常
        return null;
    }
}
