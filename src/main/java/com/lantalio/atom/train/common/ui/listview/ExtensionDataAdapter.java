/*
 * Adapter base whose list data lives inside an ExtensionData object, so extra fields of a subclass
 * travel with the list. The list is kept in the extension and passed to SimpleAdapter on
 * construction and on every replacement, and getData reads it back from the extension.
 */
package com.lantalio.atom.train.common.ui.listview;

import androidx.annotation.NonNull;

import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView数据结构扩展的适配器
 *
 * @param <UIInfo>
 *         UI的数据结构
 */
public abstract class ExtensionDataAdapter<UIInfo, Extension extends ExtensionDataAdapter.ExtensionData<UIInfo>>
        extends SimpleAdapter<UIInfo> {

    protected Extension mExtensionData;
    protected TrainBaseFragment mFragment;

    /**
     * extensionData must not be null, because its list is read before anything else.
     */
    public ExtensionDataAdapter(TrainBaseFragment fragment, @NonNull Extension extensionData) {
        super(fragment, extensionData.list);
        this.mExtensionData = extensionData;
        this.mFragment = fragment;
    }

    @Override
    public List<UIInfo> getData() {
        return mExtensionData.list;
    }

    @Override
    public void setData(List<UIInfo> data) {
        mExtensionData.list = data;
        super.setData(data);
    }

    /**
     * Swaps the whole extension and hands its list to the superclass; a null argument fails when
     * its list is read.
     */
    public void setExtensionData(Extension extensionData) {
        mExtensionData = extensionData;
        super.setData(mExtensionData.list);
    }

    public Extension getExtensionData() {
        return mExtensionData;
    }

    public static class ExtensionData<UIInfo> extends TrainBaseModel {


        private static final long serialVersionUID = 1L;

        /**
         * Starts as an empty list, so a fresh extension gives an empty adapter.
         */
        public List<UIInfo> list = new ArrayList<UIInfo>();

    }
}
