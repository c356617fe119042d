package com.lantalio.hy.res.model;

import java.io.Serializable;

/**
 * Where one resource lies in a package file: its first byte and its length.
 */
public class HybridFile implements Serializable {
    private static final long serialVersionUID = 1L;

    public int start;
    public int length;

    public HybridFile() {
    }

    public HybridFile(int start, int length) {
        this.start = start;
        this.length = length;
    }
}
