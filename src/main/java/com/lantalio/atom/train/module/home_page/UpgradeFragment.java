/*
 * A fragment without a title bar that shows an upgrade note and lets the user start a download
 * through UpgradeManager, with the progress shown as a percentage. initFromView binds the views.
 * initView then fills in the note, sets up the buttons and the do-not-notify checkbox, and
 * registers the progress listener. A forced upgrade hides the cancel button and consumes back
 * presses, which leaves confirm as the only way forward. validateData rejects info that has no
 * upgrade note.
 */
package com.lantalio.atom.train.module.home_page;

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
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Left empty because all view setup happens once, in initView.
     */
    @Override
    protected void refreshView() {

    }

    @Override
    protected void initFromView(View contentView) {
        tv_content = contentView.findViewById(R.id.atom_train_download_tv_content);
        ll_btn_group = contentView.findViewById(R.id.atom_train_download_ll_btn_group);
        btn_cancel = contentView.findViewById(R.id.atom_train_download_btn_cancel);
        btn_confirm = contentView.findViewById(R.id.atom_train_download_btn_confirm);
        tv_progress = contentView.findViewById(R.id.atom_train_download_tv_progress);
        cb_download = contentView.findViewById(R.id.atom_train_cb_download);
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
                // Every change is stored right away under SMALL_APP_NOT_NOTICE_UPGRADE, whether
                // the box is checked or unchecked.
                StoreManager.getInstance().put("SMALL_APP_NOT_NOTICE_UPGRADE", isChecked);
            }
        });
    }

    private void bindListener() {
        UpgradeManager.getInstance().setListener(new UpgradeManager.UpgradeManagerListener() {
            @Override
            public void onDownloadProgressUpdate(int progress) {
                // Progress arrives as an int and is shown with a percent sign, for example 42
                // becomes "42%".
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
        // Only the cancel button is hidden; confirm stays visible.
        if (mFragmentInfo.force) {
            btn_cancel.setVisibility(View.GONE);
        }
    }

    private void initCancelBtn() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initConfirmBtn() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the checkbox and both buttons for the progress text before the download
                // starts. Nothing here restores them, so the download cannot be cancelled from
                // this screen.
                cb_download.setVisibility(View.GONE);
                ll_btn_group.setVisibility(View.GONE);
                tv_progress.setVisibility(View.VISIBLE);
                UpgradeManager.getInstance().startDownload(getContext());
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so a forced upgrade cannot be dismissed with the
        // back key.
        if (mFragmentInfo.force) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_upgrader_fragment, container, false);
    }

    @Override
    protected boolean validateData() {
        // An empty note counts as invalid data.
        return !TextUtils.isEmpty(mFragmentInfo.upgradeNote);
    }

    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        public boolean force = false;
        public String upgradeNote = "";
    }
}
