/*
 * Sorts the device into a low, medium or high display strategy from the total memory in
 * /proc/meminfo and the Android API level. It returns the result as an int constant or as a short
 * label. getPhoneTypeStr calls getPhoneType, which calls readTotalMemory, so the file is read
 * again on every call.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import android.os.Build;
import android.text.TextUtils;

import com.lantalio.tools.ArrayUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class EnvUtil {
    public static final int DISPLAY_STRATEGY_LOW = 0;
    public static final int DISPLAY_STRATEGY_MEDIUM = 1;
    public static final int DISPLAY_STRATEGY_HIGH = 2;

    public static int getPhoneType() {
        long maxMemory = readTotalMemory();
        int sdkVersion = Build.VERSION.SDK_INT;
        // Memory is in kB, so 1024 * 4096 is 4 GiB. Below API 26 (O) the result is LOW whatever
        // the memory. It is also LOW at 4 GiB or less, which includes a failed read that returned
        // 0.
        if (maxMemory <= 1024 * 4096 || sdkVersion < Build.VERSION_CODES.O) {
            return DISPLAY_STRATEGY_LOW;
        } else if (maxMemory > 1024 * 4096 && maxMemory <= 1024 * 6144) {
            return DISPLAY_STRATEGY_MEDIUM;
        } else if (sdkVersion < Build.VERSION_CODES.P) {
            return DISPLAY_STRATEGY_MEDIUM;
        }
        return DISPLAY_STRATEGY_HIGH;
    }

    /**
     * MEDIUM maps to "middle", not "medium", and any value other than LOW or MEDIUM falls through
     * to "high".
     */
    public static String getPhoneTypeStr() {
        switch (getPhoneType()) {
            case DISPLAY_STRATEGY_LOW:
                return "low";
            case DISPLAY_STRATEGY_MEDIUM:
                return "middle";
        }
        return "high";
    }

    /**
     * Reads the digits of the first line of /proc/meminfo (MemTotal, in kB); 0 on failure.
     */
    private static long readTotalMemory() {
        FileInputStream in = null;
        BufferedReader reader = null;
        try {
            File file = new File("/proc/meminfo");
            in = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            line = reader.readLine();
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(line) && !ArrayUtils.isEmpty(line.toCharArray())) {
                // Keeps only digit characters, so a line such as "MemTotal:  3891234 kB" becomes
                // 3891234.
                for (char c : line.toCharArray()) {
                    if (c >= '0' && c <= '9') {
                        sb.append(c);
                    }
                }
                return Long.parseLong(sb.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

}
