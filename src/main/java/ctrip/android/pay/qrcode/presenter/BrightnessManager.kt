/*
 * Raises screen brightness by 51 steps, capped at 204, when an activity attaches, and sets it
 * again through BrightnessUtil when the activity detaches. The flag limits the raise to once per
 * attach and detach pair.
 */
package ctrip.android.pay.qrcode.presenter

import android.app.Activity
import ctrip.android.pay.qrcode.ui.callback.ActivityCallback
import ctrip.android.pay.qrcode.util.BrightnessUtil
import java.util.concurrent.atomic.AtomicBoolean

class BrightnessManager : ActivityCallback {


    companion object {
        private val maxBrightness = 204 // rgb 80%
        private val brightnessAddition = 51 // rgb 20%
    }


    private val brightnessChanged = AtomicBoolean(false)


    override fun onActivityAttached(activity: Activity?) {
        val originalBrightness = BrightnessUtil.getBrightness()
        // Example: a brightness of 120 gives min(171, 204) = 171 and is raised to 171/255; a
        // brightness of 210 gives a target of 204, which is not above 210, so nothing changes.
        val targetBrightness = Math.min(originalBrightness + brightnessAddition, maxBrightness)
        if (BrightnessUtil.getBrightness() < targetBrightness) {
            if (!brightnessChanged.get()) {
                BrightnessUtil.setBrightness(activity, targetBrightness / 255f)
                brightnessChanged.set(true)
            }
        }

    }

    override fun onActivityDetached(activity: Activity?) {
        if (brightnessChanged.get() && activity != null) {
            BrightnessUtil.setBrightness(activity, BrightnessUtil.getBrightness() / 255f)
            brightnessChanged.set(false)
        }
    }
}
