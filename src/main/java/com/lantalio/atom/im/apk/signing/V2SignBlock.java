/*
 * Holds a parsed v2 signing block: its ID-value pairs and the raw block bytes.
 */
package com.lantalio.atom.im.apk.signing;

import java.nio.ByteBuffer;
import java.util.Map;

public class V2SignBlock {
    /**
     * Each pair ID maps to its value bytes, so a map keeps one value per ID.
     */
    private Map<Integer, ByteBuffer> pairs;
    private ByteBuffer data;

    public V2SignBlock(Map<Integer, ByteBuffer> pairs, ByteBuffer data) {
        this.pairs = pairs;
        this.data = data;
    }

    public Map<Integer, ByteBuffer> getPairs() {
        return pairs;
    }

    @Override
    public String toString() {
        return "V2SignBlock{" +
                "pair=" + pairs +
                ", data=" + data +
                '}';
    }
}
