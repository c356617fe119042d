package ctrip.android.pay.base.config;

/**
 * The pay module's identity values, read once into PayConfig.
 */
public interface ConfigProvider {
    String getAppVersion();

    String getSourceId();

    String getSceneId();

    String getChannelType();

    String getMerchantId();

    String getServiceCodeText();
}
