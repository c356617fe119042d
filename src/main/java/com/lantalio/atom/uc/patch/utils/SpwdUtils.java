/*
 * Handles password material for the user centre: RSA-encrypts a password for sending, checks RSA
 * signatures and decrypts session data with one embedded public key, and stores passwords locally
 * under keys run through Goblin.ea. encryptLocal and decryptLocal form the pair that storeSpwd,
 * readStoredPwd and hasStoredPwd use to write and read UcStorage entries. cacheSpwd, getCachedSpwd
 * and clearCachedSpwd share the static pwdHolder and timer to keep one password in memory for
 * sixty seconds, tied to the current user id. formatMaskedPhone and getBetaConfig are standalone
 * helpers.
 */
package com.lantalio.atom.uc.patch.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

import qunar.lego.utils.Goblin;

public final class SpwdUtils {

    private static SpwdUtils instance;
    /**
     * Shared by cacheSpwd, getCachedSpwd and clearCachedSpwd; it is created on first cache and
     * then reused, and cleared by blanking its fields rather than setting it to null.
     */
    private static SimplePwdHolder pwdHolder;
    /**
     * The countdown that blanks pwdHolder; only one runs at a time, because each cache or clear
     * path cancels the previous timer first.
     */
    private static CountDownTimer timer;

    /**
     * The result of buildEncryptedPair, holding two Base64 strings of RSA ciphertext.
     */
    public static final class EncryptedPair {

        // 带盐的token
        private String token;
        // 输入的密码+上面的token值
        private String secret;

        public final String getToken() {
            return token;
        }

        public final void setToken(final String token) {
            this.token = token;
        }

        public final String getSecret() {
            return secret;
        }

        public final void setSecret(final String secret) {
            this.secret = secret;
        }
    }

    /**
     * In-memory cache entry whose spwd is the encryptLocal form of the password, never the plain
     * text.
     */
    public static class SimplePwdHolder implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 本地加密后的密码
         */
        public String spwd;
        /**
         * 用户id
         */
        public String userId;
    }

    public static SpwdUtils getInstance() {
        if (instance == null) {
            instance = new SpwdUtils();
        }
        return instance;
    }

    private SpwdUtils() {
    }

    /**
     * 验证密码签名
     */
    public static boolean verifySignature(String signature, String token, String secret) {
        try {
            // The expected value is the MD5 of token followed by secret, and it must match what
            // the signer signed.
            String sign = BusinessUtils.toMD5(token + secret);
            byte[] publicKeyBytes = Base64.decodeBase64("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJzf1P+dc7YtK6siN+QUhvwM4TUnOjAcHDqkCJt859qvWnt46OkxckkixL5qLAyYnEO+8XjIuO8EL2p8ifEPE6juwe6eJGX7PwriXT1XGAb77iqR01+9TMm+/qhd1rxtuxMMN871R/11Pr9wUIa07xTiS6fCfqPfiuqSkNJNnjWwIDAQAB");
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            // Decrypting with the public key recovers the digest the key holder signed; a wrong
            // key, bad Base64 or bad padding throws, which is caught and reported as false.
            byte[] decryptPwd = cipher.doFinal(Base64.decodeBase64(signature));
            // The comparison ignores case, so a digest in upper or lower case still matches.
            return sign.equalsIgnoreCase(new String(decryptPwd));
        }catch (Exception e) {
            return false;
        }
    }

    /**
     * 本地解密已存密码
     */
    private static String decryptLocal(String lockPwd) {
        if (!TextUtils.isEmpty(lockPwd)) {
            // Decodes the result with the platform default charset, so it must agree with the
            // charset used by encryptLocal.
            return new String(Goblin.da(lockPwd.getBytes()));
        }
        return "";
    }

    /**
     * 本地混淆密码加密，用于本地密码存储
     */
    public static String encryptLocal(String pwd) {
        if (!TextUtils.isEmpty(pwd)) {
            return new String(Goblin.ea(pwd.getBytes()));
        }
        return "";
    }

    /**
     * 读取存储密码
     */
    public static String readStoredPwd(String uid) {
        // The storage key is the encrypted uid, so lookups must encode uid exactly as storeSpwd
        // does; a missing entry gives "" by default, and decryptLocal turns that into "".
        return decryptLocal(UcStorage.getString(encryptLocal(uid), ""));
    }

    /**
     * 生成并返回密码
     */
    public static EncryptedPair generateEncryptedPair(final String publicKey, final String password) {
        EncryptedPair resultData;
        int retry = 0;
        // Each attempt builds a fresh UUID, so a retry encrypts different input; after three
        // failures it returns null.
        while (retry < 3) {
            resultData = buildEncryptedPair(publicKey, password);
            if (resultData != null) {
                return resultData;
            }
            retry++;
        }
        return null;
    }


    /**
     * use public key to encrypt the uuid binding with password
     *
     * @param publicKey public key to encrypt
     * @param password  raw password
     */
    private static EncryptedPair buildEncryptedPair(final String publicKey, final String password) {

        final String uuid = UUID.randomUUID().toString();
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decodeBase64(publicKey));
            final PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            final EncryptedPair data = new EncryptedPair();
            // The random salt makes two calls with the same password give different token and
            // secret values.
            final String originPwd = "qunar" + BusinessUtils.toMD5(uuid);
            data.setToken(Base64.encodeBase64String(cipher.doFinal(originPwd.getBytes())));
            // PKCS#1 padding limits plaintext to the modulus length minus 11 bytes, so a long
            // enough password makes doFinal throw and the attempt returns null.
            data.setSecret(Base64.encodeBase64String(cipher.doFinal((originPwd + password).getBytes())));
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 公钥解密会话信息
     */
    public static String decryptWithPublicKey(String s) {
        String retStr = null;
        // Each attempt runs the same decryption on the same input, and the loop returns the first
        // non-null result.
        for (int i = 0; i < 3; i++) {
            retStr = decryptBlocks(s);
            if (retStr != null) {
                return retStr;
            }
        }
        return null;
    }

    private static String decryptBlocks(String cipherText) {
        final String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJzf1P+dc7YtK6siN+QUhvwM4TUnOjAcHDqkCJt859qvWnt46OkxckkixL5qLAyYnEO+8XjIuO8EL2p8ifEPE6juwe6eJGX7PwriXT1XGAb77iqR01+9TMm+/qhd1rxtuxMMN871R/11Pr9wUIa07xTiS6fCfqPfiuqSkNJNnjWwIDAQAB";
        try {
            byte[] publicKeyBytes = Base64.decodeBase64(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            final RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            // RSA works one modulus-sized block at a time; for example, a 1024-bit modulus gives
            // 128-byte blocks.
            final int blockSize = publicKey.getModulus().bitLength() / 8;
            // The input is Base64-decoded twice, so callers must pass ciphertext that was
            // Base64-encoded twice.
            final byte[] bytes = Base64.decodeBase64(Base64.decodeBase64(cipherText));
            QLog.i("密文长度=" + bytes.length + " 模长=" + blockSize);
            // This is the ceiling of length over block size; for 256 bytes with 128-byte blocks, k
            // = 2.
            final int k = (bytes.length + blockSize - 1) / blockSize;
            // The buffer is sized for the largest possible output per block; padding removal makes
            // the real output shorter, so it is trimmed below.
            byte[] decryptedData = new byte[k * cipher.getOutputSize(blockSize)];
            int inputOffset = 0;
            int outputOffset = 0;
            // The strict less-than leaves the last block for the doFinal after the loop; with 256
            // bytes, only offset 0 is decrypted here and offset 128 afterwards.
            while (inputOffset + blockSize < bytes.length) {
                outputOffset += cipher.doFinal(bytes, inputOffset, blockSize, decryptedData, outputOffset);
                inputOffset += blockSize;
            }
            outputOffset += cipher.doFinal(bytes, inputOffset, bytes.length - inputOffset, decryptedData, outputOffset);
            // Only the bytes actually written up to outputOffset are turned into text, so the
            // unused tail of the buffer is dropped.
            if (outputOffset != decryptedData.length) {
                return new String(ArrayUtils.subarray(decryptedData, 0, outputOffset));
            } else {
                return new String(decryptedData);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatMaskedPhone(String areaCode, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // For "13812345678", characters 4 to 7 become "****", giving "138****5678"; for
            // "123456", the tail from index 6 is empty, giving "123****".
            if (phone.length() > 5) {
                phone = phone.substring(0, 3) + "****" + phone.substring(Math.min(7, phone.length()), phone.length());
            } else if (phone.length() == 5) {
                phone = phone.substring(0, 3) + "***" + phone.substring(Math.min(6, phone.length()), phone.length());
            }
        }
        // An area code of "86" becomes the prefix "+86-", while an empty string adds nothing.
        areaCode = !TextUtils.isEmpty(areaCode) ? "+" + areaCode + "-" : areaCode;
        return areaCode + phone;
    }

    /**
     * 本地存储密码
     */
    public static boolean storeSpwd(String uid, String pwd) {
        // A blank uid or password writes nothing and returns false.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(pwd)) {
            UcStorage.putString(encryptLocal(uid), encryptLocal(pwd));
            return true;
        }
        return false;
    }

    /**
     * 本地是否有密码
     */
    public static boolean hasStoredPwd(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        if (TextUtils.isEmpty(SpwdUtils.readStoredPwd(uid))) {
            return false;
        }
        return true;
    }

    /**
     * 获取beta参数
     */
    public static String getBetaConfig(String key) {
        // Outside a beta environment, or when the key is empty, this returns null without reading
        // any configuration.
        if (!TextUtils.isEmpty(key) && GlobalEnv.getInstance().isBeta()) {
            String betaStr = GlobalEnv.getInstance().getBetaString();
            if (!TextUtils.isEmpty(betaStr)) {
                JSONObject jsonObject = JSON.parseObject(betaStr);
                if (null != jsonObject) {
                    return jsonObject.getString(key);
                }
            }
        }
        return null;
    }

    /**
     * 密码缓存一分钟
     */
    public static void cacheSpwd(String spwd){
        // Without a valid user nothing is cached, and any earlier cache entry is left as it was.
        if(UCUtils.getInstance().userValidate()){
            if(timer != null){
                // Cancelling the old countdown stops an earlier timer from blanking the value
                // stored now.
                timer.cancel();
                timer = null;
            }
            if(pwdHolder == null){
                pwdHolder = new SimplePwdHolder();
            }
            pwdHolder.userId = UCUtils.getInstance().getUserid();
            pwdHolder.spwd = encryptLocal(spwd);

            // Sixty seconds in total with one-second ticks; only onFinish does anything, and it
            // clears both fields.
            timer = new CountDownTimer(60000,1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    pwdHolder.spwd = "";
                    pwdHolder.userId = "";
                }
            };
            timer.start();
        }
    }

    public static String getCachedSpwd(){
        if(pwdHolder != null && !TextUtils.isEmpty(pwdHolder.spwd)){
            if(UCUtils.getInstance().userValidate()){
                // The cached password is returned only to the same user who cached it.
                if(UCUtils.getInstance().getUserid().equals(pwdHolder.userId)){
                    return decryptLocal(pwdHolder.spwd);
                }else{
                    // When another user is logged in, the entry is removed and its countdown
                    // stopped, so a later call by the first user also gets "".
                    pwdHolder.spwd = "";
                    pwdHolder.userId = "";
                    if(timer != null){
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        }
        // Also returned when there is no valid user, in which case the entry is kept.
        return "";
    }

    public static void clearCachedSpwd(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (pwdHolder != null) {
            pwdHolder.spwd = "";
            pwdHolder.userId = "";
        }
    }
}
