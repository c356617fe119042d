/*
 * Base class for holders that pair one root view with a data object. The constructor calls
 * initView once and tags the root view with the holder. setData stores the new data and calls
 * refreshView. While refreshView runs, mOldInfo holds the previous data so a subclass can compare
 * the two; it is cleared afterwards.
 */
package com.lantalio.atom.train.common.ui.dlg;

import android.content.Context;
import android.view.View;

import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;

public abstract class ViewHolder<UIInfo> implements View.OnClickListener
{
    // UI对应的数据
    protected UIInfo mInfo;
    protected UIInfo mOldInfo;
    protected Context mContext;
    protected TrainBaseFragment mFragment;
    // UI根元素
    protected View mRootView;

    public ViewHolder(Context mContext)
    {
        this.mContext = mContext;
        // initView runs inside the base constructor, before a subclass's field initializers, so
        // any field a subclass assigns there must not also have an initializer, which would
        // overwrite it.
        mRootView = initView();
        // The tag lets code that only holds the view get back to its holder.
        mRootView.setTag(this);
    }

    /**
     * 初始化UI
     */
    protected abstract View initView();

    /**
     * 刷新UI
     */
    public abstract void refreshView();

    public void onClick(View v)
    {
    }

    /**
     * 设置 UI对应的数据
     */
    public final void setData(UIInfo info)
    {
        mOldInfo = mInfo;
        mInfo = info;
        // Null data is stored but skips refreshView, so the view keeps showing the old content.
        if (mInfo != null)
        {
            refreshView();
        }
        mOldInfo = null;
    }

    public UIInfo getData()
    {
        return mInfo;
    }

    public View getRootView()
    {
        return mRootView;
    }

    public void onDestroy()
    {
    }

    public int getItemViewType()
    {
        return 0;
    }
}
