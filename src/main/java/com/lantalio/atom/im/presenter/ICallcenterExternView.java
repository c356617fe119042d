package com.lantalio.atom.im.presenter;

import com.lantalio.atom.im.jsonPojo.CCRobotStartData;
import com.lantalio.atom.im.jsonPojo.CommonQuestion;

import java.util.List;

/**
 * The callcenter screen as CallcenterExternPresenter answers it: the robot's start data and the
 * common questions to offer.
 */
public interface ICallcenterExternView {

    void startChating(CCRobotStartData data);

    void showCommonQuestions(List<CommonQuestion> commonQuestions);
}
