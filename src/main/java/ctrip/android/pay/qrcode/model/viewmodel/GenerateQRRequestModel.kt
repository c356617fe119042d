/*
 * A QR code request that also carries a card record ID, empty by default.
 */
package ctrip.android.pay.qrcode.model.viewmodel

class GenerateQRRequestModel : QRCodeRequestModel() {
    var cardRecordID = ""
}
