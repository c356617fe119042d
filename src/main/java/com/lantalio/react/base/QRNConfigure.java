/*
 * Holds the configuration for the React Native layer. It is built once through the nested Builder
 * and then read through getters. The private constructor copies each builder field and throws if
 * no env was given. The per-hybridId package map and the global package list are taken from the
 * builder by reference, so registerReactPackage, registerGlobalReactPackage and
 * installAnnotationPlugin later add to those same collections. getReactPackageByHybridId first
 * merges plugin-declared packages into the map, then returns that id's list.
 */
package com.lantalio.react.base;

import androidx.collection.ArrayMap;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.facebook.react.uimanager.YNativeViewCreateConsumer;
import com.lantalio.plugin.sdk.QPluginRegister;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.bridge.loader.IBundleUrlMapper;
import com.lantalio.react.bridge.loader.IJsBundleLoaderWorker;
import com.lantalio.react.dynamicproxy.DynamicProxyFactory;
import com.lantalio.react.env.IEnv;
import com.lantalio.react.proxy.StatisticsProxy;
import com.lantalio.react.utils.animation.AnimationType;
import com.cyvabex.core.base.YErrorReportListener;
import com.cyvabex.core.base.YResourceUriHelper;
import com.cyvabex.core.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builder 方式构建QRNConfigure
 *
 */
public class QRNConfigure {
  private boolean mShowNetTips = true;
  private boolean mShowPrivacy = true;
  private Creator<ReactContext, ForwardingCookieHandler> mCustomForwardingCookieHandlerCreator;
  private IEnv mEnv;
  /**
   * Keyed by hybridId. Each value list is created on the first add for that id and then grown in
   * place, both by the builder and after construction.
   */
  private Map<String, List<ReactPackage>> mReactPackageMap;
  private List<ReactPackage> mGlobalReactPackage;
  private ErrorCallback mSoLoadErrorCallback;
  private SchemeModuleProxy mSchemeModuleProxy;
  private YRNCookieManagerHandler mCookieManagerHandler;
  private boolean mShouldInterceptFrescoInitOperation;
  private YErrorReportListener mErrorReportListener;
  private YResourceUriHelper.Executor mResourceUriHelper;
  private IJsBundleLoaderWorker mCustomJsBundleLoaderWorker;
  private IBundleUrlMapper mBundleUrlMapper;
  private String mAppIdWechat;
  private AnimationType animationType;
  private YNativeViewCreateConsumer nativeViewCreateConsumer;
  /**
   * Not settable through the builder: each configuration gets its own proxy from
   * DynamicProxyFactory when it is constructed.
   */
  private StatisticsProxy mStatisticsProxy =
      DynamicProxyFactory.produce(StatisticsProxy.class);



  private QRNConfigure(Builder builder) {
    mShowNetTips = builder.showNetTips;
    mShowPrivacy = builder.showPrivacy;
    mCustomForwardingCookieHandlerCreator = builder.customForwardingCookieHandler;
    // assertNotNull throws when the builder never received an env, so env(...) must be called
    // before build().
    mEnv = Assertions.assertNotNull(builder.env);
    mReactPackageMap = builder.reactPackageMap;
    mGlobalReactPackage = builder.globalReactPackage;
    mSoLoadErrorCallback = builder.soLoadErrorCallback;
    mSchemeModuleProxy = builder.schemeModuleProxy;
    mCookieManagerHandler = builder.cookieManagerHandler;
    mShouldInterceptFrescoInitOperation = builder.shouldInterceptFrescoInitOperation;
    mErrorReportListener = builder.errorReportListener;
    mResourceUriHelper = builder.resourceUriHelper;
    mCustomJsBundleLoaderWorker = builder.customJsBundleLoaderWorker;
    mBundleUrlMapper = builder.bundleUrlMapper;
    mAppIdWechat = builder.appIdWechat;
    animationType = builder.animationType;
    nativeViewCreateConsumer = builder.nativeViewCreateConsumer;
  }



  public static Builder newBuilder() {
    return new Builder();
  }

  public IEnv getEnv() {
    return mEnv;
  }

  public boolean showNetTips() {
    return mShowNetTips;
  }

  public boolean showPrivacy() {
    return mShowPrivacy;
  }

  public Creator<ReactContext, ForwardingCookieHandler> getCustomForwardingCookieHandlerCreator() {
    return mCustomForwardingCookieHandlerCreator;
  }

  public List<ReactPackage> getGlobalReactPackage() {
    return mGlobalReactPackage;
  }

  /**
   * This lookup has a side effect. Plugin packages registered for this hybridId are instantiated
   * and appended first, so the returned list can be longer than what the builder added. It returns
   * null only when the map has no entry for the id and the plugin register lists nothing for it.
   */
  public List<ReactPackage> getReactPackageByHybridId(String hybridId) {
    installAnnotationPlugin(hybridId);
    return mReactPackageMap.get(hybridId);
  }

  public ErrorCallback getSoLoadErrorCallback() {
    return mSoLoadErrorCallback;
  }

  public SchemeModuleProxy getSchemeModuleProxy() {
    return mSchemeModuleProxy;
  }

  public YRNCookieManagerHandler getCookieManagerHandler() {
    return mCookieManagerHandler;
  }

  public boolean shouldInterceptFrescoInitOperation() {
    return mShouldInterceptFrescoInitOperation;
  }

  public YErrorReportListener getErrorReportListener() {
    return mErrorReportListener;
  }

  public YResourceUriHelper.Executor getResourceUriHelper() {
    return mResourceUriHelper;
  }

  public IJsBundleLoaderWorker getCustomJsBundleLoaderWorker() {
    return mCustomJsBundleLoaderWorker;
  }

  public IBundleUrlMapper getBundleUrlMapper() {
    return mBundleUrlMapper;
  }

  public String getAppIdWechat() {
    return mAppIdWechat;
  }

  public StatisticsProxy getStatisticsProxy() {
    return mStatisticsProxy;
  }

  public YNativeViewCreateConsumer getNativeViewCreateConsumer() {
    return nativeViewCreateConsumer;
  }

  /**
   * Reads the package class names the plugin register holds for hybridId and makes sure one
   * instance of each is in that id's list. A name counts as present when it equals the canonical
   * class name of a package already in the list, so repeated calls add no duplicates. Names that
   * fail to instantiate are skipped and are tried again on the next call.
   */
  public void installAnnotationPlugin(String hybridId) {
    Set<String> rnPkgSet = QPluginRegister.getInstance(ReactSdk.getApplication())
        .getRNPkgSet(hybridId);
    // With nothing to merge, the map is left untouched, so an id without an entry stays without
    // one.
    if(rnPkgSet == null || rnPkgSet.size() == 0) {
      return;
    }
    List<ReactPackage> list = mReactPackageMap.get(hybridId);
    if(list != null) {
      // The flag is cleared at the end of each outer pass, so a match for one name does not mark
      // later names as present.
      boolean isFound = false;
      for(String rnPkg : rnPkgSet) {
        for(ReactPackage pkg : list) {
          // Example: with "a.b.FooPackage" in the set and an a.b.FooPackage instance already in
          // the list, the names match and no new instance is created.
          if(rnPkg.equals(pkg.getClass().getCanonicalName())) {
            isFound = true;
            break;
          }
        }
        if(!isFound) {
          ReactPackage newRnPkg = newInstance(rnPkg);
          if (newRnPkg != null)
            list.add(newRnPkg);
        }
        isFound = false;
      }
    } else {
      // The new list is stored before it is filled, so even if every class fails to load, the id
      // now maps to an empty list rather than to null.
      list = new ArrayList<>(2);
      mReactPackageMap.put(hybridId, list);
      for(String rnPkg : rnPkgSet) {
        ReactPackage newRnPkg = newInstance(rnPkg);
        if (newRnPkg != null)
          list.add(newRnPkg);
      }
    }
  }

  /**
   * Loads the class by its fully qualified name and calls its no-argument constructor. Any
   * failure, such as a missing class, no accessible constructor or a class that is not a
   * ReactPackage, is printed and yields null, which both callers skip.
   */
  private ReactPackage newInstance(String pkgName) {
    try {
      return (ReactPackage) Class.forName(pkgName).newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Adds to the map after the configuration is built; as the warning says, it takes effect when
   * the next bridge is created. It uses the same list-creation rule as Builder.addReactPackage,
   * and adding the same package twice stores it twice.
   */
  public void registerReactPackage(String hybridId, ReactPackage reactPackage) {
    Timber.tag("YRN").w("注册将在下次创建桥时候生效!");
    List<ReactPackage> reactPackages;
    if (mReactPackageMap.containsKey(hybridId)) {
      reactPackages = mReactPackageMap.get(hybridId);
    } else {
      reactPackages = new ArrayList<>(2);
      mReactPackageMap.put(hybridId, reactPackages);
    }
    reactPackages.add(reactPackage);
  }

  /**
   * Appends to the same list object that getGlobalReactPackage returns, so anyone holding that
   * list sees the new package. It applies from the next bridge.
   */
  public void registerGlobalReactPackage(ReactPackage reactPackage) {
    Timber.tag("YRN").w("注册将在下次创建桥时候生效!");
    mGlobalReactPackage.add(reactPackage);
  }

  public AnimationType getAnimationType() {
    return animationType;
  }

  /**
   * Generic one-argument factory; here it builds a ForwardingCookieHandler from a ReactContext.
   */
  public interface Creator<A, R> {
    R create(A a);
  }

  public interface ErrorCallback {
    void onError(Throwable throwable);
  }

  /**
   * Mutable collector whose setters return this for chaining; the last value set wins. Only env is
   * required. The collections are handed to the built configuration by reference, so adding
   * packages to this builder after build() also changes that configuration.
   */
  public static final class Builder {
    private boolean showNetTips = true;
    private boolean showPrivacy = true;
    private Creator<ReactContext, ForwardingCookieHandler> customForwardingCookieHandler;
    private IEnv env;
    private Map<String, List<ReactPackage>> reactPackageMap = new ArrayMap<>();
    private List<ReactPackage> globalReactPackage = new ArrayList<>();
    private ErrorCallback soLoadErrorCallback;
    private SchemeModuleProxy schemeModuleProxy;
    private YRNCookieManagerHandler cookieManagerHandler;
    private boolean shouldInterceptFrescoInitOperation = false;
    private YErrorReportListener errorReportListener;
    private YResourceUriHelper.Executor resourceUriHelper;
    private IJsBundleLoaderWorker customJsBundleLoaderWorker;
    private IBundleUrlMapper bundleUrlMapper;
    private String appIdWechat;
    private AnimationType animationType;
    private YNativeViewCreateConsumer nativeViewCreateConsumer;


    /**
     * Private, so instances come only from QRNConfigure.newBuilder().
     */
    private Builder() {
    }

    public Builder showNetTips(boolean val) {
      showNetTips = val;
      return this;
    }

    public Builder showPrivacy(boolean val) {
      showPrivacy = val;
      return this;
    }

    public Builder customForwardingCookieHandler(Creator<ReactContext, ForwardingCookieHandler> customForwardingCookieHandler) {
      this.customForwardingCookieHandler = customForwardingCookieHandler;
      return this;
    }

    public Builder env(IEnv env) {
      this.env = env;
      return this;
    }

    /**
     * Can be called many times for one hybridId. Packages accumulate in call order in that id's
     * list, which is created with capacity 2 on first use.
     */
    public Builder addReactPackage(String hybridId, ReactPackage reactPackage) {
      List<ReactPackage> reactPackages;
      if(reactPackageMap.containsKey(hybridId)) {
        reactPackages = reactPackageMap.get(hybridId);
      } else {
        reactPackages = new ArrayList<>(2);
        reactPackageMap.put(hybridId, reactPackages);
      }
      reactPackages.add(reactPackage);
      return this;
    }

    public Builder addGlobalReactPackage(ReactPackage reactPackage) {
      globalReactPackage.add(reactPackage);
      return this;
    }

    public Builder soLoadErrorCallback(ErrorCallback errorCallback) {
      this.soLoadErrorCallback = errorCallback;
      return this;
    }

    public Builder schemeModuleProxy(SchemeModuleProxy schemeModuleProxy) {
      this.schemeModuleProxy = schemeModuleProxy;
      return this;
    }

    public Builder cookieManagerHandler(YRNCookieManagerHandler cookieManagerHandler) {
      this.cookieManagerHandler = cookieManagerHandler;
      return this;
    }

    public Builder shouldInterceptFrescoInitOperation(boolean
                                                          shouldInterceptFrescoInitOperation) {
      this.shouldInterceptFrescoInitOperation = shouldInterceptFrescoInitOperation;
      return this;
    }

    public Builder errorReportListener(YErrorReportListener errorReportListener) {
      this.errorReportListener = errorReportListener;
      return this;
    }

    public Builder resourceUriHelper(YResourceUriHelper.Executor executor) {
      this.resourceUriHelper = executor;
      return this;
    }
    public Builder customJsBundleLoaderWorker(IJsBundleLoaderWorker customJsBundleLoaderWorker) {
      this.customJsBundleLoaderWorker = customJsBundleLoaderWorker;
      return this;
    }

    public Builder bundleUrlMapper(IBundleUrlMapper bundleUrlMapper) {
      this.bundleUrlMapper = bundleUrlMapper;
      return this;
    }

    public Builder appIdWechat(String appIdWechat) {
      this.appIdWechat = appIdWechat;
      return this;
    }

    public Builder animatonType(AnimationType animationType) {
      this.animationType = animationType;
      return this;
    }

    public Builder setCreateConsumer(YNativeViewCreateConsumer consumer) {
      this.nativeViewCreateConsumer = consumer;
      return this;
    }

    /**
     * A missing scheme proxy is replaced with a CommonSchemeModuleProxy here, so
     * getSchemeModuleProxy never returns null. Every other unset field keeps its null, false or
     * true default.
     */
    public QRNConfigure build() {
      if (this.schemeModuleProxy == null) {
        this.schemeModuleProxy = new CommonSchemeModuleProxy();
      }
      return new QRNConfigure(this);
    }
  }
}
