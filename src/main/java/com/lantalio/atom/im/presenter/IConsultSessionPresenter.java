package com.lantalio.atom.im.presenter;

/**
 * What a consult screen asks of its presenter beyond a chat's: hand the user from the robot to a
 * human agent, and load the consult's tags.
 */
public interface IConsultSessionPresenter {

    void rbtToUser();

    void initConsultTag();
}
