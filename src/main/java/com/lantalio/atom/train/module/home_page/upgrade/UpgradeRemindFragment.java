/*
 * Shows a full-screen upgrade prompt with no title bar. Its title, message and whether it can be
 * closed come from the android model inside its FragmentInfo. initFromView must run before
 * initView and refreshView, because both use the view fields it fills in. The confirm button opens
 * this app's page in the app market. The close icon and the back key both publish
 * UPGRADE_REMIND_FINISHED, so listeners know the prompt has been dismissed.
 */
package com.lantalio.atom.train.module.home_page.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ToastCompat;

public class UpgradeRemindFragment extends TrainBaseFragment<UpgradeRemindFragment.FragmentInfo> implements View.OnClickListener{

    private IconFontView icon_close;
    private TextView tv_title;
    private TextView tv_content;
    private Button btn_confirm;

    @Override protected void onActivityCreated() {
        super.onActivityCreated();
        // The status bar is tinted with the mask colour only when the immersive helper says it is
        // needed, so it blends with this overlay.
        if (ImmersiveStatusBarUtils.isNeedImmersive(getContext())) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(),
                UIUtil.getColor(getContext(), R.color.atom_train_mask_bg_color_train_list));
        }
    }

    @Override
    protected void initFromView(View content) {
        icon_close = (IconFontView) content.findViewById(R.id.atom_train_icon_close);
        tv_title = (TextView) content.findViewById(R.id.atom_train_tv_title);
        tv_content = (TextView) content.findViewById(R.id.atom_train_tv_content);
        btn_confirm = (Button) content.findViewById(R.id.atom_train_btn_confirm);
    }

    @Override
    protected void initView() {
        icon_close.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        // When force is true the close icon is hidden, and the confirm button is left as the
        // on-screen way out.
        icon_close.setVisibility(mFragmentInfo.android.force? View.GONE : View.VISIBLE);
        tv_title.setText(mFragmentInfo.android.title);
        tv_content.setText(mFragmentInfo.android.content);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return UIUtil.inflate(R.layout.atom_train_upgrade_remind_fragment);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean hasAnima() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // This fragment is the only click listener for both views, so the clicked view is matched
        // against the stored fields to pick the action.
        if(btn_confirm.equals(v)){
            Context context = getContext();
            // If the fragment has no context, a fixed package name is used instead, so a market
            // URI can still be built.
            String appPkgName = context == null ? "com.Qunar" : context.getPackageName();
            try {
                // The market scheme needs an installed app that can handle it. If none can,
                // startActivity throws, and the catch shows a toast instead of crashing.
                Uri uri = Uri.parse("market://details?id=" + appPkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }catch (Exception e){
                ToastCompat.showToast(Toast.makeText(context, "打不开应用市场= =! 亲，您确定您手机上安装应用市场了么～～", Toast.LENGTH_SHORT));
            }
        }else if(icon_close.equals(v)){
            ToastCompat.showToast(Toast.makeText(getActivity(), "icon_close clicked", Toast.LENGTH_SHORT));
            // The event is published before finish so that listeners hear about the dismissal
            // while the fragment is closing.
            EventManager.getInstance().publish("UPGRADE_REMIND_FINISHED");
            finish();
        }
    }

    @Override public boolean onBackPressed() {
        // Pressing back counts as a dismissal too, so it sends the same event as the close icon
        // before the base class handles the key.
        EventManager.getInstance().publish("UPGRADE_REMIND_FINISHED");
        return super.onBackPressed();
    }

    /**
     * The field defaults are what the prompt shows whenever an instance keeps them: a default
     * title and message, and force off so the close icon is visible.
     */
    public static class UpgradeRemindModel extends TrainBaseModel{

        private static final long serialVersionUID = 1L;

        public boolean switchOn = true;

        public String title = "更新提示";

        public String content = "由于此版本太低，可能导致您无法正常购票，请更新到最新版本";

        public boolean force = false;

        public boolean showEveryTime = true;

        public int minVersion = 60011145;
    }

    public static class FragmentInfo extends BaseFragmentInfo{

        private static final long serialVersionUID = 1L;

        /**
         * refreshView reads this field without a null check, so it must be set before the view is
         * refreshed.
         */
        public UpgradeRemindModel android;
    }


}
