/*
 * Adds a view update that takes a validity flag; when the style is left out, it defaults to a new
 * QRCodeStyleModel.
 */
package ctrip.android.pay.qrcode.listener

import android.view.View
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeStyleModel

interface QRCodeStyleView : QRCodeGenerator {

    fun updateView(view: View, isValid: Boolean, styleModel: QRCodeStyleModel = QRCodeStyleModel())
}
