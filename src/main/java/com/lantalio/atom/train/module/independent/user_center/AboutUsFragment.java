/*
 * Builds the about page: it finds its widgets in the inflated layout, shows the installed version
 * name, copies a fixed contact string to the clipboard when the fourth description section is
 * tapped, and opens the "backdoor" route only after the ClickTriggerHelper bound to the image view
 * fires. The view fields are set in initFromView and read in initView, so initView depends on
 * initFromView having run first.
 */
package com.lantalio.atom.train.module.independent.user_center;

import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.helper.ClickTriggerHelper;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;

/**
 * Description : 关于我们 页面
 */
public class AboutUsFragment extends TrainBaseFragment<BaseFragmentInfo> {
    ImageView iv_backdoor;

    TextView tv_version;
    TextView tv_description_section4;

    /**
     * The section-four click handler copies this string to the clipboard exactly as written, and
     * nothing else reads it.
     */
    String mEmail = "support@mail.example";


    @Override
    protected void initFromView(View rootView) {
        iv_backdoor = (ImageView) rootView.findViewById(R.id.atom_train_about_us_iv_backdoor);
        tv_version = (TextView) rootView.findViewById(R.id.atom_train_about_us_tv_version);
        tv_description_section4 = (TextView) rootView.findViewById(R.id.atom_train_about_us_tv_description_section4);
    }

    @Override
    protected void initView() {
        setTitleBar("关于去哪儿火车票", true);
        //显示当前版本号
        try {
            // The lookup targets this app's own package name, so it normally succeeds; if it
            // fails, the catch shows a fixed 1.0 label instead.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tv_version.setText("版本号：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tv_version.setText("版本号：1.0");
        }

        bindListener();
    }

    private void bindListener() {
        bindImageViewOnClickListener();
        bindEmailOnClickListener();
    }

    private void bindEmailOnClickListener() {
        tv_description_section4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The handler looks up the clipboard service through Context.CLIPBOARD_SERVICE and
                // replaces the clipboard content with the plain string; the toast then confirms
                // the copy.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cmb.setText(mEmail);
                Toast.makeText(getActivity(), "已复制邮箱地址至剪贴板", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindImageViewOnClickListener() {
        // One helper instance is created per binding and captured by the click listener, so its
        // tap count lives as long as that listener. It is given interval 500 and threshold count
        // 5, and it alone decides when onTrigger runs; each tap only calls count().
        ClickTriggerHelper.Configure configure = new ClickTriggerHelper.Configure();
        configure.interval = 500;
        configure.threshholdCount = 5;
        final ClickTriggerHelper clickTriggerHelper = new ClickTriggerHelper(configure, new ClickTriggerHelper.OnTriggerListener() {
            @Override
            public void onTrigger() {
                VDNSDispatcher.open(AboutUsFragment.this, "backdoor");
            }
        });

        iv_backdoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTriggerHelper.count();
            }
        });
    }


    @Override
    protected void refreshView() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_about_us_fragment, container, false);
    }
}
