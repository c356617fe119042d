package com.lantalio.atom.im.presenter;

import android.app.Activity;

import com.lantalio.imsdk.core.jsonbean.ConsultTagResult;
import com.lantalio.imsdk.core.module.ConversationParams;

import java.util.List;

/**
 * A consult chat screen as its presenter (QcConsultSessionPresenter) and its views see it: the
 * agent that messages really go to, the consult's tags and the product it came from.
 */
public interface IConsultBaseView {

    Activity getActivity();

    String getRealTo();

    void setRealTo(String realTo);

    boolean isConsult();

    boolean isFromProudct();

    String getBackupInfo();

    ConversationParams getConversationParams();

    void initConsultTagsView(List<ConsultTagResult.DataBean> tags);

    void soomthRereshableView(int offsetHeight);
}
