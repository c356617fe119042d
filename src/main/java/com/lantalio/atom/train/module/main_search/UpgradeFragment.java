/*
 * Full-screen upgrade prompt that shows the release note from its FragmentInfo. On confirm, it
 * starts a download through UpgradeManager and shows the progress as a percentage. initView wires
 * the content, the buttons, the do-not-notify checkbox and the progress listener, and
 * onDestroyView clears that listener. A forced upgrade hides the cancel button and does not pass
 * back presses to the base handler, leaving confirm as the only visible choice.
 */
package com.lantalio.atom.train.module.main_search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.manager.UpgradeManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;

public class UpgradeFragment extends TrainBaseFragment<UpgradeFragment.FragmentInfo> {

    private TextView tv_content;
    private LinearLayout ll_btn_group;
    private Button btn_cancel;
    private Button btn_confirm;
    private TextView tv_progress;
    private CheckBox cb_download;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_upgrader_fragment, container, false);
    }

    @Override
    protected void initFromView(View v) {
        tv_content = (TextView) v.findViewById(R.id.atom_train_download_tv_content);
        ll_btn_group = (LinearLayout) v.findViewById(R.id.atom_train_download_ll_btn_group);
        btn_cancel = (Button) v.findViewById(R.id.atom_train_download_btn_cancel);
        btn_confirm = (Button) v.findViewById(R.id.atom_train_download_btn_confirm);
        tv_progress = (TextView) v.findViewById(R.id.atom_train_download_tv_progress);
        cb_download = (CheckBox) v.findViewById(R.id.atom_train_cb_download);
    }

    @Override
    protected void initView() {
        initContent();
        initBtn();
        initCheckBox();
        bindListener();
    }

    private void initCheckBox() {
        cb_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the flag to storage right away, so the choice persists even
                // if the prompt is then cancelled.
                StoreManager.getInstance().put("SMALL_APP_NOT_NOTICE_UPGRADE", isChecked);
            }
        });
    }

    private void bindListener() {
        // The manager holds this listener, which references this fragment's views, until
        // onDestroyView sets it to null.
        UpgradeManager.getInstance().setListener(new UpgradeManager.UpgradeManagerListener() {
            @Override
            public void onDownloadProgressUpdate(int progress) {
                // A progress of 42 is shown as "42%".
                tv_progress.setText(progress + "%");
            }
        });
    }

    private void initContent() {
        tv_content.setText(mFragmentInfo.upgradeNote);
    }

    private void initBtn() {
        judgeForceUpgrade();
        initCancelBtn();
        initConfirmBtn();
    }

    private void judgeForceUpgrade() {
        if(mFragmentInfo.force) {
            // 强更 不显示取消按钮
            btn_cancel.setVisibility(View.GONE);
        }
    }

    private void initCancelBtn() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initConfirmBtn() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the checkbox and the button group leaves only the progress text, so a
                // download cannot be started twice from this screen.
                cb_download.setVisibility(View.GONE);
                ll_btn_group.setVisibility(View.GONE);
                tv_progress.setVisibility(View.VISIBLE);
                UpgradeManager.getInstance().startDownload(getContext());
            }
        });
    }

    @Override
    protected boolean validateData() {
        // The data counts as valid only with a non-empty note; the default note is empty, so
        // callers must fill it in.
        return !TextUtils.isEmpty(mFragmentInfo.upgradeNote);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onDestroyView() {
        UpgradeManager.getInstance().setListener(null);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // During a forced upgrade, back presses return true without calling the base handler.
        if(mFragmentInfo.force) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    public static class FragmentInfo extends BaseFragmentInfo {
        /**
         * The defaults describe an optional upgrade with an empty note.
         */
        public boolean force = false;
        public String upgradeNote = "";
        private static final long serialVersionUID = 1L;
    }
}
