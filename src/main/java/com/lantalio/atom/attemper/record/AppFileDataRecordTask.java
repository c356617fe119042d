/*
 * Records how much space the app's own data directories use, and reports it at most once per
 * seven-day window when the server allows it. When run, the task sets status 1. On a pool thread
 * it checks the time stored under "all_file_size_upload", then asks "mk_config" whether collection
 * is enabled. On a result with code 0 it stores the current time, invalidates itself and, if
 * enabled, walks the external and internal app roots into a JSON tree of names and megabyte sizes.
 * It logs that tree through QTrigger between APP_START and APP_END markers. Errors or non-zero
 * codes set status 3 instead.
 */
package com.lantalio.atom.attemper.record;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.BaseResult;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * app沙箱文件大小统计日志任务
 */
public class AppFileDataRecordTask extends Task{
    /**
     * "#.##" prints at most two fraction digits and drops trailing zeros. The constructor forces
     * '.' as the separator, so 1.5 prints as "1.5" even in locales whose default separator is a
     * comma.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("#.##");
    public AppFileDataRecordTask(){
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        sizeFormat.setDecimalFormatSymbols(symbols);
    }

    @Override
    public void run(Intent intent){
        // When necessary() is false the task returns before changing status or starting any work.
        if(!necessary())
            return;
        QLog.w("AppFileDataRecordTask Run");
        // Status 1 is set before the asynchronous work starts; only the result and error handlers
        // later move it to 3.
        setStatus((byte) 1);
        uploadAllFileSizeLogIfNeed(AttemperApp.getContext());
    }

    /**
     * 查询所有沙箱文件目录的大小统计日志是否需要上传服务端监控
     */
    public void uploadAllFileSizeLogIfNeed(final Context context){
        // The storage read and request setup run on a pool thread, off the caller's thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long timeStamp = Storage.newStorage(context).getLong("all_file_size_upload", 0L);
                    // A missing timestamp reads as 0, so the first run always passes. The time is
                    // stored only after a code-0 result, so failed attempts are retried on the
                    // next run.
                    if (System.currentTimeMillis() - timeStamp < 604800000L) {
                        // 7天内不做重复请求
                        return;
                    }
                    requestFileSizeLogConfig(context);
                } catch (Throwable e) {
                    QLog.e(e);
                }
            }
        });
    }

    private void requestFileSizeLogConfig(final Context context){
        JSONObject jsonObject = new JSONObject();
        // The key is sent with the same spelling as the buinessKey field of the parsed result.
        jsonObject.put("buinessKey", "app_file_data");
        // Only onMsgResult and onMsgError act; the other callbacks are intentionally empty.
        HotdogConductor conductor = new HotdogConductor(new TaskCallback<AbsConductor>() {
            @Override
            public void onMsgEnd(AbsConductor absConductor, boolean b) {

            }

            @Override
            public void onMsgStart(AbsConductor absConductor, boolean b) {

            }

            @Override
            public void onMsgProgress(AbsConductor absConductor, boolean b) {

            }

            @Override
            public void onMsgCancel(AbsConductor absConductor, boolean b) {

            }

            @Override
            public void onMsgResult(final AbsConductor absConductor, boolean b) {
                // Parsing and the directory walk move to a pool thread so the callback itself
                // returns quickly.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bytes = (byte[]) absConductor.getResult();
                            // A null body ends here without setting status 3.
                            if(null == bytes)
                                return;
                            String jsonStr = new String(bytes, StandardCharsets.UTF_8);
                            QLog.w("AppFileDataRecordTask request result:" + jsonStr);
                            AppFileDataResult taskResult = JsonUtils.parseObject(jsonStr, AppFileDataResult.class);
                            // Success needs a parsed object, a bstatus and code 0. A parse that
                            // yields null, or any other code, falls to status 3.
                            if(null != taskResult && null != taskResult.bstatus && taskResult.bstatus.code == 0){
                                AppFileDataRecordTask.this.setValid(false);
                                // The time is saved before reporting, so the seven-day window
                                // starts even when enable is false or the walk throws.
                                Storage.newStorage(context).putLong("all_file_size_upload", System.currentTimeMillis());
                                if(null != taskResult.data && taskResult.data.enable){// 收集日志上报服务端
                                    reportFileSizes(context);
                                }
                            }else{
                                AppFileDataRecordTask.this.setStatus((byte) 3);
                            }
                        } catch (Throwable e){
                            QLog.e(e);
                        }
                    }
                });
            }

            @Override
            public void onMsgError(AbsConductor absConductor, boolean b) {
                AppFileDataRecordTask.this.setStatus((byte) 3);
            }

            @Override
            public void onMsgRequest(AbsConductor absConductor, boolean b) {

            }

            @Override
            public void onMsgCacheHit(AbsConductor absConductor, boolean b) {

            }
        });
        conductor.setParams(Config.PARAM_HOST, "mk_config", jsonObject.toJSONString());
        // The request is queued with an ADD_ONORDER ticket; its outcome arrives later through the
        // callback above.
        ChiefGuard.getInstance().addTask(QApplication.getContext(), conductor, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
        QLog.w("AppFileDataRecordTask requestFileSizeLogConfig");
    }

    private void reportFileSizes(Context context){
        long startTime = System.currentTimeMillis();
        // 统计内置和外置storage目录
        JSONObject rootJson = new JSONObject();
        JSONArray detailArray = new JSONArray();
        rootJson.put("fileDataArr", detailArray);
        // External storage is measured only while mounted. The parent of getExternalFilesDir(null)
        // is the app's external directory, so siblings of files are counted too.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //外置storage
            File rootFile = context.getExternalFilesDir(null);
            if(null != rootFile){
                rootFile = rootFile.getParentFile();
                if(null != rootFile){
                    // Suffixing "_external" and "_internal" keeps the two roots apart when their
                    // directory names are the same.
                    FileSizeInfo fsInfo = collectFileInfo(rootFile, rootFile.getName() + "_external");
                    detailArray.add(fsInfo.jsonInfo);
                }
            }
        }
        //内置storage
        File rootFile = context.getFilesDir();
        if(null != rootFile){
            // The parent of getFilesDir() is the app's internal data directory, so cache and other
            // siblings are included.
            rootFile = rootFile.getParentFile();
            if(null != rootFile){
                FileSizeInfo fsInfo = collectFileInfo(rootFile, rootFile.getName() + "_internal");
                detailArray.add(fsInfo.jsonInfo);
            }
        }
        // costTime is the walk's duration in milliseconds.
        rootJson.put("costTime", System.currentTimeMillis()-startTime);
        String msg = buildMonitorLog("allFile", rootJson);
        QTrigger.newLogTrigger(context).log("", msg);
    }

    /**
     * 文件或者目录下文件大小递归统计
     * @param overrideName 赋予文件名称，为空时使用文件原名称
     * @return 文件大小信息，总的文件大小sizeBytes(单位byte)，格式化文件大小字串括jsonInfo["size"](单位M)；文件不存在时为null
     */
    private FileSizeInfo collectFileInfo(File rootFile, String overrideName){
        // A null or non-existent path yields null, which callers in the loop skip.
        if(null != rootFile && rootFile.exists()){
            FileSizeInfo fsInfo = new FileSizeInfo();
            JSONObject fileObj = new JSONObject();
            fsInfo.jsonInfo = fileObj;
            // Only the top call passes a name; recursive calls pass null, so children keep their
            // real names.
            fileObj.put("name", TextUtils.isEmpty(overrideName) ? rootFile.getName() : overrideName);
            if(rootFile.isFile()){
                fsInfo.sizeBytes = rootFile.length();
                fileObj.put("size", formatSize(rootFile.length()));
            }else if(rootFile.isDirectory()){
                long totalSize = 0;
                JSONArray subJArray = new JSONArray();
                File[] subFiles = rootFile.listFiles();
                // listFiles() returns null when the directory can't be read; that case is walked
                // as empty, so it counts 0 bytes.
                for(File subFile : null == subFiles ? new File[0] : subFiles){
                    FileSizeInfo subFileInfo = collectFileInfo(subFile, null);
                    if(null == subFileInfo)
                        continue;
                    // For example, children of 1,048,576 and 524,288 bytes sum to 1,572,864, which
                    // formats as "1.5M".
                    totalSize += subFileInfo.sizeBytes;
                    subJArray.add(subFileInfo.jsonInfo);
                }
                fsInfo.sizeBytes = totalSize;
                fileObj.put("detailArray", subJArray);
                fileObj.put("size", formatSize(totalSize));
            }
            return fsInfo;
        }
        return null;
    }

    private String formatSize(long bytes){
        return toMegabytes(bytes) + "M";
    }

    private String toMegabytes(long bytes){
        // For example, 3,000,000 bytes / 1024 / 1024 = 2.861…, which formats as "2.86".
        double mbUnit = bytes/1024d/1024d;
        try {
            return sizeFormat.format(mbUnit);
        }catch (Exception e){
            QLog.e(e);
            // On a formatting error the size string becomes just "M".
            return "";
        }
    }

    String buildMonitorLog(String title, JSONObject ext) {
        //Qlog监控规范格式：  APP_START####{bizType,module,page,ext,title,operTime,operType}####APP_END
        JSONObject monitorLog = new JSONObject();
        monitorLog.put("bizType", "app");
        monitorLog.put("module", "fileData");
        monitorLog.put("page", "file");
        monitorLog.put("operType", "monitor");
        monitorLog.put("title", title);
        // operTime is stored as a string of epoch milliseconds, not as a number.
        monitorLog.put("operTime", "" + System.currentTimeMillis());
        monitorLog.put("ext", ext);
        return wrapLogMessage(monitorLog.toJSONString());
    }

    private String wrapLogMessage(String originLog) {
        return "APP_START####" + originLog + "####APP_END";
    }

    static class AppFileDataResult extends BaseResult {
        private static final long serialVersionUID = 1L;
        public AppFileData data;
        /**
         * Parsed by JsonUtils from the response; enable false is still treated as a successful
         * check.
         */
        static class AppFileData implements BaseResult.BaseData{
            private static final long serialVersionUID = 1L;
            public String buinessKey;
            public boolean enable;
        }
    }

    private static class FileSizeInfo{
        /**
         * Holds the exact byte count so parents can sum it; jsonInfo carries only the rounded
         * text.
         */
        long sizeBytes;
        JSONObject jsonInfo;
    }

}
