/*
 * Reads the system-wide brightness through Settings and overrides one window's brightness through
 * its layout attributes.
 */
package ctrip.android.pay.qrcode.util

import android.app.Activity
import android.provider.Settings
import ctrip.foundation.AppContext

/**
 * The system's screen brightness (0 to 255) and the brightness of one window (0 to 1).
 */
object BrightnessUtil {
    fun getBrightness(): Int {
        // With no app context, or no stored setting, the method returns 255, the top of the range.
        val context = AppContext.getContext() ?: return 255
        return Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
    }

    fun setBrightness(activity: Activity?, brightness: Float) {
        val window = activity?.window ?: return
        val params = window.attributes
        params.screenBrightness = brightness
        // The change takes effect only once the attributes are assigned back.
        window.attributes = params
    }
}
