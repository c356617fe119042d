/*
 * Configures and starts the React SDK for the app once. init registers a task named "React" with
 * QPreExecuteTaskUtils. When the task runs, it builds a QRNConfigure from environment values,
 * custom handlers and both app packages. It then initialises ReactSdk, registers fonts and a
 * stack-clear callback, and sets a static flag so later runs return early. The native-library
 * load-error callback reports through ACRA at most once per 24 hours, tracked by a timestamp in
 * shared preferences.
 */
package com.lantalio.react.atom.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.atomenv.privacy.PrivacyStateManager;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.font.QFontManager;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.atom.AtomReactPackage;
import com.lantalio.react.atom.QDesignPackage;
import com.lantalio.react.atom.cookie.QForwardingCookieHandler;
import com.lantalio.react.atom.exception.QRNClearStack;
import com.lantalio.react.atom.font.QRNFontProxyExecutor;
import com.lantalio.react.atom.modules.qav.ViewCreateConsumer;
import com.lantalio.react.base.QRNConfigure;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.IEnv;
import com.lantalio.tools.QPreExecuteTaskUtils;
import com.cyvabex.core.base.YReactFontManager;
import com.cyvabex.core.log.Timber;

import org.acra.ACRA;

public class ReactApp {
    /**
     * An eagerly created singleton; the private constructor leaves getInstance as the only way in.
     */
    private static final ReactApp INSTANCE = new ReactApp();

    /**
     * Read and written only inside the task while holding the instance lock. It is set after every
     * step succeeds, so a step that throws leaves it false and a later run retries.
     */
    private static boolean hasInited = false;

    private ReactApp() {}

    public static ReactApp getInstance() {
        return INSTANCE;
    }

    /**
     * 作为预执行任务注册，只初始化一次
     */
    public void init(Context context) {
        // Registering does no setup itself; all work happens when QPreExecuteTaskUtils executes
        // this task.
        QPreExecuteTaskUtils.getInstance().addTask("React", new QPreExecuteTaskUtils.QPreExecuteTask() {
            @Override
            public void execute() {
                // Locks on the singleton so concurrent executions run one at a time, and only the
                // first one gets past the hasInited check.
                synchronized (ReactApp.this) {
                    if (hasInited) {
                        return;
                    }

                    // getEnvInterface is evaluated while building the configuration. An
                    // environment that is none of release, beta or dev throws here, so hasInited
                    // stays false.
                    QRNConfigure configure = QRNConfigure.newBuilder()
                            .showNetTips(SwitchEnv.getInstance().isShowNetTips())
                            .showPrivacy(PrivacyStateManager.getInstance().isNeedShowPrivacy())
                            .customForwardingCookieHandler(new QRNConfigure.Creator<ReactContext, ForwardingCookieHandler>() {
                                @Override
                                public ForwardingCookieHandler create(ReactContext reactContext) {
                                    return new QForwardingCookieHandler(reactContext);
                                }
                            })
                            .env(getEnvInterface(GlobalEnv.getInstance()))
                            .schemeModuleProxy(new AtomSchemeModuleProxy())
                            .soLoadErrorCallback(new QRNConfigure.ErrorCallback() {
                                @Override
                                public void onError(Throwable t) {
                                    // Any throwable raised while checking or reporting is caught
                                    // and logged, so the error callback never throws back into the
                                    // SDK.
                                    try {
                                        if (hasReportedSoError()) {
                                            Timber.tag("YRN").w(t, "Fail to load qrn library and ignore this time because it has reported!");
                                            return;
                                        }

                                        ACRA.getErrorReporter().handCrashException(t);
                                    } catch (Throwable e) {
                                        Timber.tag("YRN").e(t, "Fail to invoke QRNConfigure.soLoadErrorCallback");
                                    }
                                }
                            })
                            .cookieManagerHandler(new YRNCookieManagerHandlerImpl())
                            // 添加全局自定义的ReactPackage
                            .addGlobalReactPackage(new AtomReactPackage())
                            .addGlobalReactPackage(new QDesignPackage())
                            // 让Fresco初始化交给YRN内部处理
                            .shouldInterceptFrescoInitOperation(true)
                            .errorReportListener(new AtomErrorReportListener())
                            .resourceUriHelper(new AtomResourceUriHelper())
                            .appIdWechat(GlobalEnv.getInstance().getWXAppId())
                            .animatonType(new QAnimationType())
                            .setCreateConsumer(new ViewCreateConsumer())
                            .build();

                    Application application = (Application) QApplication.getContext().getApplicationContext();
                    // The SDK is initialised with the configuration before fonts and the stack
                    // callback are set up.
                    ReactSdk.init(application, configure);

                    // The font manager is initialised with the application before fonts are added
                    // from assets. React font requests are routed through QRNFontProxyExecutor.
                    QFontManager.Companion.getInstance().init(application);
                    YReactFontManager.getInstance().setExecutor(new QRNFontProxyExecutor());
                    QFontManager.Companion.getInstance().addFontFromAssets("20th bold", "fonts/20th_bold.ttf");
                    QFontManager.Companion.getInstance().addFontFromAssets("20th regular", "fonts/20th_regular.ttf");
                    QFontManager.Companion.getInstance().addFontFromAssets("QDesign Number", "fonts/QDesign_Number.ttf");
                    // 添加一个可控的栈关闭接口
                    QActivityStackManager.getInstance().setClearTaskCallback(new QRNClearStack());
                    // The flag is set last, after the SDK, fonts and stack callback are all in
                    // place.
                    hasInited = true;
                }
            }
        });
    }

    /**
     * 每天上送一次so加载错误
     */
    private boolean hasReportedSoError() {
        // Returns true only when a report was made within the last 24 hours. Otherwise it records
        // the current time and returns false, so the caller reports.
        SharedPreferences sharedPreferences = QApplication.getContext().getSharedPreferences("com.lantalio.react.so", Context.MODE_PRIVATE);
        long curTime = System.currentTimeMillis();
        long lastReportedErrorTime = sharedPreferences.getLong("time", -1);
        Timber.tag("YRN").d("hasReportedSoError, curTime: %s, lastTime: %s",
                curTime, lastReportedErrorTime);
        // The default -1 means no report has been recorded, and 24 * 3600 * 1000 is 86,400,000 ms.
        // For example, after a report at time T, a failure at T + 23 h is skipped and one at T +
        // 25 h is reported and stored.
        if (lastReportedErrorTime > 0 && (curTime - lastReportedErrorTime < 24 * 3600 * 1000)) {
            return true;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("time", curTime);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        return false;
    }

    /**
     * Every getter except getType reads the captured env on each call. The type is resolved once,
     * when the IEnv is built.
     */
    private IEnv getEnvInterface(final GlobalEnv env){
        final EnvType type = getEnvType( env );

        return new IEnv() {
            @Override
            public String getPid() {
                return env.getPid();
            }

            @Override
            public String getVid() {
                return env.getVid();
            }

            @Override
            public String getUid() {
                return env.getUid();
            }

            @Override
            public String getUUid() {
                return env.getUUID() ;
            }

            @Override
            public String getGid() {
                return env.getGid();
            }

            @Override
            public String getCid() {
                return env.getCid();
            }

            @Override
            public String getMac() {
                return env.getMac();
            }

            @Override
            public String getSid() {
                return env.getSid();
            }

            @Override
            public String getScheme() {
                return env.getScheme();
            }

            @Override
            public EnvType getType() {
                return type;
            }

            @Override
            public String getUserId() {
                return env.getUserId();
            }

            @Override
            public String getFingerPrint() {
                return env.getFingerPrint();
            }
        };
    }

    /**
     * Checks release, then beta, then dev, and the first true flag decides. If none is true it
     * throws IllegalStateException, which stops SDK initialisation.
     */
    private EnvType getEnvType(GlobalEnv env){
        if( env.isRelease() ){
            return EnvType.RELEASE ;
        }else if( env.isBeta() ){
            return EnvType.BETA ;
        }else if( env.isDev() ){
            return EnvType.DEV ;
        }
        throw new IllegalStateException("Can't init react sdk.");
    }
}
