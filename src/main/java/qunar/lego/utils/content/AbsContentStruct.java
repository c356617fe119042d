/*
 * Frames a subclass's manifest and body into one byte array: a four-byte "hdog" tag, the manifest
 * length as a four-byte little-endian integer, the manifest bytes, then the body.
 */
package qunar.lego.utils.content;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AbsContentStruct {

    private static final String HOTDOG = "hdog";
    private static final int MANIFET_LENGTH = 4;

    public byte[] pack(){
        // For a 50-byte manifest and a 10-byte body the buffer is 4 + 4 + 50 + 10 = 68 bytes and
        // is filled exactly, so array() carries no slack.
        ByteBuffer byteBuffer = ByteBuffer.allocate("hdog".length() + MANIFET_LENGTH + getManifest().length + getContent().length);
        byteBuffer.put("hdog".getBytes());
        byteBuffer.put(getManifestLengthLittleEndian(getManifest().length).array());
        byteBuffer.put(getManifest());
        byteBuffer.put(getContent());
        return byteBuffer.array();
    }

    protected abstract byte[] getManifest();

    protected abstract byte[] getContent();

    private ByteBuffer getManifestLengthLittleEndian(int length){
        ByteBuffer byteBuffer = ByteBuffer.allocate(MANIFET_LENGTH);
        // Little-endian, so a length of 50 is written as 0x32 0x00 0x00 0x00.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(length);
        return byteBuffer;
    }

}
