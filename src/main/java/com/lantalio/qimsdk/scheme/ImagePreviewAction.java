/*
 * Router action that opens the image preview fragment for the one picture URL given in the route's
 * query, then answers the router at once with an empty result, whether or not a preview was
 * opened.
 */
package com.lantalio.qimsdk.scheme;

import android.os.Bundle;

import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.ochatsdk.fragment.QImImgPreviewFragment;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

import java.util.ArrayList;

/**
 * im/imagepreview?url=…: the picture that a chat message shows, on the preview page (a tap on it
 * closes the page), as atom/im's QImTransparentJumpActivity opens it.
 */
public class ImagePreviewAction implements RouterAction {

    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        String url = routerParams.getUri().getQueryParameter("url");
        // A route without url opens nothing but still falls through to the answer below, so the
        // caller hears back either way.
        if (url != null) {
            Bundle bundle = new Bundle();
            // The preview reads a list of URLs under "preview_urls"; here that list holds exactly
            // the one url.
            ArrayList<String> previewList = new ArrayList<String>();
            previewList.add(url);
            bundle.putStringArrayList("preview_urls", previewList);
            bundle.putBoolean(QImImgPreviewFragment.CLICK_IMG_CLOSE_PAGE, true);
            // Started for a result with request code 1003; nothing in this action reads that
            // result.
            LauncherFragmentUtils.startFragmentForResult(routerContext, QImImgPreviewFragment.class, bundle, 1003);
        }
        // Answers right away, without waiting for the preview page to close.
        resultCallback.onResult(new CommonResult());
    }
}
