/*
 * Shows the user's saved custom emoticons in a grid and lets them add or delete them through a
 * presenter. Once the activity exists, the fragment builds the title-bar toggle, the adapter and
 * the delete button, then asks the presenter to load local emoticons, which come back through
 * setEmotionList. To delete, the presenter pulls the adapter's selected files through
 * getDeletedEmotions. To add, it pulls the paths picked in AddEmojiFragment through
 * getAddedEmotions, and those paths are held only while addEmotions runs.
 */
package com.lantalio.imsdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.imsdk.R;
import com.lantalio.imsdk.adapter.ManageEmojiconAdapter;
import com.lantalio.imsdk.core.presenter.IManageEmotionPresenter;
import com.lantalio.imsdk.core.presenter.impl.ManageEmotionPresenter;
import com.lantalio.imsdk.core.presenter.view.IManageEmotionView;
import com.lantalio.imsdk.core.util.EmotionUtils;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.patch.view.TitleBarItem;

import java.io.File;
import java.util.List;

/**
 * 表情管理页面
 */
public class ManageEmojiFragment extends IMBaseQFragment implements IManageEmotionView {
    /**
     * Request code passed to startFragmentForResult and matched in onActivityResult, so both uses
     * must stay the same value.
     */
    public static final int ADD_EMOTICON = 50; //添加表情请求码
    GridView grid;
    ManageEmojiconAdapter adapter;
    IManageEmotionPresenter manageEmotionPresenter;
    /**
     * True while the grid is in delete mode, and pushed to the adapter on every toggle and every
     * reload.
     */
    boolean deleteState = false; //管理删除状态（整理）
    TextView tv_delete;
    RelativeLayout bottom_container;
    /**
     * Paths returned from the picker, non-null only during the addEmotions call in
     * onActivityResult.
     */
    List<String> selectedImages; //用户选择的需添加表情

    public ManageEmojiFragment() {
        manageEmotionPresenter = new ManageEmotionPresenter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        manageEmotionPresenter.setView(this);
        // Views are looked up on the activity, so the layout inflated in onCreateView must already
        // be attached.
        grid = (GridView) getActivity().findViewById(R.id.pub_imsdk_grid);
        tv_delete = (TextView) getActivity().findViewById(R.id.pub_imsdk_tv_delete);
        bottom_container= (RelativeLayout) getActivity().findViewById(R.id.pub_imsdk_bottom_container);
        TitleBarItem item = new TitleBarItem(getContext());
        final TextView rightTextView = new TextView(getActivity());
        int padding = Utils.dipToPixels(getActivity(), 8);
        rightTextView.setPadding(padding, padding, padding, padding);
        setTitleBar("收藏表情", true, item);
        rightTextView.setText("整理");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between browse and delete mode, swapping the label and showing
                // the delete bar only in delete mode.
                if (!deleteState) {
                    rightTextView.setText("完成");
                    deleteState = true;
                    bottom_container.setVisibility(View.VISIBLE);
                } else {
                    deleteState = false;
                    rightTextView.setText("整理");
                    bottom_container.setVisibility(View.GONE);
                }
                adapter.setStatus(deleteState);
            }
        });
        item.setCustomViewTypeItem(rightTextView);
        adapter = new ManageEmojiconAdapter(getContext(), EmotionUtils.EMOJICON_DIR);
        adapter.setAddEmojBtnEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "sel_emoji");
                startFragmentForResult(AddEmojiFragment.class, bundle, ADD_EMOTICON);
            }
        });
        grid.setAdapter(adapter);
        // Loading starts only after the adapter is set, because setEmotionList writes straight
        // into it.
        manageEmotionPresenter.loadLocalEmotions();

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is ignored, so the presenter is never asked to delete
                // nothing.
                if((adapter.getSelectList().size()>0)){
                    manageEmotionPresenter.deleteEmotions();
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back always finishes the host activity with RESULT_OK, whether or not anything changed.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, R.layout.pub_imsdk_fragment_manage_emojicon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped, including any from the picker.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ADD_EMOTICON:
                selectedImages = data.getStringArrayListExtra("sel_pics");
                manageEmotionPresenter.addEmotions();
                // Cleared right after the call, so later calls to getAddedEmotions return null.
                selectedImages = null;
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public List<File> getDeletedEmotions() {
        return adapter.getSelectList();
    }

    @Override
    public List<String> getAddedEmotions() {
        return selectedImages;
    }

    @Override
    public void setEmotionList(List<String> filePathList) {
        adapter.setFilePaths(filePathList);
        // Reapplies the current mode so that a reload during delete mode keeps the selection UI.
        adapter.setStatus(deleteState);
    }
}
