/*
 * A discount entry whose four properties map to same-named JSON keys through fastjson annotations.
 */
package ctrip.android.pay.qrcode.model.viewmodel

import com.alibaba.fastjson.annotation.JSONField

class QRCodeDiscountModel {

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "url")
    var url: String? = null

    @JSONField(name = "icon")
    var icon: String? = null

    @JSONField(name = "tag")
    var tag: String? = null

    /**
     * Equal when icon, title and url all match; tag plays no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is QRCodeDiscountModel) {
            icon == other.icon && title == other.title && url == other.url
        } else {
            false
        }
    }
}
