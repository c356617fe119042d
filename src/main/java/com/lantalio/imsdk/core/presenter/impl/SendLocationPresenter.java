package com.lantalio.imsdk.core.presenter.impl;

import com.lantalio.imsdk.core.presenter.ISendLocationPresenter;

/**
 * Sends a position into the single chat its view shows, as the chat's location message.
 */
public class SendLocationPresenter extends SingleSessionPresenter implements ISendLocationPresenter {
}
