/*
 * Turns a request bean, a response bean or any object into JSON by reflection, then appends the
 * text to a size-capped file on external storage and sends it to the error log. logTransaction
 * calls logObject twice. logObject calls wrapDump, which clears the shared identity set, stamps
 * the time and hands off to objectToJson to walk fields and collections recursively. The identity
 * set holds the objects on the current recursion path, so a reference back to an ancestor becomes
 * "CYCLE" instead of recursing forever. Every method that touches the set is synchronized, so
 * threads never share it at once.
 */
package ctrip.business.handle;

import android.os.Environment;

import ctrip.business.BusinessBean;
import ctrip.business.BusinessResponse;
import ctrip.business.transport.NetLog;
import ctrip.foundation.util.TimeSource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectDumpLogger {

    /**
     * Matches by identity, not equals, so two distinct but equal objects are both dumped and only
     * real back-references are cut.
     */
    private static final Set<Object> sVisiting = Collections
            .newSetFromMap(new IdentityHashMap<Object, Boolean>());

    private synchronized static Object wrapDump(Object object)
            throws IllegalAccessException, JSONException {

        if (null == object)
            return "NULL";

        Class<?> clazz = object.getClass();

        // Clears entries left behind when an earlier walk threw partway, since objectToJson then
        // skipped its remove calls.
        sVisiting.clear();
        JSONObject logObject = new JSONObject();
        logObject.put("aLogTime", TimeSource.getCurrentTime());
        logObject.put(clazz.getSimpleName(), objectToJson(object));

        return logObject;
    }

    synchronized public static void logTransaction(BusinessBean request,
                                                   BusinessResponse response) {
        // Dumps only outside production, and both dumps carry one timestamp so each request and
        // its response can be matched up.
        if (!NetLog.isProduction()) {
            final String timeStamp = TimeSource.getCurrentTime();

            ObjectDumpLogger
                    .logObject("\n--请求报文--[" + request.getRealServiceCode() + "]:"
                            + timeStamp + "--请求报文--", request);
            ObjectDumpLogger.logObject("\n--返回报文--["
                    + request.getRealServiceCode() + "]:" + timeStamp
                    + "--返回报文----", response.getResponseBean());
        }

    }

    synchronized public static void logObject(final String tag, Object object) {
        try {


            // Removes CRLF pairs from the JSON text before it is written.
            String dumpStr = tag + "\n" + wrapDump(object).toString().replaceAll("\r\n", "");

            writeLogFile(dumpStr, true);
            NetLog.errorLog("object_serializer_log_tag", dumpStr);
        } catch (Exception e) {
            e.printStackTrace();
            NetLog.errorLog("object_serializer_log_tag", "dump error");
        }

    }

    private static void writeLogFile(String str, boolean bAppend) {
        String stateString = Environment.getExternalStorageState();
        // Returns quietly when external storage is not mounted, so nothing is written.
        if (!stateString.equals(Environment.MEDIA_MOUNTED))
            return;

        String path = Environment.getExternalStorageDirectory().getPath()
                + "/dataLogTrunk/log.txt";

        // Once the file passes 2 MiB (2097152 bytes) it is deleted and started again, so the log
        // holds about that much plus the newest entry.
        int filesize = 2 * 1024 * 1024;
        File file = new File(path);
        if (file.length() > filesize) {
            file.delete();
        }

        if (!file.exists()) {
            try {
                File tempParent = new File(file.getParentFile().getPath());

                if (!tempParent.exists())
                    tempParent.mkdirs();
                // A failure here is only printed; opening the stream below then fails and is only
                // printed too.
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, bAppend)));
            bw.write(str + "\n\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    synchronized private static Object objectToJson(Object object)
            throws IllegalAccessException, JSONException {
        if (null == object)
            return "NULL";

        Class<?> clazz = object.getClass();
        // Numbers, booleans, characters, text and enums become strings, so 42 is written as "42"
        // and the JSON has no numeric values.
        if ((object instanceof Number) || (object instanceof Boolean)
                || (object instanceof Character)
                || (object instanceof CharSequence) || (object instanceof Enum)) {
            return String.valueOf(object);
        } else if (object instanceof Collection<?>) {
            // add returns false when the collection is already on the current path, so a list that
            // contains itself dumps as ["CYCLE"].
            if (!sVisiting.add(object))
                return "CYCLE";
            Collection<?> collection = (Collection<?>) object;
            JSONArray items = new JSONArray();
            for (Object item : collection) {
                items.put(objectToJson(item));
            }

            // Removing it after the walk lets the same object appear again in a sibling branch and
            // be dumped in full there.
            sVisiting.remove(object);
            return items;
        } else {
            if (!sVisiting.add(object))
                return "CYCLE";
            // Reads only the fields declared by the runtime class itself, static ones included,
            // and none inherited from superclasses.
            Field[] fields = clazz.getDeclaredFields();

            JSONObject itemsObject = new JSONObject();

            for (Field field : fields) {
                // Opens private fields for reading; any exception raised here reaches logObject,
                // which logs "dump error".
                field.setAccessible(true);
                itemsObject.put(field.getName(), objectToJson(field.get(object)));
            }

            sVisiting.remove(object);
            return itemsObject;
        }
    }
}
