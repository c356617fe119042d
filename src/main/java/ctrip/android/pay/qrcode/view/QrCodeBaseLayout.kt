/*
 * Base card container that stacks children vertically and centres them. It fills the parent's
 * width at a fixed 408dp height, with a shaped background.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.widget.LinearLayout
import ctrip.android.pay.R
import ctrip.android.pay.base.helper.getDimension2
import ctrip.android.pay.base.helper.getDimensionPixelOffset2

open class QrCodeBaseLayout(context: Context) : LinearLayout(context){


    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        layoutParams = LinearLayout.LayoutParams(-1, getDimensionPixelOffset2(R.dimen.pay_dimens_408dp))
        setBackgroundResource(R.drawable.pay_qrcode_bg_shape)
        // Elevation exists only from API 21, so older devices show the card without a shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            elevation = getDimension2(R.dimen.pay_dimen_5dp)
        }
    }

}
