/*
 * RSA helpers used by the channel result check: encrypt with a Base64 X.509 public key, sign with
 * a Base64 PKCS#8 private key, and verify a Base64 signature. Signing and verification pick
 * SHA256WithRSA or SHA1WithRSA through getAlgorithms. doCheck uses SHA256 only when signType is
 * exactly RSA2, so RSA, null or any other value falls back to SHA1. Each public method catches
 * every exception, logs it, and returns null or false.
 */
package com.lantalio.pay.inner.utils.chanel.alipay;

import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.paylib.utils.Base64;


import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {
    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String SIGN_SHA256RSA_ALGORITHMS = "SHA256WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";

    private static final String SIGN_TYPE_RSA = "RSA";

    private static final String SIGN_TYPE_RSA2 = "RSA2";

    private static PublicKey getPublicKeyFromX509(String algorithm, String publicKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException {

        // The key text must be Base64 of the DER public key structure that X509EncodedKeySpec
        // expects.
        byte[] encodedKey = Base64.decode(publicKey);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

        return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
    }

    public static String encrypt(String content, String publicKey) {
        try {
            PublicKey pubKey = getPublicKeyFromX509(ALGORITHM, publicKey);
            // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, for
            // example 117 bytes for a 1024-bit key; longer content makes doFinal throw and the
            // method return null.
            Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte encryptedData[] = cipher.doFinal(content.getBytes(DEFAULT_CHARSET));
            return Base64.encode(encryptedData);
        }catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
        return null;
    }

    /**
     * 使用PKCS8格式的私钥对内容签名
     */
    public static String sign(String content, String privateKey, boolean use256RSA) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(getAlgorithms(use256RSA));

            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
        return null;
    }

    public static boolean doCheck(String content, String sign, String publicKey, String signType) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(Rsa.ALGORITHM);
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature
                    .getInstance(getAlgorithms(SIGN_TYPE_RSA2.equals(signType)));

            signature.initVerify(pubKey);
            // The content is hashed as UTF-8 bytes, the same charset sign uses through
            // DEFAULT_CHARSET.
            signature.update(content.getBytes("utf-8"));

            // A signature mismatch returns false; a malformed key or signature throws inside the
            // try and also ends in false.
            return signature.verify(Base64.decode(sign));
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
        return false;
    }

    /**
     * 获取算法
     */
    private static String getAlgorithms(boolean use256RSA) {
        return use256RSA ? SIGN_SHA256RSA_ALGORITHMS : SIGN_ALGORITHMS;
    }
}
