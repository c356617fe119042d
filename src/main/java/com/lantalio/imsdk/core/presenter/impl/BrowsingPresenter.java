/*
 * Reads the view's conversation id, loads up to 1000 of that conversation's stored messages, and
 * scans each body with a regex for image objects. Each match becomes a PreImage, and the view gets
 * the resulting list every time, empty when the id is null or nothing matched. setBrosingView must
 * be called first, and all work runs on the calling thread.
 */
package com.lantalio.imsdk.core.presenter.impl;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.IBrowsingPresenter;
import com.lantalio.imsdk.core.presenter.model.IMessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.view.IBrowsingConversationImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pictures of the conversation its view names, from the messages kept on this device (a group's
 * or a single chat's), in the order they were sent: each picture message's image objects
 * ([obj type="image" value="address" ...]).
 */
public class BrowsingPresenter implements IBrowsingPresenter {
    /**
     * Captures the value attribute of an image object, up to the next double quote: [obj
     * type="image" value="a.jpg" width=...] yields a.jpg. Only bodies that write type before
     * value, in exactly this spacing, match.
     */
    private static final Pattern IMAGE = Pattern.compile("\\[obj type=\"image\" value=\"([^\"]+)\"");
    private static final int MAX_MESSAGES = 1000;

    private final IMessageRecordDataModel messageRecordDataModel = new MessageRecordDataModel();
    private IBrowsingConversationImageView view;

    @Override
    public void setBrosingView(IBrowsingConversationImageView view) {
        this.view = view;
    }

    @Override
    public void loadImgsOfCurrentConversation() {
        String id = view.getConversationId();
        // Ids containing @conference read group messages and others read single-chat ones; both
        // ask for at most MAX_MESSAGES from offset 0. A null id skips the query and leaves the
        // list null.
        List<IMMessage> messages = id == null ? null : id.contains("@conference")
                ? messageRecordDataModel.getMultipleMsg(id, MAX_MESSAGES, 0)
                : messageRecordDataModel.getSingleMsg(id, MAX_MESSAGES, 0);
        List<IBrowsingConversationImageView.PreImage> images = new ArrayList<IBrowsingConversationImageView.PreImage>();
        if (messages != null) {
            for (IMMessage message : messages) {
                // A message with no body has nothing to match and is passed over.
                if (message.getBody() == null) {
                    continue;
                }
                Matcher matcher = IMAGE.matcher(message.getBody());
                while (matcher.find()) {
                    IBrowsingConversationImageView.PreImage image = new IBrowsingConversationImageView.PreImage();
                    image.originUrl = matcher.group(1);
                    // Only one address is known, so the small picture uses the original one.
                    image.smallUrl = image.originUrl;
                    // contains() uses PreImage's equals, so whether a repeated address is dropped
                    // depends on how PreImage defines equality.
                    if (!images.contains(image)) {
                        images.add(image);
                    }
                }
            }
        }
        view.setImageList(images);
    }
}
