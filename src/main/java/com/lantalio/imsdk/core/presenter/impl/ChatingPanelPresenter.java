/*
 * Reads and writes per-conversation settings (pinning, do-not-disturb, nickname display) for the
 * conversation whose id the panel view supplies. Each action builds a new record keyed by
 * panelView.getJid(), passes it to a data model lookup, then either pushes a flag to a view or
 * changes the record and saves it. setPanelView must be called before any other method, and
 * setShowNickView before showIsNick or nick, because these fields are used without null checks.
 */
package com.lantalio.imsdk.core.presenter.impl;

import com.lantalio.imsdk.core.module.ChatingExtention;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.IChatingPanelPresenter;
import com.lantalio.imsdk.core.presenter.model.IChatingExtentionDataModel;
import com.lantalio.imsdk.core.presenter.model.IRecentConvDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.ChatingExtentionDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.presenter.view.IChatingPanelView;
import com.lantalio.imsdk.core.presenter.view.IShowNickView;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.LogUtil;

import java.util.List;

public class ChatingPanelPresenter implements IChatingPanelPresenter{
	IChatingPanelView panelView;
	
	IRecentConvDataModel recentConvDataModel = new RecentConvDataModel();
	IChatingExtentionDataModel chatingExtentionDataModel = new ChatingExtentionDataModel();
	
	IShowNickView showNickView;

	@Override
	public void setPanelView(IChatingPanelView v) {
		panelView = v;
	}
	
	@Override
	public void setShowNickView(IShowNickView showNickView){
		this.showNickView = showNickView;
	}
	
	@Override
	public void topMessage() {
		RecentConversation recentCon = new RecentConversation();
        recentCon.setId(panelView.getJid());
        
        // The lookup's return value is ignored; the top value and the saved record come from this
        // same object.
        recentConvDataModel.selectRecentConvById(recentCon);
		if (panelView.getTop()) {
			// Pinning puts the conversation after the existing pins: with 3 pinned, top becomes 4.
			// Unpinning stores 0, which showIsTop reads as not pinned.
			recentCon.setTop(recentConvDataModel.getCountOfTop() + 1);
            recentConvDataModel.insertRecentConvToLocal(recentCon);
		} else {
			recentCon.setTop(0);
            recentConvDataModel.insertRecentConvToLocal(recentCon);
		}
		
	}

	@Override
	public void showIsTop() {
		RecentConversation rc = new RecentConversation();
		rc.setId(panelView.getJid());
		recentConvDataModel.selectRecentConvById(rc);
        panelView.setTop(rc.getTop() >0);
	}

	@Override
	public void showIsDnd() {
		ChatingExtention ce = new ChatingExtention();
		ce.setId(panelView.getJid());
		// Unlike the other lookups, this one uses the returned object; null means no stored
		// record, which is shown as not muted.
		ce = chatingExtentionDataModel.selectChatingExt(ce);
		if(ce!=null){
			panelView.setDnd(ce.isDnd()==1);
		}
		else{
			panelView.setDnd(false);
		}
	}
	
	@Override
	public void showIsNick() {
		ChatingExtention ce = new ChatingExtention();
		ce.setId(panelView.getJid());
		chatingExtentionDataModel.selectChatingExt(ce);
		// A stored showNick of 0 means nicknames are shown, matching nick(true), which stores 0.
		showNickView.setShowNick(ce.getShowNick() == 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dnd() {
		ChatingExtention ce = new ChatingExtention();
		ce.setId(panelView.getJid());
		chatingExtentionDataModel.selectChatingExt(ce);
		try {
			// The shared in-memory list is kept in step with the stored flag. If anything here
			// throws, it is logged and the record is still saved at the end.
			List<String> mCurrentDndUserList = (List<String>) InternDatas.getData("dnd_list");
			if(panelView.getDnd()){
				mCurrentDndUserList.add(panelView.getJid());
				ce.setDnd(1);
			}
			else{
				// Only the first matching entry is removed.
				int index = mCurrentDndUserList.indexOf(panelView.getJid());
				if(index > -1)
					mCurrentDndUserList.remove(index);
				ce.setDnd(0);
			}
		} catch (Exception e) {
			LogUtil.e("ChatingPanelPresenter", e);
		}
		chatingExtentionDataModel.insertOrUpdateChatingExt(ce);
	}

	@Override
	public void nick(boolean isBlacked) {
		ChatingExtention ce = new ChatingExtention();
		ce.setId(panelView.getJid());
		chatingExtentionDataModel.selectChatingExt(ce);
        ce.setShowNick(isBlacked ? 0 : 1);
        chatingExtentionDataModel.insertOrUpdateChatingExt(ce);
        showNickView.setShowNick(isBlacked);
	}	
}
