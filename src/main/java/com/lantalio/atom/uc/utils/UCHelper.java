/*
 * Provides user-account helpers. One saves an international phone number when its prefix matches a
 * known country. One decodes image bytes into a Bitmap. One logs the user out by reading a site
 * cookie, pulling a ticket from it, sending a logout request, and then clearing the local cookies.
 */
package com.lantalio.atom.uc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.db.CountryPreNumDao;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.UCStarLogoutParam;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;

public final class UCHelper{
	
	public static void saveInternationalPhone(String pre_num, String phone_num){
		if(TextUtils.isEmpty(pre_num) || TextUtils.isEmpty(phone_num)){
			return;
		}
		// Saves nothing unless the prefix equals a country prefix in the local database. On a
		// match it stores the phone number together with the matching CountryPreNum object, not
		// the raw prefix.
		ArrayList<CountryPreNum> list = new CountryPreNumDao().getAllCountryPreNums();
		if(!ArrayUtils.isEmpty(list)){
			for(int i=0;i< list.size();i++){
				CountryPreNum country = list.get(i);
				if(country != null && pre_num.equals(country.prenum)){
					DataUtils.putPreferences("key_uc_inter_phone_num", phone_num);
					DataUtils.putPreferences("key_uc_inter_phone_pre_num", country);
					break;
				}
			}
		}
	}
	
	/**
	 * 将字节流解码成bitmap。
	 */
	public static Bitmap decodeBitmap(byte[] data) {
		// Returns null for null or empty input. It also returns null, after logging, when decoding
		// throws.
		if (data == null || data.length == 0) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			int len = data.length;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			int width = opt.outWidth;
			int height = opt.outHeight;
			if (width > 1 || height > 1) {
				if (width > height) {
					opt.inSampleSize = width;
				} else {
					opt.inSampleSize = height;
				}
			}

			opt.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeByteArray(data, 0, len, opt);

		} catch (Exception e) {
			QLog.e(e);
		}

		return bitmap;
	}
	
	/**
	 * 进行退出操作
	 */
	public static void logout() {
		// The cookie is read from the release or the test host, chosen by the environment flag.
		String stickyUserInfo;
		if (GlobalEnv.getInstance().isRelease())
			stickyUserInfo = HyWebSynCookieUtil.getCookie("travel-site.example");
		else
			stickyUserInfo = HyWebSynCookieUtil.getCookie("qa.travel-site.example");

		// Both a missing cookie and the literal text "null" count as logged out, which skips the
		// server request.
		boolean shouldLogout = stickyUserInfo != null && !"null".equals(stickyUserInfo);
		if (shouldLogout) {
			UCStarLogoutParam param = new UCStarLogoutParam();
			param.uuid = UCUtils.getInstance().getUuid();
			param.qcookie = UCUtils.getInstance().getQcookie();
			param.vcookie = UCUtils.getInstance().getVcookie();
			param.tcookie = UCUtils.getInstance().getTcookie();

			// 解析出使用的ticket内容
			param.starTicket = "";
			if (stickyUserInfo != null) {
				// The cookie is split on semicolons and the text after "sa_auth=" (8 characters)
				// is kept. For example, " sa_auth=XYZ" has the key at index 1, so substring(9)
				// gives "XYZ". An empty value is skipped, and if several segments match, the last
				// one wins.
				String[] infoArray = stickyUserInfo.split(";");
				for (String info : infoArray) {
					int starTicketIndex;
					if ((starTicketIndex = info.indexOf("sa_auth=")) != -1 && info.length() > starTicketIndex + 8) {
						param.starTicket = info.substring(starTicketIndex + 8);
					}
				}
			}

			// The request is only started here. Its callbacks just log success or error.
			Request.startRequest(new PatchTaskCallback(new NetworkListener() {
				
				@Override
				public void onNetStart(NetworkParam param) {}
				
				@Override
				public void onNetEnd(NetworkParam param) {}
				
				@Override
				public void onNetError(NetworkParam param) {
					QLog.d("UCHelperError", param);
				}
				
				@Override
				public void onNetCancel(NetworkParam param) {}
				
				@Override
				public void onMsgSearchComplete(NetworkParam param) {
					QLog.d("UCHelperSus", param);
				}
				
				@Override
				public void onCacheHit(NetworkParam param) {}
				
			}), param, UCServiceMap.UC_STAT_TICKET_LOGOUT, RequestFeature.CANCELABLE);

		}
		// Local cookies are cleared right away, whether or not a request was sent and without
		// waiting for its reply.
		UCUtils.getInstance().removeCookie();
	}
}
