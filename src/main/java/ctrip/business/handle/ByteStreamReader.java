/*
 * Reads fixed-width fields from a byte array in sequence, keeping a cursor that each read advances
 * by the requested length; text is decoded with GBK unless another charset is given.
 */
package ctrip.business.handle;

import ctrip.business.transport.NetLog;
import ctrip.foundation.util.StringUtils2;

import java.io.UnsupportedEncodingException;

public class ByteStreamReader {

    private byte[] buffer = null;
    private int position = 0;
    private String charset = "";

    public ByteStreamReader(byte[] buffer){
        this.buffer = buffer;
        this.charset = "GBK";
    }

    public ByteStreamReader(byte[] buffer,String charsetName){
        this.buffer = buffer;
        this.charset = charsetName;
    }

    public int getPosition(){
        return this.position;
    }

    /**
     * The position advances by lenth even when decoding fails and an empty string is returned, so
     * later reads stay aligned to the field layout.
     */
    public String readString(int lenth){
        String v = "";
        try {
            v = new String(this.buffer, this.position, lenth, this.charset);
            // Trimming strips the padding around fixed-width text fields.
            v = v.trim();
        } catch (UnsupportedEncodingException e) {
            NetLog.errorLog("searialize_tag", "UnsupportedEncodingException: " + e);
        }
        this.position += lenth;
        return v;
    }

    public int readInt(int lenth){
        String string = this.readString(lenth);

        // A field that is empty after trimming reads as 0; for example "  42" gives 42.
        return !StringUtils2.isEmptyString(string) ? Integer.parseInt(string) : 0;
    }

    public String getCharset() {
        return charset;
    }

    public byte[] readBytes(int lenth){
        byte[] v = new byte[lenth];

        System.arraycopy(this.buffer, this.position, v, 0, lenth);
        this.position += lenth;

        return v;
    }
}
