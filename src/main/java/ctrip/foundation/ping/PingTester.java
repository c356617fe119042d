package ctrip.foundation.ping;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one system ping per call and reports to the listener. Every failure path reports -1.
 */
public class PingTester {

    // 定义 Ping 结果监听器
    public interface PingListener {
        void onPingResult(String ip, float time); // time 为延迟时间（ms），-1 表示超时或失败
    }

    private PingListener listener;

    public PingTester(PingListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks the caller until the shell exits, so callers should keep it off the UI thread. Null
     * or disallowed input reports -1 with the raw value as ip. The pattern also forbids a leading
     * '-', so the host can never be read as a ping option.
     */
    public void ping(final String serverIp) {
        // 仅允许主机名或 IP 地址字符，防止命令注入
        if (serverIp == null || !serverIp.matches("[A-Za-z0-9.:][A-Za-z0-9.:-]*")) {
            if (listener != null) {
                listener.onPingResult(serverIp, -1);
            }
            return;
        }

        Process process = null;
        DataOutputStream os = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;

        try {
            // 通过 sh 执行 ping 命令
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            
            // 执行 ping 命令：-c 1 表示一次，-W 1 表示超时 1 秒（Android 上 -W 单位为秒）
            String cmd = "ping -c 1 -W 1 " + serverIp;
            os.write(cmd.getBytes());
            os.writeBytes("\n");
            os.flush();
            // Without "exit" the shell keeps waiting for input and waitFor never returns.
            os.writeBytes("exit\n");
            os.flush();

            // 等待进程结束
            process.waitFor();
            
            // 读取输出流（成功信息）
            successReader = new BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
            // 读取错误流（失败信息）
            errorReader = new BufferedReader(new java.io.InputStreamReader(process.getErrorStream()));

            // 收集输出内容
            List<String> successLines = new ArrayList<String>();
            String line;
            while ((line = successReader.readLine()) != null) {
                successLines.add(line);
            }

            boolean hasError = false;
            // One line on stderr marks failure even if stdout holds a reply.
            if (errorReader.readLine() != null) {
                hasError = true;
                if (listener != null) {
                    listener.onPingResult(serverIp, -1); // 出现错误信息则判定失败
                }
            }

            // 解析成功结果
            if (!hasError) {
                // 解析延迟时间，格式示例：64 bytes from 203.0.113.1: icmp_seq=1 ttl=60 time=30.2 ms
                float time = parseLatency(successLines);
                // The time may still be -1 when no "time=" line was printed.
                if (listener != null) {
                    listener.onPingResult(serverIp, time);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onPingResult(serverIp, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onPingResult(serverIp, -1);
            }
        } finally {
            // 关闭资源
            try {
                if (os != null) os.close();
                if (successReader != null) successReader.close();
                if (errorReader != null) errorReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                // Runs on every path, so the shell is gone even after an exception.
                process.destroy();
            }
        }
    }

    // 解析 ping 命令输出的延迟时间（ms）
    private float parseLatency(List<String> lines) {
        // Uses the first line containing "time=" followed by "ms". msIndex is the first "ms" after
        // "time=", so an "ms" earlier in the line, such as in the host name, is not used.
        for (String line : lines) {
            // 查找包含 "time=" 的行，示例：time=30.2 ms
            int timeIndex = line.indexOf("time=");
            int msIndex = line.indexOf("ms", timeIndex);
            if (timeIndex >= 0 && msIndex >= 0) {
                // The +5 skips "time=". For "time=30.2 ms" this takes "30.2 " and trims it to
                // 30.2.
                String timeStr = line.substring(timeIndex + 5, msIndex).trim();
                try {
                    return Float.parseFloat(timeStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // An unparsable number ends the search without trying later lines.
                    return -1;
                }
            }
        }
        return -1; // 未找到延迟信息，判定失败
    }
}
