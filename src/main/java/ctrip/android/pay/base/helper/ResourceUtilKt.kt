/*
 * Resource lookups that go through the context from AppContext, so callers need no Context of
 * their own. The drawable and color helpers choose the overload by API level, passing a null theme
 * where the newer overload takes one.
 */
@file:JvmName("ResourceUtilKt")

package ctrip.android.pay.base.helper

import android.graphics.drawable.Drawable
import android.os.Build
import ctrip.foundation.AppContext

fun getString4(strResId: Int): String {
    // Zero and negative ids yield "" without a resource lookup.
    return if (strResId > 0) {
        val context = AppContext.getContext()
        context.resources.getString(strResId)
    } else {
        ""
    }
}

fun getDrawable2(drawableId: Int): Drawable {
    val drawable: Drawable
    // API 21 and above use the overload with a theme argument, given null.
    drawable = if (android.os.Build.VERSION.SDK_INT >= 21) {
        AppContext.getContext().resources.getDrawable(drawableId, null)
    } else {
        @Suppress("DEPRECATION")
        AppContext.getContext().resources.getDrawable(drawableId)
    }
    return drawable
}

fun getColor2(colorId: Int): Int {
    // The theme-aware getColor exists from API 23 (M); older versions use the deprecated form.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return AppContext.getContext().resources.getColor(colorId, null)
    } else {
        @Suppress("DEPRECATION")
        return AppContext.getContext().resources.getColor(colorId)
    }
}

fun getDimensionPixelSize3(id: Int): Int {
    return AppContext.getContext().resources.getDimensionPixelSize(id)
}

/**
 * Unlike getDimensionPixelSize3, which rounds and gives at least 1px for a non-zero size, this
 * truncates: 1.5px gives 2 there and 1 here.
 */
fun getDimensionPixelOffset2(id: Int): Int {
    return AppContext.getContext().resources.getDimensionPixelOffset(id)
}

fun getDimension2(resId: Int): Float {
    return AppContext.getContext().resources.getDimension(resId)
}
