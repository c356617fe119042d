/*
 * Reads Android asset files and raw resources into one string, a list of lines or a byte array,
 * and reads the text of every entry in a zipped asset. Each public reader is a static call that
 * takes a Context. The plain readers return null when the context is null, when an asset name is
 * empty, or when an IOException is caught. The zip path opens the asset and hands the stream to a
 * private helper that walks the entries. That helper closes the stream through closeStream and
 * logs failures with QLog instead of returning null.
 */
package com.lantalio.atom.train.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.tools.log.QLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class ResourceUtil {

    /**
     * Throwing AssertionError means the class cannot be instantiated even through reflection, so
     * it is used only through its static methods.
     */
    private ResourceUtil() {

        throw new AssertionError();
    }

    /**
     * get resource. eg, asset.
     *
     * @param asset
     *            - asset name.
     */
    public static String readFileFromAssets(final Context context, final String asset) {
        // A null context or an empty name ends early with null rather than an empty string, so
        // callers must check for null.
        if (context == null || TextUtils.isEmpty(asset)) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // With no charset given, InputStreamReader decodes the bytes with the platform default
            // charset.
            isr = new InputStreamReader(context.getResources().getAssets().open(asset));
            br = new BufferedReader(isr);
            String line = "";
            // readLine strips line terminators, so the lines are joined with no separator: an
            // asset holding "a\nb" yields "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Any exception from closing is swallowed, so a close failure never replaces the value
            // already returned from the try block.
            try {
                br.close();
                isr.close();
            }
            catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * get resource. eg, R.raw.resid
     *
     * @param resid
     *            - raw file id.
     */
    public static String readFileFromRaw(final Context context, final int resid) {
        // Only the context is checked here; resid is passed straight to openRawResource.
        if (context == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(context.getResources().openRawResource(resid));
            br = new BufferedReader(isr);
            String line = "";
            // Lines are joined without separators, the same way readFileFromAssets joins them.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
                isr.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * get resource. eg, asset.
     *
     * @param asset
     *            - asset name.
     */
    public static List<String> readFileToListFromAssets(final Context context, final String asset) {
        if (context == null || TextUtils.isEmpty(asset)) {
            return null;
        }

        List<String> resultList = new ArrayList<String>();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open(asset));
            br = new BufferedReader(isr);
            String line = "";
            // Each line, without its terminator, becomes one element, so an empty file gives an
            // empty list rather than null.
            while ((line = br.readLine()) != null) {
                resultList.add(line);
            }

            return resultList;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
                isr.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * get resource. eg, R.raw.resid
     *
     * @param resid
     *            - raw file id.
     */
    public static List<String> readFileToListFromRaw(final Context context, final int resid) {
        if (context == null) {
            return null;
        }

        List<String> resultList = new ArrayList<String>();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(context.getResources().openRawResource(resid));
            br = new BufferedReader(isr);
            String line = "";
            // The list preserves file order, one element per line.
            while ((line = br.readLine()) != null) {
                resultList.add(line);
            }

            return resultList;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
                isr.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * get resource. eg, asset.
     *
     * @param asset
     *            - asset name.
     */
    public static byte[] readFileToByteFromAssets(final Context context,
            final String asset) {
        if (context == null || TextUtils.isEmpty(asset)) {
            return null;
        }

        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(asset);
            // The buffer is sized from available(), and the loop fills it until offset reaches
            // size or read returns zero or -1. For example, with a size of 100 and reads of 60
            // then 40, offset goes 0, 60, 100 and the loop stops.
            int size = is.available();
            byte[] buffer = new byte[size];
            int offset = 0;
            int count;
            while (offset < size && (count = is.read(buffer, offset, size - offset)) > 0) {
                offset += count;
            }
            return buffer;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                is.close();
            }
            catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * A null argument is ignored and an IOException from close is logged rather than thrown, so
     * the call can sit in a finally block without masking the main result.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                QLog.e(e);
            }
        }
    }

    public static String readAssetsStringFromZip(Context context, String assets_filename) {
        // Starting from an empty string means a failure to open or read the asset returns ""
        // rather than null, unlike the readers above.
        String text = "";
        try {
            // The asset is read as a zip archive, and readZipFile takes ownership of the opened
            // stream and closes it.
            text = readZipFile(context.getAssets().open(assets_filename));
        } catch (Exception e) {
            QLog.e(e);
        }
        return text;
    }

    private static String readZipFile(InputStream iS) {
        StringBuilder sb = new StringBuilder();
        ZipInputStream zis = new ZipInputStream(iS);
        try {
            // getNextEntry positions zis at the start of the next entry. Reads then return only
            // that entry's bytes, so readLine returns null at each entry boundary.
            while (zis.getNextEntry() != null) {
                // The reader is not closed per entry because closing it would close zis and end
                // the walk. Text from all entries is appended with no separator between them.
                BufferedReader reader = new BufferedReader(new InputStreamReader(zis));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (Exception e) {
            // An error partway through the archive keeps the text already read from earlier
            // entries, and that partial string is returned.
            QLog.e(e);
        } finally {
            closeStream(zis);
        }
        return sb.toString();
    }

}
