/*
 * An activity that hosts one H5Fragment. onCreate copies a fixed set of intent extras into a
 * bundle, creates and adds the fragment, and registers it in H5FragmentCache under this activity's
 * hashCode; finish removes that entry. File-chooser results for request code 10000 go to whichever
 * value callback the fragment has pending, with the multi-file callback preferred. The back key is
 * offered to the fragment first.
 */
package ctrip.android.view.h5.view;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.basebusiness.fragment.FragmentUtils;
import ctrip.android.pay.base.activity.CtripBaseActivity;
import ctrip.android.view.h5.H5FragmentCache;
import ctrip.foundation.util.Logger2;

public class H5Container extends CtripBaseActivity {
    public H5Fragment fragment;

    /**
     * Builds the Uri array for the multi-file callback. It stays null when the user cancels or no
     * data comes back. When both are present, a single data URI replaces the clip-data list.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null && requestCode == 10000 && fragment.fileChooserCallbacks != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[] { Uri.parse(dataString) };
            }
            // The callback is cleared after one delivery, so a later result is not sent to it
            // twice.
            fragment.fileChooserCallbacks.onReceiveValue(results);
            fragment.fileChooserCallbacks = null;
        }
    }

    protected void initFragment(Bundle bundle) {
        fragment = new H5Fragment(bundle);
        FragmentUtils.addFragment(this.getSupportFragmentManager(), fragment, H5Fragment.className);
    }

    @Override
    public void finish() {
        super.finish();
        H5FragmentCache.getInstance().remove(this.hashCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && (fragment.fileChooserCallback != null || fragment.fileChooserCallbacks != null)) {
            // -1 is Activity.RESULT_OK. Any other result code, or missing data, delivers null to
            // the single-file callback.
            Uri result = data == null || resultCode != -1 ? null : data.getData();
            if (fragment.fileChooserCallbacks != null)
                handleFileChooserResult(requestCode, resultCode, data);
            else if (fragment.fileChooserCallback != null) {
                fragment.fileChooserCallback.onReceiveValue(result);
                fragment.fileChooserCallback = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the listed keys reach the fragment. The booleans default to false, except
        // show_loading, which defaults to true.
        Bundle bundle = new Bundle();
        String loadUrl = this.getIntent().getStringExtra("load url");
        String dataToLoad = this.getIntent().getStringExtra("STRING_DATA_TO_LOAD");
        bundle.putString("load url", loadUrl);
        bundle.putString("STRING_DATA_TO_LOAD", dataToLoad);
        Logger2.debug("load url " + loadUrl);
        bundle.putString("page name", this.getIntent().getStringExtra("page name"));
        bundle.putString("url title", this.getIntent().getStringExtra("url title"));
        bundle.putBoolean("hide nav bar flag", this.getIntent().getBooleanExtra("hide nav bar flag", false));
        bundle.putBoolean("show_loading", this.getIntent().getBooleanExtra("show_loading", true));
        bundle.putBoolean("ONLY_USE_WEBVIEW_HISTORY_BACK", getIntent().getBooleanExtra("ONLY_USE_WEBVIEW_HISTORY_BACK",false));
        initFragment(bundle);
        // The cache key is this activity's hashCode, which matches the removal in finish.
        H5FragmentCache.getInstance().put(this.hashCode(), fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key, with a repeat count of 0, is offered to
        // handleBack. If handleBack returns false, or for any other key, the default handling
        // applies.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && fragment.handleBack()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
