/*
 * Rates the device from 1 to 4 using total RAM from /proc/meminfo and the Hardware line of
 * /proc/cpuinfo. getPerformanceLevel first buckets by memory. Above 3 GiB, it parses the number
 * after an MSM, SDM or SM marker and caps matching numbers under a threshold at level 2.
 */
package com.lantalio.llama.qdesign.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceUtils {
    public static int getPerformanceLevel() {
        long totalMemSize = getMemTotalSize();
        // Thresholds are in bytes, so 2 GiB is 2147483648. A failed meminfo read returns 0 and
        // lands in level 1.
        if(totalMemSize <= 1024 * 1024 * 1024 * 2L) {
            return 1;
        }
        if(totalMemSize <= 1024 * 1024 * 1024 * 3L){
            return 2;
        }
        // 低端芯片降级
        String hardware = getHardwardInfo().toUpperCase();
        // MSM is tested before SM because MSM also contains SM. For example, MSM8953 gives 8953,
        // which is at most 8976, so the level is 2.
        if(hardware.contains("MSM")) {
            int pos = hardware.indexOf("MSM");
            int socId = parseLeadingNumber(hardware, pos + 3);
            if (socId > 0 && socId <= 8976) {
                return 2;
            }
        }else if(hardware.contains("SDM")) {
            int pos = hardware.indexOf("SDM");
            int socId = parseLeadingNumber(hardware, pos + 3);
            if (socId > 0 && socId < 660) {
                return 2;
            }
        }else if(hardware.contains("SM")) {
            int pos = hardware.indexOf("SM");
            int socId = parseLeadingNumber(hardware, pos + 2);
            if (socId > 0 && socId < 6125) {
                return 2;
            }
        }
        if(totalMemSize <= 1024 * 1024 * 1024 * 6L) {
            return 3;
        }

        return 4;
    }

    public static long getMemTotalSize() {
        long totalMemSize = 0L;
        try {
            String line = readFirstLine("/proc/meminfo");
            if(line != null) {
                String[] arr = line.split("\\s+");
                // Expects exactly three tokens, as in the sample line. The value is in kB, so
                // 358400 becomes 367001600 bytes; any other shape or any exception leaves 0.
                if (arr.length == 3){// MemTotal:         358400 kB
                    totalMemSize = Long.parseLong(arr[1]) * 1024L;
                }
            }
        } catch (Exception ex)
        {

        }
        return totalMemSize;
    }

    public static String getHardwardInfo() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while((line = reader.readLine()) != null) {
                    if (line.startsWith("Hardware")) {
                        // Takes the text after the colon on the first Hardware line. An unreadable
                        // file or a missing line gives an empty string.
                        Pattern pattern = Pattern.compile("Hardware\\s*:\\s*(.*)$");
                        Matcher matcher = pattern.matcher(line);
                        if (matcher.matches()) {
                            return matcher.group(1);
                        }
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException ignored) { }
        return "";
    }

    private static String readFirstLine(String path) throws IOException {
        BufferedReader r = new BufferedReader(new FileReader(path), 256);
        try {
            return r.readLine();
        } finally {
            r.close();
        }
    }

    /**
     * Skips non-digits from start and parses the first run of digits, so SDM660 read from index 3
     * gives 660; no digits gives -1.
     */
    private static int parseLeadingNumber(String word, int start){
        for(int i = start; i < word.length(); i++)
        {
            if(Character.isDigit(word.charAt(i)))
            {
                int end = i + 1;
                while(end < word.length() && Character.isDigit(word.charAt(end))) {
                    end++;
                }

                return Integer.parseInt(word.substring(i, end));
            }
        }

        return -1;
    }
}
