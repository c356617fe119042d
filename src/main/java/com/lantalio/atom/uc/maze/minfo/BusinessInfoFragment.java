/*
 * Shows a list of component package names and their versions. onActivityCreated takes a JSON array
 * string from QApplication.getVersionInfo, parses it with fastjson into BussinessInfo objects, and
 * hands that list to the inner BusinessInfoAdapter, which renders one row per entry. A failure in
 * fetching, parsing or attaching is logged and leaves the list without an adapter, so the screen
 * shows no rows instead of crashing.
 */
package com.lantalio.atom.uc.maze.minfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.maze.MazeSectionFragment;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.log.QLog;

import java.util.List;

public class BusinessInfoFragment extends MazeSectionFragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.atom_uc_maze_minfo_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.atom_uc_business_info_list);

        try {
            final String versionsJson = QApplication.getVersionInfo();
            // fastjson maps each JSON object onto BussinessInfo by field name; the adapter later
            // reads packageName and version from the result.
            final List<BussinessInfo> result = JSON.parseArray(versionsJson, BussinessInfo.class);
            final BusinessInfoAdapter adapter = new BusinessInfoAdapter(getActivity(), result);
            listView.setAdapter(adapter);
        } catch (Throwable e) {
            QLog.e(e);
        }

    }

    @Override
    public final String getTitle() {
        return "组件版本信息";
    }

    /**
     * Non-static inner class, so each adapter instance holds a reference to the enclosing
     * fragment.
     */
    public final class BusinessInfoAdapter extends QSimpleAdapter {

        public BusinessInfoAdapter(Context context, List<BussinessInfo> datas) {
            super(context, datas);
        }

        @Override
        protected final View newView(Context context, ViewGroup parent) {
            // Both child ids are registered on the new row so that bindView can fetch them with
            // getViewFromTag.
            final View view = inflate(R.layout.atom_uc_maze_minfo_item, null);
            setIdToTag(view, R.id.atom_uc_maze_package_name);
            setIdToTag(view, R.id.atom_uc_maze_version);
            return view;
        }

        @Override
        protected final void bindView(View view, Context context, Object object, int position) {
            final BussinessInfo bussinessInfo = (BussinessInfo) object;
            final TextView packageNameView = (TextView)getViewFromTag(view, R.id.atom_uc_maze_package_name);
            final TextView versionView = (TextView) getViewFromTag(view, R.id.atom_uc_maze_version);

            packageNameView.setText(bussinessInfo.packageName);
            // The version is prefixed with "Version : "; string concatenation makes a null version
            // show as the text null.
            versionView.setText("Version : " + bussinessInfo.version);
        }
    }
}
