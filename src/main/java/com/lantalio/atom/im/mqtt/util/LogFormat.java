/*
 * Formats a Properties set as a framed text block for logging, with a header line, one line per
 * key and a closing rule. Keys are padded to 28 characters so the values line up. Lines end with
 * the system line separator, or a plain newline when that property is missing.
 */
package com.lantalio.atom.im.mqtt.util;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.paho.client.mqttv3.logging.Logger;

public class LogFormat {
    private static final String className=org.eclipse.paho.client.mqttv3.internal.ClientComms.class.getName();
    private static final Logger logger= org.eclipse.paho.client.mqttv3.logging.LoggerFactory.getLogger("org.eclipse.paho.client.mqttv3.internal.nls.logcat",className);
    private static final String lineSeparator=System.getProperty("line.separator","\n");
    public static String dumpProperties(Properties props, String header) {
		StringBuffer dump = new StringBuffer();
		Enumeration keys = props.propertyNames();
		
		dump.append(lineSeparator + "==============" + " " + header + " " + "==============" + lineSeparator);
		while ( keys.hasMoreElements() ) {
			String k = (String) keys.nextElement();
			// A key longer than 28 characters is printed whole, which pushes its value further
			// right than the others.
			dump.append(padRight(k,28,' ') + ":  " + props.get(k) + lineSeparator);
		}
		dump.append("==========================================" + lineSeparator);
		
		return dump.toString();
	}
    public static String padRight(String s, int n, char fill){
        // A string at or over n comes back unchanged and is never cut.
        if (s.length() >= n) return s;
        StringBuffer sb = new StringBuffer(n);
        sb.append(s);
        // --n counts down from n - 1 to s.length(), so n - s.length() fill chars are appended:
        // "ab" with n 5 gives "ab" plus three fills.
        while (--n >= s.length())
            sb.append(fill);
        return sb.toString();
        
    } 
    
}
