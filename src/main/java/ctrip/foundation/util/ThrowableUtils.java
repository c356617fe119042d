/*
 * Turns a throwable into a few text lines: its toString first, then the leading stack frames, with
 * null giving an empty list or an empty string.
 */
package ctrip.foundation.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常处理类。
 * 目前只包含堆栈打印
 *
 */
public class ThrowableUtils {


    public static List<String> getStackTraceLines(Throwable t, int lineCount) {
        List<String> res = new ArrayList<>();
        if (t == null) {
            return res;
        }
        res.add(t.toString());
        StackTraceElement[] stes = t.getStackTrace();
        int limit = lineCount;
        for (StackTraceElement ste : stes) {
            // res.size() - 1 counts the frames already added, leaving out the toString line; with
            // lineCount 4 the list holds at most 5 entries, and zero or a negative count keeps
            // only the first.
            if (res.size() - 1 < limit) {
                res.add(ste.toString());
            } else {
                //exit for
                break;
            }
        }
        return res;
    }

    public static String getStackTraceText(Throwable t) {
        if (t == null) {
            return "";
        } else {
            List<String> traceLines = getStackTraceLines(t, 4);
            // List.toString joins the lines in brackets, separated by commas.
            return traceLines.toString();
        }
    }
}
