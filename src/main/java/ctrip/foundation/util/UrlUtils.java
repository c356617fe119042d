/*
 * Static helpers for URL strings: a case-insensitive http prefix test, tagging page URLs with
 * from_native_page=1, splitting a Uri's query and fragment into a name-value map, spotting URLs
 * with crnmodulename and crnType=1, and percent-encoding.
 */
package ctrip.foundation.util;

import android.net.Uri;

import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * url字符串工具类
 */
public class UrlUtils {

	public static boolean isHttpUrl(String url) {
		return !StringUtils2.isEmptyString(url) && url.toLowerCase().startsWith("http");
	}

	public static String appendNativeFlag(String url) {
		String ret = "";
		if (StringUtils2.isEmptyString(url)) {
			return ret;
		}

		boolean isShortLink = false;
		// A URL that URI cannot parse counts as not a short link and is still tagged.
		try {
			String host = new URI(url).getHost();
			isShortLink = (StringUtils2.isEmptyString(host)) ? false : (host.equalsIgnoreCase("t.cn") || host
					.equalsIgnoreCase("t.ctrip.cn"));
		} catch (Exception e) {

		}

		if (isShortLink) {
			return url;
		}

		if (!url.contains("from_native_page=1")) {
			if (url.contains("?")) {
				url += "&from_native_page=1";
			} else {
				url += "?from_native_page=1";
			}
		}

		if (isHttpUrl(url) && url.contains("disable_webview_cache_key=1")) {
			// Server time in seconds is appended to the marker's value, e.g. 1234 gives
			// disable_webview_cache_key=11234, so later calls yield a different URL.
			String timeStamp = String.valueOf(ServerClock.getServerCalendar().getTimeInMillis() / 1000);
			url = url.replace("disable_webview_cache_key=1", "disable_webview_cache_key=1" + timeStamp);
		}

		return url;
	}

	public static HashMap<String, String> parseQueryParams(Uri target) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (target != null) {
			String query = target.getEncodedQuery();
			String fragment = target.getEncodedFragment();
			query = (StringUtils2.isEmptyString(query) || query.equals("null")) ? "" : query;
			fragment = (StringUtils2.isEmptyString(fragment) || fragment.equals("null")) ? "" : fragment;
			if (!StringUtils2.isEmptyString(fragment)) {
				// Query and fragment are then split as one string; e.g. "a=1&b" plus fragment "x"
				// yields a → "1" and "b#x" → "".
				query = query + "#" + fragment;
			}
			if (!StringUtils2.isEmptyString(query)) {
				Set<String> keys = new LinkedHashSet<String>();
				int start = 0;

				do {
					int next = query.indexOf('&', start);
					if (next == -1) {
						next = query.length();
					}
					int end = query.indexOf('=', start);
					// An '=' past the next '&' belongs to a later pair, so this name runs to the
					// '&'.
					if (end > next || end == -1) {
						end = next;
					}
					String name = query.substring(start, end);
					keys.add(Uri.decode(name));
					// With a '#' present, values are raw substrings; otherwise getQueryParameter
					// supplies them.
					if (query.contains("#")) {
						String value = "";
						if (query.indexOf('&', end) == -1) {
							next = query.length();
						} else {
							next = query.indexOf('&', end);
						}
						if (end + 1 <= next) {
							value = query.substring(end + 1, next);
						}
						map.put(Uri.decode(name), value);
					} else {
						map.put(Uri.decode(name), target.getQueryParameter(name));
					}

					start = next + 1;
				} while (start < query.length());
			}
		}
		return map;
	}

	public static boolean isCrnUrl(String url) {

		// Only URLs with a '?' qualify, and both markers match case-insensitively anywhere in the
		// string.
		if (url == null || url.length() <= 0 || url.indexOf('?') < 0) {
			return false;
		}

		String tempUri = url.toLowerCase();
		if (tempUri.contains("crnmodulename".toLowerCase()) && tempUri.contains("crnType=1".toLowerCase())) {
			return true;
		}

		return false;
	}

	/**
	 * Percent-encodes what may not stand in a URL (spaces, non-ASCII text), leaving the reserved
	 * characters and existing escapes as they are.
	 */
	public static String encodeUrl(String url) {
		if (url == null) {
			return null;
		}
		return Uri.encode(url, ":/?#[]@!$&'()*+,;=%");
	}
}
