package com.lantalio.imsdk.view.faceGridView;

import android.content.Context;

/**
 * One emoticon package as a grid (the chat SDK's grid), and the listener of the favourites' add
 * key.
 */
public class FaceGridView extends com.lantalio.qimsdk.views.faceGridView.FaceGridView {

    public interface AddFavoriteEmojiconClickListener {
        void onAddFavoriteEmojiconClick();
    }

    public FaceGridView(Context context) {
        super(context);
    }
}
