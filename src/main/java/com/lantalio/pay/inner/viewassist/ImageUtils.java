package com.lantalio.pay.inner.viewassist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.core.basectx.application.QApplication;

/**
 * The cashier's pictures: a remote logo into a view, a picture of the app's own by its key.
 */
public class ImageUtils {

    /** Loads the picture at url into the view; an empty url leaves the view as it is. */
    public static void fillImage(SimpleDraweeView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            view.setImageURI(url);
        }
    }

    /** The app's drawable named by key (as the server names it), or null when there is none. */
    public static Bitmap getResource(String key) {
        Context context = QApplication.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        int id = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
