/*
 * Wraps an already encoded byte body with a manifest holding data type trans, the caller's route
 * type and content type, and one body entry that spans the whole array from offset 0. The array
 * itself is kept and returned as given.
 */
package qunar.lego.utils.content;

import com.alibaba.fastjson.JSONObject;

public class TransferContentStruct extends AbsContentStruct {

    private static final String version = "1.0.0";
    private final String manifest;
    private final byte[] content;

    public TransferContentStruct(byte[] content, String contentType, String routeType) {
        JSONObject manitObject = new JSONObject(true);
        manitObject.put("route-type", routeType);
        manitObject.put("data-type", "trans");
        manitObject.put("version", version);

        JSONObject paramsObject = new JSONObject(true);
        paramsObject.put("content-type", contentType);

        JSONObject valueObj = new JSONObject(true);
        valueObj.put("start", 0);
        // A null array fails here with a NullPointerException, before any field is assigned.
        int length = content.length;
        valueObj.put("length", length);
        paramsObject.put("body", valueObj);

        manitObject.put("params", paramsObject);
        manifest = manitObject.toJSONString();
        this.content = content;
    }

    @Override
    protected byte[] getManifest() {
        return this.manifest.getBytes();
    }

    @Override
    protected byte[] getContent() {
        return this.content;
    }

}
