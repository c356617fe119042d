package qunar.lego.utils;

/**
 * One part of a pitcher request's multipart body (the network layer's form part).
 */
public class FormPart extends com.lantalio.libtask.FormPart {

    public FormPart(String name, String fileName, String contentType, byte[] data) {
        super(name, fileName, contentType, data);
    }
}
