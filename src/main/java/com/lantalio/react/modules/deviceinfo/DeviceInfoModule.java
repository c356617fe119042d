/*
 * Gives JavaScript device and app-environment details in two ways: as module constants and on
 * demand through getInfo's callback. Both read identifiers from the QGlobalEnv singleton and
 * android.os.Build, pick a release-type label, and add notch, immersive-mode and screen
 * corner-radius maps from display helpers. getInfo also adds a qpInfo map read from the hybrid
 * package manifest. The two builders repeat the same steps by hand, so a field added to one must
 * be added to the other to keep the JS shapes the same.
 */
package com.lantalio.react.modules.deviceinfo;

import com.facebook.react.YCoreTable;

import android.os.Build;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.tools.DisplayUtils;
import com.lantalio.tools.RoundedScreenUtil;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = DeviceInfoModule.NAME)
public class DeviceInfoModule extends ReactContextBaseJavaModule {
  public static final String NAME = "QRCTDeviceInfo";

  public DeviceInfoModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * React Native reads constants as a snapshot when the module is exported; getInfo reads
   * everything again on each call.
   */
  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    QGlobalEnv env = QGlobalEnv.getInstance();
    // A plain Map is used here, with WritableMaps nested as values, because getConstants returns
    // Map<String, Object>.
    Map<String, Object> map = new HashMap<>();
    map.put("pid", env.getPid());
    map.put("vid", env.getVid());
    map.put("platform", "android");
    map.put("isAndroid", true);
    map.put("isIOS", false);
    map.put("scheme", env.getScheme());
    // Fixed string, also written in getInfo; both must change together.
    map.put("qrn_version", "v4.8.4");
    map.put("manufacturer", Build.MANUFACTURER);
    map.put("model", Build.MODEL);
    map.put("osVersion", Build.VERSION.SDK_INT);
    map.put("uid", env.getUid());
    map.put("uuid", env.getUUid());
    map.put("gid", env.getGid());
    map.put("cid", env.getCid());
    map.put("mac", env.getMac());
    map.put("sid", env.getSid());
    map.put("userId", env.getUserId());
    // Defaults to "release" when no flag is set. The checks run release, then beta, then dev, so
    // when several flags are true the first one wins.
    String releaseType = "release";
    if (env.isRelease()) {
      releaseType = "release";

    } else if (env.isBeta()) {
      releaseType = "beta";

    } else if (env.isDev()) {
      releaseType = "dev";

    }
    map.put("releaseType", releaseType);
    // 异形屏
    WritableMap notchInfo = Arguments.createMap();
    if (DisplayUtils.hasNotchInScreen(getReactApplicationContext())) {
      notchInfo.putBoolean("notch", true);
    } else {
      notchInfo.putBoolean("notch", false);
    }
    // Index 0 is read as width and 1 as height, so the helper must return at least two elements.
    int[] notchSize = DisplayUtils.getNotchSize(getReactApplicationContext());
    WritableMap notchSizeMap = Arguments.createMap();
    notchSizeMap.putInt("width", notchSize[0]);
    notchSizeMap.putInt("height", notchSize[1]);
    notchInfo.putMap("notchSize", notchSizeMap);
    map.put("notchInfo", notchInfo);
    //  沉浸式属性数据
    WritableMap immersiveInfo = Arguments.createMap();
    immersiveInfo.putBoolean("immersive", DisplayUtils.isNeedImmersive(getReactApplicationContext()));
    immersiveInfo.putInt("immersiveOffset", DisplayUtils.getImmersiveOffset(getReactApplicationContext()));
    map.put("immersiveInfo", immersiveInfo);

    // 圆角值
    WritableMap cornerRadius = Arguments.createMap();
    // All four corners get the same dp radius when isHWBigRoundScreen() is true and 0 otherwise;
    // the helper is called once per corner.
    cornerRadius.putInt("topLeftRadius", RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil.getScreenRoundRadiusInDp(getReactApplicationContext()) : 0);
    cornerRadius.putInt("topRightRadius", RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil.getScreenRoundRadiusInDp(getReactApplicationContext()) : 0);
    cornerRadius.putInt("bottomRightRadius", RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil.getScreenRoundRadiusInDp(getReactApplicationContext()) : 0);
    cornerRadius.putInt("bottomLeftRadius", RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil.getScreenRoundRadiusInDp(getReactApplicationContext()) : 0);
    map.put("cornerRadius", cornerRadius);
    return map;
  }

  @ReactMethod
  public void getInfo(Callback callback) {
    QGlobalEnv env = QGlobalEnv.getInstance();
    WritableMap map = Arguments.createMap();
    map.putString("pid", env.getPid());
    map.putString("vid", env.getVid());
    map.putString("platform", "android");
    map.putBoolean("isAndroid", true);
    map.putBoolean("isIOS", false);
    map.putString("scheme", env.getScheme());
    map.putString("qrn_version", "v4.8.4");
    map.putString("manufacturer", Build.MANUFACTURER);
    map.putString("model", Build.MODEL);
    map.putInt("osVersion", Build.VERSION.SDK_INT);
    map.putString("uid", env.getUid());
    map.putString("uuid", env.getUUid());
    map.putString("gid", env.getGid());
    map.putString("cid", env.getCid());
    map.putString("mac", env.getMac());
    map.putString("sid", env.getSid());
    map.putString("userId", env.getUserId());
    String releaseType = "release";
    if (env.isRelease()) {
      releaseType = "release";

    } else if (env.isBeta()) {
      releaseType = "beta";

    } else if (env.isDev()) {
      releaseType = "dev";

    }
    map.putString("releaseType", releaseType);

    // qpInfo
    WritableMap qpInfo = Arguments.createMap();
    // qpInfo starts as an empty map. Any exception, such as a missing QRNInfo extension or a null
    // hybridIdConf, is caught and printed, and the empty map is sent.
    try {
      QRNInfo qrnInfo = YCoreTable.of(getReactApplicationContext()).getExt(QRNInfo.class);
      String hybridId = qrnInfo.hybridIdConf.hybridId;
      // The manifest is looked up under the platform-specific id, e.g. "abc" becomes
      // "abc_android".
      String hybridIdPlatform = hybridId + "_android";
      HybridManager manager = HybridManager.getInstance();
      HybridInfo hybridInfo = manager.getHybridInfoById(hybridIdPlatform);
      if (hybridInfo != null) {
        // Replaces the empty map only when hybrid info exists for that id.
        qpInfo = ArgumentsExtend.fromJsonToMap(hybridInfo.getManifestJsonExclusiveFiles());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    map.putMap("qpInfo",qpInfo);

    // 异形屏判断逻辑
    WritableMap notchInfo = Arguments.createMap();
    if (DisplayUtils.hasNotchInScreen(getReactApplicationContext())) {
      notchInfo.putBoolean("notch", true);
    } else {
      notchInfo.putBoolean("notch", false);
    }
    int[] notchSize = DisplayUtils.getNotchSize(getReactApplicationContext());
    WritableMap notchSizeMap = Arguments.createMap();
    notchSizeMap.putInt("width", notchSize[0]);
    notchSizeMap.putInt("height", notchSize[1]);
    notchInfo.putMap("notchSize", notchSizeMap);
    map.putMap("notchInfo", notchInfo);

    //  沉浸式属性数据
    WritableMap immersiveInfo = Arguments.createMap();
    immersiveInfo.putBoolean("immersive", DisplayUtils.isNeedImmersive(getReactApplicationContext()));
    immersiveInfo.putInt("immersiveOffset", DisplayUtils.getImmersiveOffset(getReactApplicationContext()));
    map.putMap("immersiveInfo", immersiveInfo);

    // 圆角值
    WritableMap cornerRadius = Arguments.createMap();
    cornerRadius.putInt("topLeftRadius", RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil.getScreenRoundRadiusInDp(getReactApplicationContext()) : 0);
    cornerRadius.putInt("topRightRadius", RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil.getScreenRoundRadiusInDp(getReactApplicationContext()) : 0);
    cornerRadius.putInt("bottomRightRadius", RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil.getScreenRoundRadiusInDp(getReactApplicationContext()) : 0);
    cornerRadius.putInt("bottomLeftRadius", RoundedScreenUtil.isHWBigRoundScreen() ? RoundedScreenUtil.getScreenRoundRadiusInDp(getReactApplicationContext()) : 0);
    map.putMap("cornerRadius", cornerRadius);

    // The callback is invoked exactly once, with the full map, on the calling thread.
    callback.invoke(map);
    return;
  }

  @Override
  public String getName() {
    return NAME;
  }
}
