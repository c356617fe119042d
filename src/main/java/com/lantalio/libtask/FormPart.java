/*
 * One named part for CrossConductor's multipart body; a null contentType is sent as
 * application/octet-stream, and null data as an empty part.
 */
package com.lantalio.libtask;

/**
 * One part of a multipart form body.
 */
public class FormPart {

    public final String name;
    public final String fileName;
    public final String contentType;
    public final byte[] data;

    public FormPart(String name, String fileName, String contentType, byte[] data) {
        this.name = name;
        this.fileName = fileName;
        this.contentType = contentType;
        this.data = data;
    }
}
