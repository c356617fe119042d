/*
 * Serves key-value storage requests from hybrid web pages on a background thread and answers each
 * one through the JSResponse. The action name picks a StorageDao or StorageSizeDao operation. When
 * a request carries data, the calling view's hybrid id is added to it. Set, get and remove must
 * pass the global check, which turns the boolean into 0 or 1 and sets userId, and then have key
 * renamed to keyId. Clear and allKeys run the same global check, while usedSize skips it.
 * Destroying the plugin closes the shared DbDao.
 */
package com.lantalio.atom.yis.hy.plugin.storage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.plugin.YisBackGroundPlugin;
import com.lantalio.atom.yis.lib.db.DbDao;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

import java.util.List;

public class StoragePlugin implements YisBackGroundPlugin, HyPlugin {

    public static final String STORAGE_SET = "storage.set";
    public static final String STORAGE_GET = "storage.get";
    public static final String STORAGE_DEL = "storage.remove";
    public static final String STORAGE_CLEAR = "storage.clear";
    public static final String STORAGE_ALL_KEYS = "storage.allKeys";
    public static final String STORAGE_USED_SIZE = "storage.usedSize";

    private static final String YIS_NO_USER = "yis_no_user";
    
    /**
     * Foreground entry point; its body is empty, and storage work is done in
     * receiveJsMsgInBackGround.
     */
    @Override
    @PluginAnnotation(name = STORAGE_GET + " | " + STORAGE_SET
            + "|" + STORAGE_DEL)
    public void receiveJsMsg(JSResponse response, String action) {

    }

    @Override
    public void receiveJsMsgInBackGround(JSResponse res, String action) {
        ContextParam contextParam = res.getContextParam();
        JSONObject args = contextParam.data;
        // A request without data gets no response at all.
        if (args == null) {
            return;
        }
        args.put("hybridId", res.getContextParam().hyView.getHyWebViewInfo().getHybridId());
        if (STORAGE_SET.equals(action) || STORAGE_GET.equals(action)
                || STORAGE_DEL.equals(action)) {
            // A true result means an error has already been sent, so the handler only stops.
            if (parseParamGlobal(res, args)) {
                return;
            }
            // 判null
            if (TextUtils.isEmpty(args.getString("key"))) {
                res.error(10003, "参数key的值不能为空", null);
                return;
            }
            // The key is moved to keyId before any DAO call, and key itself is removed from args.
            args.put("keyId", args.getString("key"));
            args.remove("key");
            // 具体操作
            if (STORAGE_GET.equals(action)) {
                doGetStorage(args, res);
            } else if (STORAGE_SET.equals(action)) {
                doSetStorage(args, res);
            } else if(STORAGE_DEL.equals(action)){
                doDelStorage(args, res);
            }
        } else if(STORAGE_CLEAR.equals(action)) {
            doClearStorage(args, res);
        } else if(STORAGE_ALL_KEYS.equals(action)) {
            doGetStorageAllKeys(args, res);
        } else if(STORAGE_USED_SIZE.equals(action)) {
            doGetStorageUsedSize(args, res);
        }
    }

    /**
     * 解析参数global
     */
    private boolean parseParamGlobal(JSResponse res, JSONObject args) {
        // Returns true after sending an error and false once args is rewritten. For example,
        // global=true becomes global=1 with userId "", and global=false becomes global=0 with the
        // current user id.
        if (!args.containsKey("global")) {
            res.error(10003, "StoragePlugin 参数global不能为空", null);
            return true;
        } else {
            if (!(args.get("global") instanceof Boolean)) {
                res.error(10004, "StoragePlugin 参数global不是Boolean", null);
                return true;
            }
        }

        if (args.containsKey("global")) {
            int global = args.getBoolean("global") ? 1 : 0;
            // userId通过global赋值
            args.put("userId", global == 1 ? "" : getUserId());
            args.put("global", global);
        }
        return false;
    }

    /**
     * Falls back to the YIS_NO_USER marker when the environment has no user id, so non-global
     * requests still carry a non-empty userId.
     */
    private String getUserId() {
        String userId = GlobalEnv.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)) {
            userId = YIS_NO_USER;
        }
        return userId;
    }
    
    /**
     * No global check here; the DAO receives the caller's data plus hybridId.
     */
    private void doGetStorageUsedSize(JSONObject args, JSResponse res) {
        res.success(StorageSizeDao.getInstance().getSize(args));
    }

    private void doGetStorageAllKeys(JSONObject args, JSResponse res) {
        if (parseParamGlobal(res, args)) {
            return;
        }
        List<String> keyIdList = StorageDao.getInstance().getAllKeys(args);
        JSONObject json = new JSONObject();
        json.put("data", keyIdList);
        res.success(json);
    }

    private void doClearStorage(JSONObject args, JSResponse res) {
        if (parseParamGlobal(res, args)) {
            return;
        }
        // Zero deleted rows counts as a failure, so clearing storage that is already empty reports
        // 10011.
        if(StorageDao.getInstance().clear(args) > 0){
            res.success(null);
        } else {
            res.error(10011, "删除失败", null);
        }
    }

    private void doDelStorage(JSONObject args, JSResponse res) {
        long rowId = StorageDao.getInstance().delete(args);
        // Removing a key that matches no row also reports 10011.
        if(rowId > 0){
            res.success(null);
        } else {
            res.error(10011, "删除失败", null);
        }
    }

    private void doSetStorage(JSONObject args, JSResponse res) {
        // Only the presence of value is checked, so a value explicitly set to null passes.
        if(!args.containsKey("value")){
        	res.error(10003, "参数value不能为空", null);
        	return;
        }
        long rowId = StorageDao.getInstance().insert(args);

        // Long.MAX_VALUE is the full-storage signal and gets 10101. Any other positive row id is a
        // success, and zero or a negative id gets 10011.
        if (rowId > 0 && rowId != Long.MAX_VALUE) {
            res.success(null);
        } else if (rowId == Long.MAX_VALUE) {
            res.error(10101, "存储空间不足，请你清理后再次使用", null);
        } else {
            res.error(10011, "数据库插入异常", null);
        }
    }

    private void doGetStorage(JSONObject args, JSResponse res) {
        // Whatever select returns, including null, is sent as a success under data.
        String value = StorageDao.getInstance().select(args);
        JSONObject json = new JSONObject();
        json.put("data", value);
        res.success(json);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {
        // A failure while destroying DbDao is logged and not rethrown.
        try {
            DbDao.getInstance().destroy();
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

}
