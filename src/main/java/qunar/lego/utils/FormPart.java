package qunar.lego.utils;

/** One part of a multipart body sent through the pitcher proxy; the same as the task layer's. */
public class FormPart extends com.lantalio.libtask.FormPart {

    public FormPart(String name, String fileName, String contentType, byte[] data) {
        super(name, fileName, contentType, data);
    }
}
