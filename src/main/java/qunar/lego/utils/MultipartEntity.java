/*
 * Builds one okhttp multipart/form-data body from a list of form parts at construction, then
 * reports its content type and streams it to any output stream. Each part becomes one form-data
 * section carrying its name, file name, type and bytes.
 */
package qunar.lego.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

/** A multipart/form-data body made of form parts, written by okhttp. */
public class MultipartEntity {

    private final MultipartBody body;

    public MultipartEntity(List<FormPart> parts) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null list adds no parts, and okhttp's build then throws, because a multipart body
        // needs at least one part.
        if (parts != null) {
            for (FormPart part : parts) {
                MediaType type = MediaType.parse(part.contentType == null ? "application/octet-stream" : part.contentType);
                builder.addFormDataPart(part.name, part.fileName,
                        RequestBody.create(type, part.data == null ? new byte[0] : part.data));
            }
        }
        body = builder.build();
    }

    /** multipart/form-data with its boundary. */
    public String getContentType() {
        // The type carries the boundary okhttp chose at build, which is the same boundary writeTo
        // writes between parts.
        return String.valueOf(body.contentType());
    }

    public void writeTo(OutputStream out) throws IOException {
        BufferedSink sink = Okio.buffer(Okio.sink(out));
        body.writeTo(sink);
        // Flushing pushes the buffered bytes into out. The sink is not closed, so out stays open
        // for the caller.
        sink.flush();
    }
}
