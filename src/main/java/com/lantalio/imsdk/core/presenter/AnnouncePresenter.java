/*
 * Pages system announcements into the announcement view. Each loadAnnounce call fetches up to
 * numPerPage single messages for the public domain, starting at curOffset. It then advances the
 * offset and hands the page to the view reversed. setAnnounceView must run before loadAnnounce or
 * initView, because both dereference view.
 */
package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.model.IMessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.IRecentConvDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.presenter.view.IAnnounceView;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class AnnouncePresenter implements IAnnouncePresenter
{
    private static final String TAG = AnnouncePresenter.class.getSimpleName();

    IAnnounceView view;

    /**
     * Page size and running offset. curOffset only grows, so one presenter instance walks forward
     * through the history once and is never rewound.
     */
    private int numPerPage = 20;
    private int curOffset = 0;

    IMessageRecordDataModel dataModel = new MessageRecordDataModel();
    IRecentConvDataModel recentConvDataModel = new RecentConvDataModel();

    public AnnouncePresenter()
    {

        try
        {
            Field f = IMMessage.class.getField("");
            f.get(new IMMessage());
            Annotation[] annotation = IMMessage.class.getAnnotations();
            annotation[0].annotationType().getField("action");

        }
        catch (NoSuchFieldException e)
        {
            LogUtil.e(TAG, e);
        }
        catch (IllegalAccessException e)
        {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void setAnnounceView(IAnnounceView view)
    {

        this.view = view;
    }

    @Override
    public void loadAnnounce()
    {

        // With 20 per page, the first call reads from 0. If 20 come back, curOffset becomes 20 and
        // the next call starts there. An empty page leaves the offset as it is and sends null to
        // the view rather than an empty list.
        List<IMMessage> announceList = dataModel.getSingleMsg(Constants.Config.PUB_NET_XMPP_Domain, curOffset, numPerPage);

        if (announceList.size() > 0)
        {
            curOffset += announceList.size();
            // The list is reversed in place after the offset has been advanced by its size, so the
            // reversal does not change the paging.
            Collections.reverse(announceList);
            view.setAnnounceList(announceList);
        }
        else
        {
            view.setAnnounceList(null);
        }
    }

    @Override
    public void resetRecentConv()
    {

        recentConvDataModel.resetUnreadMsg(Constants.Config.PUB_NET_XMPP_Domain);
    }

    @Override
    public void initView()
    {

        view.setTitle("系统广播");
    }

}
