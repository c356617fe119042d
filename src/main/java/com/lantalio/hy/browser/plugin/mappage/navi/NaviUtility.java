/*
 * Offers the user a chooser of installed map apps that can show a route between two places.
 * showRouteOnMap builds a Baidu intent from the Baidu-coordinate pair and a GoogleUriApi intent
 * from the other pair. It skips any pair with a null end and any null intent. scanMapNaviIntent
 * then replaces those intents in place with explicit intents for each resolving activity, keeping
 * one per package. The first survivor becomes the chooser target and the rest are offered as extra
 * choices.
 */
package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.widget.Toast;

import com.lantalio.tools.ToastCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qunar.sdk.location.QLocation;

public class NaviUtility{

	public static void showRouteOnMap(Context context, QLocation googleFrom, QLocation baiduFrom, String fromName,
			QLocation googleTo, QLocation baiduTo, String toName) {
		// The public entry always asks for a new task, which startActivity needs when the context
		// is not an Activity.
		showRouteOnMap(context, googleFrom, baiduFrom, fromName, googleTo, baiduTo, toName, true);
	}
	private static void showRouteOnMap(Context context, QLocation googleFrom, QLocation baiduFrom, String fromName,
			QLocation googleTo, QLocation baiduTo, String toName, boolean needNewTask) {
		ArrayList<Intent> intentList = new ArrayList<Intent>();
		Intent baiduIntent = null;
		Intent googleIntent = null;
		if (baiduFrom != null && baiduTo != null) {
			BaiduUriApi baiduUriApi = new BaiduUriApi(baiduFrom.getLatitude(), baiduFrom.getLongitude(),
					fromName, baiduTo.getLatitude(), baiduTo.getLongitude(), toName, BaiduUriApi.MODE_DRIVING);
			baiduIntent = baiduUriApi.createIntent();
		}
		if (googleFrom != null && googleTo != null) {
			GoogleUriApi googleUriApi = new GoogleUriApi(googleFrom.getLatitude(), googleFrom.getLongitude(),
				fromName, googleTo.getLatitude(), googleTo.getLongitude(), toName);
			googleIntent = googleUriApi.createIntent();
		}
		if (baiduIntent != null) {
			intentList.add(baiduIntent);
		}
		if (googleIntent != null) {
			intentList.add(googleIntent);
		}
		if (intentList.size() > 0) {
			scanMapNaviIntent(context, intentList, true);
			// The scan drops intents that no installed activity answers, so an empty list means no
			// app can handle the route and a toast says so.
			if (intentList.size() == 0) {
				ToastCompat.showToast(Toast.makeText(context, "未找到应用可执行此操作", Toast.LENGTH_LONG));
				return;
			}
			// remove(0) takes the chooser target out of the list so it is not also offered among
			// the initial intents.
			Intent chooserIntent = Intent.createChooser(intentList.remove(0), "选择您要使用的应用");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[])intentList.toArray(new Intent[intentList.size()]));
			if (needNewTask) {
				chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(chooserIntent);
		}
		
	}
	private static void scanMapNaviIntent(Context context, ArrayList<Intent> intentsToRemove,
	        boolean dedupApps) {

	    // replace each intent with explicit intents for every activity that can handle it
	    PackageManager pm = context.getPackageManager();
	    int intentsNumber = intentsToRemove.size();
	    Map<String, Intent> app2Intent = new HashMap<String, Intent>();
	    // The loop bound is fixed before appending, so explicit intents added to the same list are
	    // not scanned again. For example, 2 inputs resolving to 3 activities grow the list to 5,
	    // and the first 2 are then cleared.
	    for (int i = 0; i < intentsNumber; i++) {

	        Intent intent = intentsToRemove.get(i);
	        // scan activities that can handle this kind of Intent
	        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

	        // make an intent for each app (without merging)
	        for (ResolveInfo ri : infos) {

	            ActivityInfo ai = ri.activityInfo;
	            Intent newIntent = new Intent(intent);
	            newIntent.setPackage(ai.packageName);
	            // setClassName makes each intent explicit, so it opens that one activity directly.
	            newIntent.setClassName(ai.packageName, ai.name); // avoid showing package chooser even for one app
	            intentsToRemove.add(newIntent);
	            if (dedupApps) {
	                // handle apps that provide several intents for the same action, or
	                // for several related actions. Keep the first one only
	                if (!app2Intent.containsKey(ai.packageName)) {
	                    app2Intent.put(ai.packageName, newIntent);
	                }
	            }
	        }
	    }
	    // remove main intent's
	    intentsToRemove.subList(0, intentsNumber).clear();
	    if (dedupApps) {
	        // The list is rebuilt from a HashMap, whose iteration order is unspecified. Which app
	        // ends up first, and so becomes the chooser target, therefore does not follow the
	        // input order.
	        intentsToRemove.clear();
	        for (Map.Entry<String, Intent> entry : app2Intent.entrySet()) {
	            intentsToRemove.add(entry.getValue());
	        }
	    }

	}
}
