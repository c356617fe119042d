/*
 * Query request adding vcode, a property separate from the inherited vCode.
 */
package ctrip.android.pay.qrcode.model.viewmodel

class QueryQRRequestModel : QRCodeRequestModel() {
    var vcode = ""
}
