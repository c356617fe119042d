/*
 * Static helpers for the login module: RSA work with a caller-given or embedded public key,
 * storage of account credentials in UcStorage through Goblin, phone-number masking, and lookup of
 * beta-environment settings. The RSA paths Base64-decode an X.509 key and then do one of three
 * things: encrypt a verification code joined with a random string, check a signature against an
 * MD5 digest, or decrypt a ciphertext split into blocks. The RSA methods catch every exception and
 * return null or false. The encrypt and decrypt entry points retry up to three times before giving
 * up.
 */
package com.lantalio.atom.uc.crypto;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

import qunar.lego.utils.Goblin;

public final class CryptoUtils {

    /**
     * Lazily created by getInstance; every helper here is static, so the instance carries no
     * state.
     */
    private static CryptoUtils instance;

    public static CryptoUtils getInstance() {
        if (instance == null) {
            instance = new CryptoUtils();
        }
        return instance;
    }

    private CryptoUtils() {
    }

    //============================================== 签名认证 ===================================================//

    // MD5算法得到的16个字节再及进行16进制编码之后的数据与md5解密后的数据做对比
    // 本身MD5是不可逆的，所以利用rsa加密算法来完成md5的校验
    public static boolean verifySignature(String sign, String srcData, String key) {
        try {
            // Digest of the data followed by the key; it is compared below ignoring letter case.
            String newStr = BusinessUtils.toMD5(srcData + key);

            byte[] pubKeyBytes = org.apache.commons.codec.binary.Base64
                    .decodeBase64("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJzf1P+dc7YtK6siN+QUhvwM4TUnOjAcHDqkCJt859qvWnt46OkxckkixL5qLAyYnEO+8XjIuO8EL2p8ifEPE6juwe6eJGX7PwriXT1XGAb77iqR01+9TMm+/qhd1rxtuxMMN871R/11Pr9wUIa07xTiS6fCfqPfiuqSkNJNnjWwIDAQAB");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Decrypting the sign with the embedded public key recovers the signer's text, which
            // must equal the digest above.
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            byte[] result = cipher.doFinal(org.apache.commons.codec.binary.Base64.decodeBase64(sign));
            // Bytes become text in the platform default charset.
            String oldStr = new String(result);

            if (newStr.equalsIgnoreCase(oldStr))
                return true;
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    //============================================ 帐号信息 ======================================================//

    public static String encodeText(String src) {
        // Null or empty input gives an empty string; otherwise the bytes go through Goblin.ea and
        // back into a String.
        return !TextUtils.isEmpty(src) ? new String(Goblin.ea(src.getBytes())) : "";
    }

    public static String decodeText(String src) {
        // src starts as the account and is encoded the same way saveCredentials encodes it to find
        // the stored value; a missing entry defaults to empty, and the method then returns empty.
        src = UcStorage.getString(encodeText(src), "");
        return !TextUtils.isEmpty(src) ? new String(Goblin.da(src.getBytes())) : "";
    }

    /**
     * Holds the two Base64 RSA ciphertexts sent when verifying a code.
     */
    public static final class EncryptResult {

        private String random;

        private String vcode;

        public final String getRandom() {
            return random;
        }

        public final void setRandom(String random) {
            this.random = random;
        }

        public final String getVcode() {
            return vcode;
        }

        public final void setVcode(String vcode) {
            this.vcode = vcode;
        }

    }


    public static EncryptResult encryptVCodeInput(String pubKey, String srcData) {
        EncryptResult result = null;
        // 如果加密抛出异常，进行重试
        for (int i = 0; i < 3; i++) {
            result = buildEncryptResult(pubKey, srcData);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    private static EncryptResult buildEncryptResult(String pubKey, String srcData) {
        try {

            // The key must be Base64 of an X.509-encoded RSA public key; any other input throws
            // and this attempt yields null.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decodeBase64(pubKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubK = keyFactory.generatePublic(keySpec);
            // 加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubK);

            // 生成加密数据(随机码)
            String random = "qunar" + BusinessUtils.toMD5(UUID.randomUUID().toString());
            String randomEncry = Base64.encodeBase64String(cipher.doFinal(random.getBytes()));
            // 生成加密数据(vcode)
            String vcode = random + srcData;// 先拼接
            String vcodeEncry = Base64.encodeBase64String(cipher.doFinal(vcode.getBytes()));
            EncryptResult encryptResult = new EncryptResult();
            encryptResult.setRandom(randomEncry);
            encryptResult.setVcode(vcodeEncry);
            return encryptResult;
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptWithPublicKey(String srcData) {
        String decryption = null;
        //如果解密抛出异常，进行重试
        for(int i=0 ; i<3 ; i++) {
            decryption = decryptChunked(srcData);
            if(decryption != null) {
                break;
            }
        }
        return decryption;
    }

    private static String decryptChunked(String srcData) {
        try {
            byte[] pubKeyBytes = org.apache.commons.codec.binary.Base64.decodeBase64("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJzf1P+dc7YtK6siN+QUhvwM4TUnOjAcHDqkCJt859qvWnt46OkxckkixL5qLAyYnEO+8XjIuO8EL2p8ifEPE6juwe6eJGX7PwriXT1XGAb77iqR01+9TMm+/qhd1rxtuxMMN871R/11Pr9wUIa07xTiS6fCfqPfiuqSkNJNnjWwIDAQAB");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            // Block size in bytes equals the modulus length; every RSA ciphertext block is exactly
            // this long.
            int maxDecryptBlock = pubKey.getModulus().bitLength() / 8;

            // The input is Base64 applied twice, so it is decoded twice.
            byte[] buffered = Base64.decodeBase64(Base64.decodeBase64(srcData));

            QLog.i("密文长度=" + buffered.length + " 模长=" + maxDecryptBlock);

            int secretLength = buffered.length;
            // Ceiling division: with block size B, an input of 2B bytes gives count 2.
            int count = (secretLength + maxDecryptBlock - 1) / maxDecryptBlock;
            // The buffer is sized for count full outputs; removing the padding makes the real
            // output shorter, so the result is trimmed below.
            int decryptCount = count * cipher.getOutputSize(maxDecryptBlock);
            byte[] decrypted = new byte[decryptCount];
            int offset = 0;
            int decryptOffset = 0;
            // Strict less-than leaves the last block for the final doFinal; for 2B bytes the loop
            // runs once at offset 0, and the final call decrypts bytes B to 2B.
            while ((offset + maxDecryptBlock) < secretLength) {
                decryptOffset += cipher.doFinal(buffered, offset,
                        maxDecryptBlock, decrypted, decryptOffset);
                offset += maxDecryptBlock;
            }
            decryptOffset += cipher.doFinal(buffered, offset, secretLength - offset, decrypted, decryptOffset);
            // Only the bytes actually written are kept, converted with the default charset.
            if (decryptOffset != decrypted.length) {
                return new String(ArrayUtils.subarray(decrypted, 0, decryptOffset));
            } else {
                return new String(decrypted);
            }
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 格式化手机号
     */
    public static String maskPhone(String prefix, String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            // Longer than five characters: keep the first three, add four stars, then keep from
            // index 7, so 13812345678 becomes 138****5678 and 123456 becomes 123****.
            if (mobile.length() > 5) {
                mobile = mobile.substring(0, 3) + "****" + mobile.substring(Math.min(7, mobile.length()));
            } else if (mobile.length() == 5) {
                mobile = mobile.substring(0, 3) + "***" + mobile.substring(5);
            }
        }
        // 国家区号格式化
        prefix = TextUtils.isEmpty(prefix) ? "" : "+" + prefix + "-";
        return prefix + mobile;
    }


    /**
     * 保存登录账号与密码
     *
     * @param account 账号
     * @param pwd     密码
     * @return 是否保存成功：
     * <ul>
     * <li>true 保存成功</li>
     * <li>false 账号或密码为空，保存失败</li>
     * </ul>
     */
    public static boolean saveCredentials(String account, String pwd) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            return false;
        }
        // Both values are encoded, and the encoded account serves as the storage key that
        // decodeText later rebuilds.
        UcStorage.putString(encodeText(account), encodeText(pwd));
        return true;
    }

    public static boolean hasSavedCredentials(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }

        // decodeText takes the account, looks up the stored password and decodes it; an empty
        // result means nothing was saved.
        String pwd = decodeText(account);

        return !TextUtils.isEmpty(pwd);
    }

    //================================== Beta环境配置 ===========================================================//

    public static String getBetaConfig(String key) {
        // Outside the beta environment every key returns null.
        if (TextUtils.isEmpty(key) || !GlobalEnv.getInstance().isBeta()) {
            return null;
        }

        String postfix = null;

        String config = GlobalEnv.getInstance().getBetaString();
        if (!TextUtils.isEmpty(config)) {
            // The beta string is parsed as a JSON object and the value under key is returned; the
            // result is null when the string is empty or the key is absent.
            JSONObject jsonObj = JSON.parseObject(config);
            if (null != jsonObj) {
                postfix = jsonObj.getString(key);
            }
        }

        return postfix;
    }

}
