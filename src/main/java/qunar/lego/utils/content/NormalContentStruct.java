/*
 * Turns a string map into an ordered JSON manifest with the route type fixed to hotdog and the
 * data type to normal. The body is all values concatenated. Each key's params entry gives the byte
 * start and byte length of its value inside that body.
 */
package qunar.lego.utils.content;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

public class NormalContentStruct extends AbsContentStruct {

    private static final String version = "1.0.0";
    private final String manifest;
    private final String content;

    public NormalContentStruct(Map<String, String> args) {
        // Passing true asks fastjson for an ordered object, so keys serialize in insertion order.
        JSONObject manitObject = new JSONObject(true);
        manitObject.put("route-type", "hotdog");
        manitObject.put("data-type", "normal");
        manitObject.put("version", version);

        // index counts UTF-8 bytes. For {a:"xy", b:"é"} in that iteration order, a gets start 0
        // and length 2, b gets start 2 and length 2, and the body is "xyé".
        int index = 0;
        StringBuilder sb = new StringBuilder();
        JSONObject paramsObject = new JSONObject(true);
        Set<Map.Entry<String, String>> entrys = args.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            String value = entry.getValue();
            // Null or empty values are skipped entirely, so their keys never appear in params.
            if(TextUtils.isEmpty(value)) continue;
            JSONObject valueObj = new JSONObject(true);
            valueObj.put("start", index);
            int length = value.length();
            try {
                // If UTF-8 is unavailable, the char count computed above stays as the length.
                length = value.getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            valueObj.put("length", length);
            paramsObject.put(entry.getKey(), valueObj);
            index += length;
            sb.append(value);
        }

        manitObject.put("params", paramsObject);
        manifest = manitObject.toJSONString();
        content = sb.toString();
    }

    @Override
    protected byte[] getManifest() {
        return this.manifest.getBytes();
    }

    @Override
    protected byte[] getContent() {
        return this.content.getBytes();
    }

}
