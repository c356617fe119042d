/*
 * Reads the application display's densityDpi and maps it to a coarse bucket from 0 to 5.
 */
@file:JvmName("ScreenUtilKt")

package ctrip.android.pay.base.helper

import ctrip.foundation.AppContext

/**
 * 密度等级
 *
 * 5：大于等于480dpi
 * 4：320dpi ~ 479dpi
 * 3：240dpi ~ 319dpi
 * 2：160dpi ~ 239dpi
 * 1：小于160dpi
 * 0：其他
 */
fun getDensityLevel(): Int {
    val mApplication = AppContext.getApplication()
    val dm = mApplication.resources.displayMetrics
    val density = dm.densityDpi
    // Level 0 is reached only for zero or negative dpi. For example, 420dpi falls in 320..479 and
    // gives 4.
    val level: Int = when {
        (density in 1..159) -> 1
        (density in 160..239) -> 2
        (density in 240..319) -> 3
        (density in 320..479) -> 4
        (density >= 480) -> 5
        else -> 0
    }
    return level
}
