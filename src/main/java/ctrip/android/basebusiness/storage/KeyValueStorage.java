/*
 * Stores string values in the SQLite table CtripKeyValueStorage through StorageDatabaseHelper,
 * with a HashMap cache in front of it. Public calls first build "namespace_key", or "common_key"
 * when there is no namespace. With encryptKey set, the key is then hashed and the value is encoded
 * and Base64-wrapped. An expiry is saved as a companion row "__expire__"+key, and readValue checks
 * it on each read, deleting expired rows from both the cache and the database. Writes and deletes
 * each run in one database transaction, and getInstance creates the single instance on first use.
 */
package ctrip.android.basebusiness.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.foundation.AppContext;
import ctrip.foundation.util.DigestUtils;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 键值存储
 */
public class KeyValueStorage {
    private static KeyValueStorage instance = null;
    /**
     * Keyed by the stored, possibly hashed, key. It holds plain values shorter than 1024
     * characters plus expiry strings.
     */
    private Map<String, String> memoryCache = new HashMap<>();
    private StorageDatabaseHelper dbHelper;

    private KeyValueStorage() {
        dbHelper = StorageDatabaseHelper.getInstance(AppContext.getContext());
    }

    public static KeyValueStorage getInstance() {
        if (instance == null) {
            instance = new KeyValueStorage();
        }
        return instance;
    }

    /**
     * Builds the WHERE clause for a bulk delete: for example, 3 gives "key IN (?, ?, ?)". n must
     * equal the number of bound arguments.
     */
    static String buildPlaceholders(int n) {
        String[] placeholders = new String[n];
        Arrays.fill(placeholders, "?");
        return "key IN (" + TextUtils.join(", ", placeholders) + ")";
    }

    /**
     * For example, "user_token" gives "__expire__user_token". Both rows are always deleted
     * together.
     */
    private String expireKey(String key) {
        return "__expire__" + key;
    }

    /********************
     * 读取数据
     *
     * @param encodeKey : 是否加密key
     ********************/
    private String readValue(String key, boolean encodeKey) {
        if (StringUtils2.isNullOrEmpty(key))
            return null;
        // The hashed key is used for both the cache and the database, so reads must pass the same
        // flag that was used when writing.
        String cacheKey = hashKeyIfNeeded(key, encodeKey);
        String value = memoryCache.get(cacheKey);
        String expireKey = expireKey(cacheKey);
        String expire;
        // A null or empty cached value counts as a miss and falls through to the database.
        if (!StringUtils2.isNullOrEmpty(value)) {
            expire = memoryCache.get(expireKey);
        } else {
            value = queryValue(cacheKey);
            // Only values written with the flag set were encoded, so only those are decoded.
            if (encodeKey && value != null) {
                value = decodeValue(value);
            }
            expire = queryValue(expireKey);
            try {
                // Short or empty results are cached, including null. A null entry still sends the
                // next read to the database, because of the check above.
                if (memoryCache != null && (StringUtils2.isNullOrEmpty(value) || value.length() < 1024)) {
                    memoryCache.put(cacheKey, value);
                    if (expire != null) {
                        memoryCache.put(expireKey, expire);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 过期删除
        if (isExpired(expire) && memoryCache != null) {
            memoryCache.remove(cacheKey);
            memoryCache.remove(expireKey);
            deleteKeys(new String[]{cacheKey, expireKey});
            return null;
        }
        return value;
    }

    private void deleteKeys(String[] keys) {
        if (keys == null)
            return;

        // The cache is cleared before the database delete, so it is cleared even if the delete
        // fails.
        for (String key : keys) {
            memoryCache.remove(key);
        }
        try {
            dbHelper.getDatabase().beginTransaction();
            dbHelper.getDatabase().delete("CtripKeyValueStorage", buildPlaceholders(keys.length), keys);
            dbHelper.getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            Logger2.errorWithTag("CTStorage", ex.getMessage(), ex);
        } finally {
            try {
                dbHelper.getDatabase().endTransaction();
            } catch (Exception ex) {
                Logger2.errorWithTag("CTStorage", ex.getMessage(), ex);
            }
        }
    }


    /********************
     * 更新或新增数据
     *
     * @param encryptKey: 是否加密key
     ********************/
    private boolean writeValue(String key, String value, long expireTime, boolean encryptKey) {
        // A closed database or an empty key returns false without touching the cache.
        if (ensureDbOpen() && !StringUtils2.isNullOrEmpty(key)) {
            key = hashKeyIfNeeded(key, encryptKey);
            // Old cache entries are dropped first, so a long value or a write without expiry
            // leaves no stale value or expiry behind in memory.
            memoryCache.remove(key);
            memoryCache.remove(expireKey(key));
            // The plain value is cached before encoding, which matches what readValue returns
            // after decoding.
            if (value != null && value.length() < 1024) {
                memoryCache.put(key, value);
            }
            // A null or empty value becomes "", because the value column is NOT NULL.
            value = encodeValue(value, encryptKey);
            SQLiteStatement insertStatement = dbHelper.getDatabase().compileStatement(
                    "INSERT OR REPLACE INTO CtripKeyValueStorage VALUES (?, ?);");
            try {
                dbHelper.getDatabase().beginTransaction();
                insertStatement.bindString(1, key);
                insertStatement.bindString(2, value);
                insertStatement.execute();

                // -1 means no expiry row is written and any old one is deleted. Otherwise it stores "seconds_savedMillis",
                // e.g. 60 saved at 1000 gives "60_1000", in the same transaction as the value.
                if (expireTime != -1) {
                    insertStatement.clearBindings();
                    String expireKey = expireKey(key);
                    String expireValue = expireTime + "_" + System.currentTimeMillis();
                    insertStatement.bindString(1, expireKey);
                    insertStatement.bindString(2, expireValue);
                    memoryCache.put(expireKey, expireValue);
                    insertStatement.execute();
                } else {
                    dbHelper.getDatabase().delete("CtripKeyValueStorage", "key=?", new String[]{expireKey(key)});
                }

                dbHelper.getDatabase().setTransactionSuccessful();
            } catch (Exception ex) {
                Logger2.errorWithTag("CTStorage", ex.getMessage(), ex);
                // If an exception skips setTransactionSuccessful, endTransaction in the finally
                // block rolls back both rows.
                return false;
            } finally {
                try {
                    dbHelper.getDatabase().endTransaction();
                } catch (Exception ex) {
                    Logger2.errorWithTag("CTStorage", ex.getMessage(), ex);
                }
                insertStatement.close();
            }
            return true;
        }
        return false;
    }

    /*************
     * 查询数据
     *
     * @param key
     * @return :DATABASE
     *************/
    private String queryValue(String key) {
        // Returns null when the database can't be opened or the key is empty.
        if ((!ensureDbOpen()) || StringUtils2.isNullOrEmpty(key))
            return null;

        Cursor cursor = dbHelper.getDatabase().query("CtripKeyValueStorage",
                new String[]{"key", "value"}, "key=?", new String[]{key}, null, null, null);

        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Column 1 is "value" in the projection above.
            return cursor.getString(1);
        } catch (Exception ex) {
            Logger2.errorWithTag("CTStorage", ex.getMessage(), ex);
            return null;
        } finally {
            cursor.close();
        }
    }

    private String buildKey(String key, String namespace) {
        if (StringUtils2.isNullOrEmpty(key))
            return null;

        // For example, ("token", "user") gives "user_token", and ("token", null) gives
        // "common_token". A null key yields null, so readValue returns null and writeValue returns
        // false.
        return StringUtils2.isNullOrEmpty(namespace) ? ("common" + "_" + key) : (namespace + "_" + key);
    }

    private String hashKeyIfNeeded(String key, boolean hashKey) {
        return hashKey ? DigestUtils.hashString(key) : key;
    }

    private boolean ensureDbOpen() {
        return dbHelper.openDatabaseWithRetry();
    }

    /**
     * base64加密
     *
     * @param value
     * @return
     */
    private String encodeValue(String value, boolean encryptKey) {

        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String json = value;
        if (encryptKey) {
            // The bytes are encoded and then Base64-wrapped with NO_WRAP. If encoding fails, "" is
            // stored.
            byte[] result = EncodeUtil.Encode(json.getBytes());
            if (result == null) {
                Logger2.error("error when encode encode");
                return "";
            }
            json = Base64.encodeToString(result, Base64.NO_WRAP);
        }

        return json;
    }


    /**
     * Parses "seconds_savedMillis". For example, "60_1000" is expired once the clock reaches 1000
     * + 60·1000 = 61000 ms, and "0_1000" is expired on the next read. An empty or malformed string
     * never expires.
     */
    private boolean isExpired(String expireInfo) {
        if (!StringUtils2.isNullOrEmpty(expireInfo)) {
            try {
                String[] arr = expireInfo.split("_");
                if (arr != null && arr.length == 2) {
                    long expireTime = Long.parseLong(arr[0]);
                    long save = Long.parseLong(arr[1]);
                    if (save + expireTime * 1000 <= System.currentTimeMillis()) {
                        return true;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    /**
     * base64解密
     *
     * @param base64
     * @return
     */
    private String decodeValue(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        //  base64解码
        byte[] decode = Base64.decode(base64, Base64.NO_WRAP);
        // If decoding fails, "" is returned instead of null, so the caller's default is not used.
        byte[] result = EncodeUtil.Decode(decode);
        if (result == null) {
            Logger2.error("error when decode value");
            return "";
        }
        return new String(result);
    }

    public String getString(String namespace, String key, String value) {
        return getStringDecrypted(namespace, key, value, false);
    }

    /**
     * 解密后读取value
     *
     * @param namespace 命名空间
     * @param key       key
     * @param value     默认值
     */
    public String getStringDecrypted(String namespace, String key, String value, boolean encryptKey) {
        key = buildKey(key, namespace);
        String ret = readValue(key, encryptKey);
        // A null result, whether missing, expired or unreadable, falls back to the caller's
        // default.
        return ret == null ? value : ret;
    }

    /**
     * 删除一个
     *
     * @param namespace
     * @param key
     */
    public void removeValue(String namespace, String key) {
        removeValues(Arrays.asList(key), namespace);
    }

    /**
     * 删除多个key
     *
     * @param keyList
     */
    public void removeValues(List<String> keyList, String namespace) {
        if (keyList == null)
            return;
        if (!ensureDbOpen())
            return;

        String[] keys = new String[keyList.size() * 2];
        // 每个key占两个位置：key本身及其过期key
        for (int i = 0; i < keyList.size(); i++) {
            // For example, ["a"] with namespace "n" gives ["n_a", "__expire__n_a"]. These keys are
            // not hashed.
            keys[i * 2] = buildKey(keyList.get(i), namespace);
            keys[i * 2 + 1] = expireKey(keys[i * 2]);
        }
        deleteKeys(keys);
    }

    /**
     * 写入数据
     */
    public boolean putString(String namespace, String key, String value, long expireInSeconds) {
        return putStringEncrypted(namespace, key, value, expireInSeconds, false);
    }

    /**
     * 写入内容之前加密，size小于1024的会缓存
     *
     * @param namespace 命名空间
     * @param key       key
     * @param value     内容
     * @param encryptKey  是否加密内容并哈希化key
     * @return  是否存储成功
     */
    public boolean putStringEncrypted(String namespace, String key, String value, long expireInSeconds, boolean encryptKey) {
        key = buildKey(key, namespace);
        boolean success = writeValue(key, value, expireInSeconds, encryptKey);
        // Every put records a metric of 1 on success or 0 on failure, tagged async=false.
        int ret = success ? 1 : 0;
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("async", false);
        Logger2.logMetricError("o_storage_result", ret, tags);
        return success;
    }
}
