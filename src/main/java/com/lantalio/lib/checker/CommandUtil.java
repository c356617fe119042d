/*
 * Two shell and system helpers, both of which swallow failures and return null. One reads an
 * Android system property by reflecting on android.os.SystemProperties.get and caches the Method
 * in a static field. The other runs a command by writing it to a spawned sh process's stdin,
 * waiting for exit and reading stdout.
 */
package com.lantalio.lib.checker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

class CommandUtil {
    /**
     * Looked up on the first call and reused afterwards; a failed lookup leaves it null, so the
     * next call tries again.
     */
    private static Method sPropGet;

    public static String getProperty(String name) {
        String ret = null;
        try {
            if(sPropGet == null) {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                sPropGet = clazz.getMethod("get", new Class[] { String.class });
            }
            // get is static, so the receiver is null. Any reflection exception makes the method
            // return null.
            Object o = sPropGet.invoke(null, new Object[] { name });
            if(o != null) {
                ret = (String)o;
            }
        }catch(Exception e) {
        }
        return ret;
    }


    public static String exec(String command) {
        Process process     = null;
        BufferedOutputStream os  = null;
        BufferedInputStream is      = null;
        try {
            // The command is fed to sh through stdin and interpreted by the shell. The trailing
            // newline ends it, and closing stdin lets sh exit so waitFor returns.
            process = Runtime.getRuntime().exec("sh");
            os      = new BufferedOutputStream(process.getOutputStream());
            is      = new BufferedInputStream(process.getInputStream());
            os.write(command.getBytes());
            os.write('\n');
            os.flush();
            os.close();
            // Only stdout is read, after the process has finished; stderr is never consumed.
            process.waitFor();
            return getStrFromBufferInputSteam(is);
        } catch (Exception e) {
        } finally {
            // The finally block runs on every path, closing both streams and destroying the
            // process. An exception earlier yields the null at the end.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Reads in 512-byte chunks, decoded with the platform default charset. It stops at end of
     * stream or at the first read shorter than the buffer: 700 bytes delivered as 512 then 188
     * stop after the 188.
     */
    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        int    BUFFER_SIZE = 512;
        byte[] buffer      = new byte[BUFFER_SIZE];
        StringBuilder data = new StringBuilder();
        int         readSize       = 0;
        try {
            while ((readSize = bufferedInputStream.read(buffer)) > 0) {
                data.append(new String(buffer, 0, readSize));
                if(readSize < BUFFER_SIZE) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        return data.toString();
    }

}
