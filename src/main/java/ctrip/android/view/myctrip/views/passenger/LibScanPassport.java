/*
 * Runs OCR on camera frames as a Handler on the looper of the thread that builds it. A scan_decode
 * message carries the frame bytes, with width and height in arg1 and arg2. ocr asks a
 * ScanNoFrameActivity to recognise the frame and sends the outcome to the activity's capture
 * handler as a succeeded or failed message. A scan_quit message stops processing and quits the
 * looper. Static fields, shared by all instances, hold character boxes, a positions string and the
 * first focus time.
 */
package ctrip.android.view.myctrip.views.passenger;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lantalio.atom.uc.R;
import ctrip.foundation.AppContext;
import com.lantalio.atom.uc.access.ctscan.CTScanResultModel;
import com.lantalio.atom.uc.access.ctscan.act.CaptureActivity;
import com.lantalio.atom.uc.access.ctscan.act.ScanNoFrameActivity;

public class LibScanPassport extends Handler {
    static {
        try {
            System.loadLibrary("cardscan");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Once this is false, every later message is ignored, including frames still queued when quit
     * arrives.
     */
    private boolean running = true;
    private final CaptureActivity activity;
    private final Context context;

    /**
     * The implicit Handler() constructor binds this handler to the Looper of the constructing
     * thread, so that thread must already have one prepared.
     */
    public LibScanPassport(CaptureActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * The method is synchronized on the class, so concurrent callers run the native scan one at a
     * time.
     */
    public static synchronized native String scanByte(byte[] bytes, int width, int height, int dataType, int direction, int left, int top, int right);

    private static int[] cPosition = new int[176];
    private static String cPositionsStr = null;
    private static long cFirstFocusTime = 0;

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.scan_decode) {
            ocr((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.scan_quit) {
            running = false;
            // Quits the looper of the thread handling this message, which is the looper this
            // handler is bound to.
            Looper.myLooper().quit();
        }
    }

    private void ocr(byte[] data, int width, int height) {
        // Other activity types get no reply message for the frame.
        if(activity instanceof ScanNoFrameActivity){//当是无框扫描时
            CTScanResultModel model = ((ScanNoFrameActivity) activity).recognizeFrame(data, width, height);
            Handler handler = activity.getCaptureHandler();
            if (handler != null) {
                // The message starts as a failure and becomes a success only when a model was
                // recognised. The model travels in the data Bundle under the key "result".
                Message message = Message.obtain(handler, R.id.scan_decode_failed);
                if (model != null) {
                    model.setScanSource("fromScan");
                    message.what = R.id.scan_decode_succeeded;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", model);
                    message.setData(bundle);
                }
                message.sendToTarget();
            }
        }
    }

    public static void setPostion(int[] position) {
        cPosition = position;
    }

    public static void setPositionsStr(String positionsStr) {
        cPositionsStr = positionsStr;
    }

    public static Object getAppContext() {
        return AppContext.getContext().getApplicationContext();
    }

    /**
     * Only the first call after class load or clear records a time. For example, calls at 1000 ms
     * and 2000 ms leave the stored value at 1000.
     */
    public static void setFirstFocusTime() {
        if(cFirstFocusTime == 0){
            cFirstFocusTime = System.currentTimeMillis();
        }
    }

    public static long getFirstFocusTime() {
        return cFirstFocusTime;
    }

    /**
     * Resets only the focus time; the position array and the positions string keep their values.
     */
    public static void clear() {
        cFirstFocusTime = 0;
    }

    public static class PP {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;
    }

    /**
     * Reads four consecutive ints starting at index*4, so index 3 uses elements 12 to 15. An index
     * past the end of the current array throws.
     */
    public static PP getCharPosition(int index) {
        final PP box = new PP();
        box.left = cPosition[index * 4];
        box.top = cPosition[index * 4 + 1];
        box.right = cPosition[index * 4 + 2];
        box.bottom = cPosition[index * 4 + 3];
        return box;
    }

    public static String getPositionsStr() {
        return cPositionsStr;
    }

    public static boolean isTestB() {
        return true;
    }
}
