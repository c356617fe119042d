/*
 * A thin shell around its processor. onCreate picks a processor from the controller by the
 * processor key and the link in "params". Every later lifecycle, result, permission, back and
 * routing callback is forwarded to it. The key is saved with the instance state so a recreated
 * screen asks for the same processor. Each forward first checks that a processor exists.
 */
package com.lantalio.hy.browser;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import com.lantalio.hy.platform.HyBaseActivity;

/**
 * The container's screen. What it shows is up to the processor registered for the link that
 * opened it (see HyWebBaseProcessorController); a link no processor serves closes it.
 */
public class HyWebBaseActivity extends HyBaseActivity {
    /**
     * Null when no processor serves the link. The screen then finishes, but Android still calls
     * the later lifecycle methods, hence the checks.
     */
    private IHyWebBaseProcessor processor;
    private String processorKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the key comes from the saved state, but the link always comes from the
        // launching intent.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        processorKey = extras == null ? null : extras.getString(HyActivityManager.PROCESSOR_KEY);
        String params = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("params");
        processor = HyWebBaseProcessorController.getInstance().createHyWebBaseProcessor(processorKey, params);
        if (processor == null) {
            // Closing here skips processor.onCreate, and the back methods then fall back to the
            // default behaviour.
            finish();
            return;
        }
        processor.onCreate(savedInstanceState, this);
    }

    public IHyWebBaseProcessor getHyWebBaseProcessor() {
        return processor;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after the superclass has saved its state and before the processor adds its own.
        outState.putString(HyActivityManager.PROCESSOR_KEY, processorKey);
        if (processor != null) {
            processor.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android does not update getIntent() here, so processors see the new intent only as this
        // argument.
        deliverNewIntent(intent);
    }

    /**
     * Package-private so HyActivityManager.backToActivity can hand an intent straight to an
     * existing screen without going through the system.
     */
    void deliverNewIntent(Intent intent) {
        if (processor != null) {
            processor.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (processor != null) {
            processor.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (processor != null) {
            processor.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (processor != null) {
            processor.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (processor != null) {
            processor.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (processor != null) {
            processor.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (processor != null) {
            processor.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (processor != null) {
            processor.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (processor != null) {
            processor.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // With no processor, the default press finishes the screen.
        if (processor == null) {
            super.onBackPressed();
            return;
        }
        processor.onBackPressed();
    }

    /**
     * @param continuationFlag whether an open popup may take the press first
     */
    public void onBackPressed(boolean continuationFlag) {
        if (processor == null) {
            super.onBackPressed();
            return;
        }
        processor.onBackPressed(continuationFlag);
    }

    /**
     * Opens another page in this screen, as a page's "router.open" asks.
     */
    public void openFromApi(String params) {
        if (processor != null) {
            processor.openFromApi(params);
        }
    }

    /**
     * Closes the current page (or the screen with its last page), handing data back.
     */
    public void goBack(JSONObject data, boolean continuationFlag) {
        if (processor != null) {
            processor.goBack(data, continuationFlag);
        }
    }

    public void routerHandler(Object param) {
        if (processor != null) {
            processor.routerHandler(param);
        }
    }
}
