/*
 * Hosts one pay fragment, whose class name comes from the launching intent. onCreate reads the
 * class name, the extra bundle, the back-key flag, the task model and the sender result from the
 * intent, and fills any that are still missing from savedState. It then closes the page if there
 * is no class name, adds the fragment directly when "without_animation" is set, or else routes
 * through NavigationHelper.goNext. onSaveInstanceState writes those values back, keeping the task
 * model in TempDataStore under a key. Registered IntentCallbacks receive each intent that arrives
 * through onNewIntent.
 */
package ctrip.android.pay.base.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.basebusiness.sotp.model.SotpResult;
import ctrip.android.basebusiness.task.BaseBusinessTask;
import ctrip.android.pay.base.callback.IntentCallback;
import ctrip.android.pay.base.callback.PayListener;
import ctrip.android.pay.base.helper.ProgressDialogHelper;
import ctrip.android.pay.base.helper.TempDataStore;
import ctrip.android.pay.base.model.parcel.ExchangeModel;
import ctrip.business.sender.NavigationHelper;
import ctrip.business.sender.SenderResultModel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CtripPayActivity extends CtripPayBaseActivity2 {
    private CopyOnWriteArrayList<IntentCallback> listeners = null;
    private String className = null;
    private BaseBusinessTask cacheBean = null;
    private Bundle extraData = null;
    private SotpResult senderResultModel = null;
    private PayListener resultHandler = null;

    /**
     * Returns the task that a parcelled ExchangeModel points to, or null if the bundle, the parcel
     * or the cached entry is missing.
     */
    private BaseBusinessTask restoreModel(Bundle bundle) {
        if(bundle == null)
            return null;
        ExchangeModel taskCallModel = bundle.getParcelable("CtripBaseExchangeModel");
        return taskCallModel != null ? taskCallModel.getCachedModel() : null;
    }

    private void startRequest(String str, Bundle bundle, BaseBusinessTask taskCallModel, SotpResult businessRequest) {
        // A missing SotpResult is replaced by an empty one, so the builder always gets an object.
        // The bundle is attached only when it is present.
        SenderResultModel.SenderResultBuilder result = new SenderResultModel.SenderResultBuilder(businessRequest != null ? businessRequest : new SotpResult());
        if(bundle != null)
            result.setBundle(bundle);
        NavigationHelper.goNext(str, taskCallModel, result.build(), null, this);
    }

    /**
     * Fills only the fields still empty after reading the intent, so intent values take precedence
     * over saved ones.
     */
    private void restoreSavedState() {
        if(savedState != null) {
            if(TextUtils.isEmpty(className))
                className = savedState.getString("CLASS_NAME_KEY");

            if(cacheBean == null) {
                String string = savedState.getString("PAY_ACTIVITY_CACHE_BEAN");
                if(!TextUtils.isEmpty(string))
                    cacheBean = (BaseBusinessTask) TempDataStore.take(string);
            }

            if(extraData == null)
                extraData = savedState.getBundle("EXTRA_DATA_KEY");

            if(senderResultModel == null) {
                Serializable serializableExtra = savedState.getSerializable("SENDER_RESULT_MODEL_KEY");
                if(serializableExtra != null)
                    senderResultModel = (SotpResult) serializableExtra;
            }
        }
    }

    /**
     * Null is ignored, and the list is created on first use. The same callback can be added twice
     * and is then called twice.
     */
    public void addListener(IntentCallback iPayCallback) {
        if(iPayCallback == null)
            return;
        if(listeners == null)
            listeners = new CopyOnWriteArrayList<>();
        listeners.add(iPayCallback);
    }

    /**
     * Removes only the first entry that is the same object. Equality is not used for the match.
     */
    public void removeListener(IntentCallback iPayCallback) {
        if(iPayCallback == null)
            return;
        if(listeners != null && listeners.size() > 0) {
            Iterator<IntentCallback> it = listeners.iterator();
            while(it.hasNext()) {
                IntentCallback next = it.next();
                if(next == iPayCallback) {
                    // The CopyOnWriteArrayList iterator works on a snapshot, so removing during
                    // the loop does not throw.
                    listeners.remove(next);
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Locks orientation to 1 (portrait in ActivityInfo) on every API level except 26.
        if(Build.VERSION.SDK_INT != 26)
            setRequestedOrientation(1);
        Intent intent = getIntent();
        // With no intent, nothing is loaded and the page stays open and empty.
        if(intent == null)
            return;
        className = intent.getStringExtra("Fragment_Class_Name");
        extraData = intent.getBundleExtra("Extra_Data");
        keyBackable = intent.getBooleanExtra("is_keybackable", true);
        // The ExchangeModel key in the extras is tried first. The serializable "View_Data" extra
        // is the fallback.
        cacheBean = restoreModel(intent.getExtras());
        if(cacheBean == null)
            cacheBean = ((BaseBusinessTask) intent.getSerializableExtra("View_Data"));
        senderResultModel = (SotpResult) intent.getSerializableExtra("sender_result_model");
        restoreSavedState();
        boolean booleanExtra = intent.getBooleanExtra("without_animation", false);
        if(TextUtils.isEmpty(className))
            closePage();
        else if(booleanExtra)
            ProgressDialogHelper.addFragmentWithArguments(getSupportFragmentManager(), className, cacheBean, extraData);
        else
            startRequest(className, extraData, cacheBean, senderResultModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(listeners != null) {
            if(listeners.size() > 0)
                listeners.clear();
            // The list is set to null after clearing, so a later addListener starts a new list.
            listeners = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent before the listeners
        // run. Each listener gets it in the order it was added.
        setIntent(intent);
        if(listeners == null || listeners.size() == 0)
            return;
        Iterator<IntentCallback> it = listeners.iterator();
        while(it.hasNext()) {
            IntentCallback next = it.next();
            next.accept(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        if(bundle != null) {
            if(cacheBean != null) {
                // The key includes this instance's hashCode, for example
                // "PAY_ACTIVITY_CACHE_BEAN12345". Only this string goes into the bundle, and the
                // object itself stays in TempDataStore.
                String s = "PAY_ACTIVITY_CACHE_BEAN" + hashCode();
                bundle.putString("PAY_ACTIVITY_CACHE_BEAN", s);
                TempDataStore.put(s, cacheBean);
            }
            if(!TextUtils.isEmpty(className))
                bundle.putString("CLASS_NAME_KEY", className);
            if(extraData != null)
                bundle.putBundle("EXTRA_DATA_KEY", extraData);
            if(senderResultModel != null)
                bundle.putSerializable("SENDER_RESULT_MODEL_KEY", senderResultModel);
        }
        super.onSaveInstanceState(bundle);
    }
}
