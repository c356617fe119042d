/*
 * Handles a startup failure: non-release builds rethrow it, while release builds log it, store a
 * crash welcome URL in the spider_spash preferences and queue an upload of the stack trace. The
 * upload is a HotdogConductor with empty callbacks, so its outcome is ignored, and it is handed to
 * ChiefGuard as a task.
 */
package com.lantalio.spider;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.QLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class InitExceptionHelper {
	public static void catchException(Throwable e, Context context){
		// Wrapping the failure in a RuntimeException makes it crash non-release builds instead of
		// being reported.
		if(!GlobalEnv.getInstance().isRelease()){
			throw new RuntimeException(e);
		}
		e.printStackTrace();
		QLog.e(e);
		// commit writes synchronously, so the marker is stored before the upload is queued;
		// BaseLlamaAppInitListener removes it on the next start.
		SharedPreferences.Editor editor = context.getSharedPreferences("spider_spash", Context.MODE_PRIVATE).edit();
		String url = "http://touch.example?bd_source=appcrash";
		editor.putString("sys_welcome_url_crash", url);
		editor.commit();
		HotdogConductor conductor = new HotdogConductor(new TaskCallback() {
			@Override
			public void onMsgEnd(AbsConductor from, boolean fromCacheHit) {
			}

			@Override
			public void onMsgRequest(AbsConductor from, boolean fromCacheHit) {
			}

			@Override
			public void onMsgStart(AbsConductor from, boolean fromCacheHit) {
			}

			@Override
			public void onMsgResult(AbsConductor from, boolean fromCacheHit) {
			}

			@Override
			public void onMsgProgress(AbsConductor from, boolean fromCacheHit) {
			}

			@Override
			public void onMsgError(AbsConductor from, boolean fromCacheHit) {
			}

			@Override
			public void onMsgCancel(AbsConductor from, boolean fromCacheHit) {
			}

			@Override
			public void onMsgCacheHit(AbsConductor from, boolean fromCacheHit) {
			}
		});
		CrashParam param = new CrashParam();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		// The report body is a fixed build line followed by the full printed stack trace, sent as
		// JSON under the p_logger parameter.
		param.data = "build time : 20201118153919\n" + baos.toString();
		conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), "p_logger", JsonUtils.toJsonString(param));
		// The streams are closed only after the trace text has been taken out of them.
		ps.close();
		try {
			baos.close();
		} catch (IOException e1) {
			QLog.e(e1);
		}
		ChiefGuard.getInstance().addTask(context, conductor, new Ticket(Ticket.RequestFeature.ADD_INSERT2HEAD));
	}
}
