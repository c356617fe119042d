package com.elderia.nfsrr;

/**
 * The log of this library: messages with "{}" placeholders, filled in order by the arguments.
 */
public class Log {

    private static final String TAG = "nfsrr";

    public static void warn(String format, Object... args) {
        android.util.Log.w(TAG, format(format, args));
    }

    static String format(String format, Object... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        int arg = 0;
        int at;
        while ((at = format.indexOf("{}", from)) >= 0 && args != null && arg < args.length) {
            out.append(format, from, at).append(args[arg++]);
            from = at + 2;
        }
        return out.append(format.substring(from)).toString();
    }
}
