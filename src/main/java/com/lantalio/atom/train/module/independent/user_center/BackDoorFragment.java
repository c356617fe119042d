/*
 * Shows a test page with three parts: it displays GlobalEnv's config JSON as text, has a button
 * that deliberately throws to crash the app, and has a button that loads a fragment class from
 * another module by name and starts it. Loading the class by name means this module needs no
 * compile-time dependency on it.
 */
package com.lantalio.atom.train.module.independent.user_center;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atomenv.GlobalEnv;

/**
 * Description : 后门页面
 */
public class BackDoorFragment extends TrainBaseFragment<BaseFragmentInfo>{
    TextView tv_backdoor_version;
    Button btn_backdoor_crash;
    Button btn_backdoor_component;

    @Override
    protected void initFromView(View rootView) {
        tv_backdoor_version = (TextView) rootView.findViewById(R.id.atom_train_tv_backdoor_version);
        btn_backdoor_crash = (Button) rootView.findViewById(R.id.atom_train_btn_backdoor_crash);
        btn_backdoor_component = (Button) rootView.findViewById(R.id.atom_train_btn_backdoor_component);
    }

    @Override
    protected void initView() {
        setTitleBar("软件测试", true);

        tv_backdoor_version.setText(GlobalEnv.getInstance().getConfigJson());

        bindListener();
    }

    private void bindListener() {
        btn_backdoor_crash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here catches this exception, so it propagates out of the click callback
                // and crashes the app.
                throw new IllegalStateException("线上测试后门崩溃，请大家不要乱用");
            }
        });

        btn_backdoor_component.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Class clazz = Class.forName("com.lantalio.atom.uc.maze.MazeFragment");
                    startFragment(clazz);
                } catch (Exception e) {
                    UIUtil.showLongToast("打开失败，估计他们把类名儿改了，或者你现在是local客户端");
                }
            }
        });
    }

    @Override
    protected void refreshView() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_uc_backdoor, container, false);
    }
}
