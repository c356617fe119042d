package com.lantalio.react.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

/**
 * The see-through screen that a react link runs in when it must answer its caller: it hands the
 * link to QRNRouterHandler, and relays the result of the page it opens (or of the JS page that
 * took the link) back to its own caller. A link the handler can't take closes it at once.
 */
public class QRNSchemeController extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        RouterParams params = new RouterParams(uri);
        params.setBundle(getIntent().getExtras());
        params.setRequestCode(0);
        boolean dispatch = new QRNRouterHandler(new RouterContext(this), params,
                QRNRouterHandler.ROUTER_FROM_SCHEME).handleRouter();
        if (!dispatch) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
