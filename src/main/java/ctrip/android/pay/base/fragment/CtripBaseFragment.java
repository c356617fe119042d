/*
 * Rebuilds a fragment's shared state from its arguments in onCreate, before the framework's own
 * onCreate runs. A business task model comes from the exchange model's cached instance or is
 * created by reflection from the class name in its cache key. The sender result builder gives the
 * business exchange and its bundle. The host activity is captured once the activity exists. A
 * paused flag follows onPause and onResume, and onSaveInstanceState writes the current task model
 * back under the same argument key that onCreate reads.
 */
package ctrip.android.pay.base.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.task.BaseBusinessTask;
import ctrip.android.pay.base.activity.CtripBaseActivity;
import ctrip.android.pay.base.model.parcel.ExchangeModel;
import ctrip.business.sender.SenderResultModel;
import ctrip.foundation.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Base fragment that restores the exchange models passed in its arguments
 * and keeps the hosting activity and business bundle at hand.
 */
public class CtripBaseFragment extends Fragment {

    /**
     * Static, so every instance shares one value; onHiddenChanged reads it each time the fragment
     * becomes visible.
     */
    public static String description = "";
    public SenderResultModel businessExchange;
    public ExchangeModel exchangeModel;
    protected BaseBusinessTask serviceModel;

    protected CtripBaseActivity activity;
    protected Bundle businessBundle;
    protected String pageName = "";
    /**
     * Set true by the first onPause and false by each onResume; isPaused reports it.
     */
    private boolean paused = false;

    /**
     * page tracking hook, reads the page name and params
     */
    private void trackPage() {
        String actionName = getPageName();
        Map<String, Object> paramMap = getPageParams();
        if (!StringUtils2.isEmptyString(actionName)) {

        }
    }

    public boolean isPaused() {
        return paused;
    }

    public String getClassName() {
        return this.getClass().getName();
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * The empty default leaves pageName at its "" initial value, because onCreate only copies a
     * non-empty result.
     */
    protected String getDefaultPageName() {
        return "";
    }

    /**
     * Default tracking parameters are null; trackPage reads them through this method.
     */
    protected Map<String, Object> getPageParams() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If the host is not of the expected activity type, the ClassCastException is caught
            // and activity keeps its previous value, which is null on first creation.
            activity = (CtripBaseActivity) this.getActivity();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page name is settled before the arguments are read, so subclasses get it even when
        // no arguments were passed.
        String finalPageName = getDefaultPageName();
        if (!TextUtils.isEmpty(finalPageName)) {
            this.pageName = finalPageName;
        }
        if (getArguments() != null) {
            if (getArguments().getParcelable("CtripBaseExchangeModel") != null) {
                exchangeModel = getArguments().getParcelable("CtripBaseExchangeModel");
                if (exchangeModel != null) {
                    // An already cached task model takes priority; the cache key is parsed only
                    // when no cached model is present.
                    if (exchangeModel.getCachedModel() != null) {
                        serviceModel = exchangeModel.getCachedModel();
                    } else {
                        String keyClass = exchangeModel.cacheKey;
                        if (!StringUtils2.isEmptyString(keyClass)) {
                            String keyModelStr = "";
                            // the model class name follows the '#' in the cache key
                            if (keyClass.indexOf("#") >= 0) {

                                // Takes everything after the first '#'; for example
                                // "prefix#pkg.SomeTask" gives "pkg.SomeTask". A key without '#'
                                // creates nothing.
                                keyModelStr = keyClass.substring(keyClass.indexOf("#") + 1);
                                try {
                                    Class<?> modelClass = Class.forName(keyModelStr);
                                    // Only BaseBusinessTask subclasses are instantiated, and
                                    // newInstance needs an accessible no-argument constructor; any
                                    // other class leaves serviceModel unchanged.
                                    if (BaseBusinessTask.class.isAssignableFrom(modelClass)) {
                                        this.serviceModel = (BaseBusinessTask) modelClass.newInstance();
                                    }
                                    // Stores the result on the exchange model so later reads take
                                    // the cached branch; this runs even when nothing was
                                    // instantiated.
                                    exchangeModel.setCachedModel(serviceModel);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                } catch (java.lang.InstantiationException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            }
            // Read separately from the base exchange model, so either argument can be present
            // without the other.
            if (getArguments().getParcelable("CtripBussinessExchangeModel") != null) {
                SenderResultModel.SenderResultBuilder build = getArguments().getParcelable("CtripBussinessExchangeModel");
                if (build != null) {
                    // The builder makes the sender result, and businessBundle is filled only when
                    // that result is non-null.
                    businessExchange = build.build();
                    if (businessExchange != null) {
                        this.businessBundle = businessExchange.getBundle();
                    }
                }
            }
        }
        // All argument-derived fields are set before super.onCreate is called.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            HashMap<String, String> requestValue = new HashMap<String, String>();
            requestValue.put("Description", description);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // A repeated onPause without an onResume in between returns early and leaves the flag
            // set.
            boolean isPaused = isPaused();
            if (isPaused) {
                return;
            }
            paused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Page tracking runs only while the fragment is visible.
        if (!isHidden()) {
            trackPage();
        }
        // The flag is cleared before super.onResume, so a subclass that calls super first already
        // sees the fragment as not paused.
        paused = false;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // A new exchange model holds only the current service model and is saved under the key
            // onCreate reads, so a recreated fragment can take the cached-model path.
            Parcelable exchange = new ExchangeModel();
            ((ExchangeModel) exchange).setCachedModel(serviceModel);
            outState.putParcelable("CtripBaseExchangeModel", exchange);
        }
        super.onSaveInstanceState(outState);
    }
}
