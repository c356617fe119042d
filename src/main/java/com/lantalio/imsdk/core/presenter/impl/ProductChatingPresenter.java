package com.lantalio.imsdk.core.presenter.impl;

import android.text.TextUtils;

import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.jsonbean.NoteMsgJson;
import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.IProductChatingPresenter;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.ListUtil;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.view.IProductChatingView;

import java.util.List;

/**
 * A chat about a product (a shop's seat and its product): loads the product's card for the
 * view, has the server send the product note, and forwards chosen messages to another
 * conversation.
 */
public abstract class ProductChatingPresenter extends ChatPresenter implements IProductChatingPresenter {
    protected IProductChatingView productChatingView;

    @Override
    public void setProductChatingView(IProductChatingView productChatingView) {
        this.productChatingView = productChatingView;
        // the product view is the chat's view too (the chat screen sets only this one)
        setView(productChatingView);
    }

    /** Asks the consult service for the product's card; the view gets it, or null on failure. */
    @Override
    public void prepareProductInfo(ConversationParams params) {
        if (params == null) {
            return;
        }
        Protocol.getProductDetail(params.productid, params.bu, null, params.tuId, params.t3id,
                new ProtocolCallback.UnitCallback<NoteMsgJson>() {
                    @Override
                    protected void onCompleted(NoteMsgJson result) {
                        if (productChatingView != null) {
                            productChatingView.productInfoPrepared(result);
                        }
                    }

                    @Override
                    protected void onFailure() {
                        if (productChatingView != null) {
                            productChatingView.productInfoPrepared(null);
                        }
                    }
                });
    }

    /** Has the consult service send the product's note to this conversation (seat and user). */
    @Override
    public void sendRemoteNoteMessage(final ConversationParams params) {
        if (params == null) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NoteMsgJson.NoteArgs noteArgs = new NoteMsgJson.NoteArgs();
                noteArgs.seatQName = QtalkStringUtils.parseUid(chatView.getToId());
                noteArgs.userQName = QtalkStringUtils.parseUid(chatView.getFromId());
                noteArgs.bu = params.bu;
                noteArgs.pdtid = params.productid;
                noteArgs.type = NoteMsgJson.NoteArgs.NoteType_Presale;
                Protocol.getProductDetail(params.productid, params.bu, JsonUtils.getGson().toJson(noteArgs),
                        params.tuId, params.t3id, null);
            }
        });
    }

    /**
     * Forwards the chosen messages to the view's transfer jid (a chat room's when it names the
     * conference service) and stores them there.
     */
    @Override
    public void transferMessage() {
        String toId = chatView.getTransferId();
        List<IMMessage> selected = chatView.getSelMessages();
        if (TextUtils.isEmpty(toId) || ListUtil.isEmpty(selected)) {
            return;
        }
        boolean group = toId.contains("@conference");
        for (IMMessage source : selected) {
            IMMessage copy = generateIMMessage();
            copy.setToID(toId);
            copy.setConversationID(toId);
            copy.setType(group ? 1 : 0);
            copy.setBody(source.getBody());
            copy.setMsgType(source.getMsgType());
            copy.setExt(source.getExt());
            BodyExtension bodyExtension = new BodyExtension();
            bodyExtension.setId(copy.getId());
            bodyExtension.setMsgType(String.valueOf(copy.getMsgType()));
            bodyExtension.setMaType("4");
            bodyExtension.setExtendInfo(copy.getExt());
            boolean sent = group ? IMLogic.instance().sendGroupMessage(copy, bodyExtension)
                    : IMLogic.instance().sendMessage(copy, bodyExtension);
            copy.setIsSuccess(sent ? 2 : 0);
            if (group) {
                messageRecordDataModel.insertMultipleMsg(copy, toId);
            } else {
                messageRecordDataModel.insertSingleMessage(copy, toId);
            }
        }
    }
}
