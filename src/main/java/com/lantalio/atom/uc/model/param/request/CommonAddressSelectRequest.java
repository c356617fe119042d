/*
 * Bundles what an address-picker page needs: the source list, the preselected entry, the page the
 * user came from, and two boolean flags. Every field is public and has a plain accessor, so
 * writing a field directly has the same effect as calling its setter.
 */
package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;

public class CommonAddressSelectRequest extends BaseRequest{

    /**
     * Defaults to false; its setter is named setIsDirectAddTag and its getter isDirectAddTag.
     */
    public boolean		isDirectAddTag	= false;
	public String		from;
	// 从哪个页面跳转过来的标志。

	public int				indexOffset		= 0;
	public CommonAddressListResult		listResult;
	// 数据源
	public CommonAddressListResult.Address		selectedAddress;
	// 已选中的条目
	public Boolean						isSelectEdit	= false;
	// 是否选择编辑
	public boolean		supportInterPhone	= false;
	// 是否支持国际地址
	public boolean		zipcodeRequired		= false;
	// 是否需要校验邮编

	public CommonAddressListResult.Address getSelectedAddress() {
        return selectedAddress;
    }

    public void setSelectedAddress(CommonAddressListResult.Address selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public int getIndexOffset() {
        return indexOffset;
    }

    public void setIndexOffset(int indexOffset) {
        this.indexOffset = indexOffset;
    }

    public boolean isSupportInterPhone() {
        return supportInterPhone;
    }

    public void setSupportInterPhone(boolean supportInterPhone) {
        this.supportInterPhone = supportInterPhone;
    }

    public boolean isZipcodeRequired() {
        return zipcodeRequired;
    }

    public void setZipcodeRequired(boolean zipcodeRequired) {
        this.zipcodeRequired = zipcodeRequired;
    }

    public boolean isDirectAddTag() {
        return isDirectAddTag;
    }

    public void setIsDirectAddTag(boolean directAddTag) {
        isDirectAddTag = directAddTag;
    }

    public Boolean getIsSelectEdit() {
        return isSelectEdit;
    }

    public void setIsSelectEdit(Boolean selectEdit) {
        isSelectEdit = selectEdit;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public CommonAddressListResult getListResult() {
		return listResult;
	}

	public void setListResult(CommonAddressListResult listResult) {
		this.listResult = listResult;
	}
}
