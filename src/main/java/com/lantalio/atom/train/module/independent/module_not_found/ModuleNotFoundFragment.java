/*
 * Fragment shown when a requested module is unavailable. It inflates a fixed layout, sets a title
 * bar with a back option, and binds one button. The button opens an app-store details page through
 * a VIEW intent on a market URI and shows a toast if that fails.
 */
package com.lantalio.atom.train.module.independent.module_not_found;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;

public class ModuleNotFoundFragment extends TrainBaseFragment<BaseFragmentInfo> {
    private Button btn_module_not_found;

    @Override
    protected void refreshView() {

    }


    @Override
    protected void initFromView(View view) {
        // The button is looked up here, before initView binds its listener, which relies on this
        // order.
        btn_module_not_found = view.findViewById(R.id.atom_train_btn_module_not_found);
    }

    @Override
    protected void initView() {
        initTitle();
        initBtn();

    }

    private void initTitle() {
        setTitleBar("下载去哪儿旅行APP", true);
    }

    private void initBtn() {
        bindBtn();
    }

    private void bindBtn() {
        btn_module_not_found.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // startActivity throws when no installed app handles the market scheme. The catch
                // turns that into a short toast instead of a crash.
                try {
                    // 应用市场 market://details?id=包名
                    Uri marketUri=Uri.parse("market://details?id=com.Qunar");
                    Intent marketIntent = new Intent("android.intent.action.VIEW",marketUri);
                    startActivity(marketIntent);
                } catch (Exception e) {
                    Toast.makeText(getContext(),"打不开应用市场= =! 亲，您确定您手机上安装应用市场了么～～",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_module_not_found, container, false);
    }
}
