/*
 * A developer debug screen for launching React Native pages with hand-entered parameters.
 * onCreateView inflates the form and fills it from a private SharedPreferences file, so the
 * last-used values reappear. It also wires buttons that launch a page, open other debug screens,
 * pick a saved hybrid configuration or list the bundled .qp packages. Launching copies the fields
 * into the instance fields, persists them, wraps initProps as JSON and hands everything to
 * QReactNative.startReactActivity. The QP list joins HybridManager's records with the app's asset
 * listing and UpgradeInfoCache, shown through a list adapter whose first row is a header.
 */
package com.lantalio.react.devsupport;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.utils.UpgradeInfoCache;
import com.lantalio.react.QReactNative;
import com.lantalio.react.devsupport.log.DevLogActivity;
import com.lantalio.react.qrnlib.R;
import com.lantalio.router.data.RouterContext;
import com.lantalio.tools.ToastCompat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A single fragment holds both the form state and the dialogs; the String fields mirror the
 * EditTexts and are refreshed from them only by getEditTextString.
 */
public class RnDebugFragment extends Fragment {

    /**
     * Name of the SharedPreferences file that stores the last-entered form values; the constants
     * below are its keys.
     */
    public static final String DEOM_SP_NAME = "com.quanr.react.native";
    private final static String HYBRIID = "hybridid";
    private final static String MODULENAME = "modulename";
    private final static String VIEWNAME = "viewname";
    private final static String INITPROPS = "initprops";
    private final static String PAGENAME = "pageName";
    private final static String LOADINGCOLOR = "loadingcolor";
    /**
     * Scene-config name last picked in the spinner; it stays null until the selection listener has
     * fired, and is passed as-is in the launch bundle.
     */
    private String animation;
    private String hybridid;
    private String moduleName;
    private String viewName;
    private String initProps;
    private String pageName;
    private String loadingcolor;
    private SharedPreferences sharedPreferences;
    private EditText ed_hybridid;
    private EditText ed_modulename;
    private EditText ed_viewname;
    private EditText ed_initProps;
    private EditText ed_pageName;
    private EditText ed_loadingColor;
    private Spinner sp_animation;

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments back.
     */
    public static RnDebugFragment newInstance() {
        Bundle bundle = new Bundle();
        RnDebugFragment fragment = new RnDebugFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view IDs below must exist in fragment_debug_rn, or the casts and setText calls that
        // follow fail.
        View view = inflater.inflate(R.layout.fragment_debug_rn, container, false);
        ed_hybridid = (EditText) view.findViewById(R.id.main_ed_hybridid);
        ed_pageName = (EditText) view.findViewById(R.id.main_ed_pageName);
        ed_modulename = (EditText) view.findViewById(R.id.main_ed_modulename);
        ed_viewname = (EditText) view.findViewById(R.id.main_ed_viewname);
        ed_initProps = (EditText) view.findViewById(R.id.main_ed_initprops);
        sp_animation = (Spinner) view.findViewById(R.id.main_sp_sceneConfigs);
        ed_loadingColor = (EditText) view.findViewById(R.id.main_ed_loadingcolor);


        // Defaults apply only on first use: "test" for hybridid, "naive" for moduleName, empty for
        // the rest.
        sharedPreferences = getActivity().getSharedPreferences(DEOM_SP_NAME, Context.MODE_PRIVATE);
        hybridid = sharedPreferences.getString(HYBRIID, "test");
        pageName = sharedPreferences.getString(PAGENAME, "");
        moduleName = sharedPreferences.getString(MODULENAME, "naive");
        viewName = sharedPreferences.getString(VIEWNAME, "");
        initProps = sharedPreferences.getString(INITPROPS, "");
        loadingcolor = sharedPreferences.getString(LOADINGCOLOR, "");

        ed_hybridid.setText(hybridid);
        ed_modulename.setText(moduleName);
        ed_pageName.setText(pageName);
        ed_viewname.setText(viewName);
        ed_initProps.setText(initProps);
        ed_loadingColor.setText(loadingcolor);

        // The listener keeps only the item text; an empty onNothingSelected leaves the previous
        // animation value in place.
        sp_animation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                animation = (String) spinner.getItemAtPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //开始加载RN
        view.findViewById(R.id.main_bt_react_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the fields first matters, because the bundle, saveData and the launch
                // call all use the instance fields rather than the EditTexts.
                getEditTextString();
                // Optional extras go in only when non-empty, so a blank field is absent from the
                // bundle instead of present as "".
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(viewName)) {
                    bundle.putString("qInitView", viewName);
                }
                if (!TextUtils.isEmpty(pageName)) {
                    bundle.putString("pageName", pageName);
                }
                if (!TextUtils.isEmpty(moduleName)) {
                    bundle.putString("moduleName", moduleName);
                }
                // Saving before the JSON wrapping stores the raw text the user typed; otherwise
                // the next session would show the wrapped form and wrap it again.
                saveData();

                try {
                    // For an input of {"a":1} the result is {"param":{"a":1}}; an empty field
                    // yields null.
                    initProps = parseInitPropsToJson(initProps);
                } catch (Exception e) {
                    // When the text is not a JSON object and parsing throws, it is sent as a
                    // string under "param", and a toast says so.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("param", initProps);
                    initProps = jsonObject.toJSONString();
                    ToastCompat.showToast(Toast.makeText(getActivity(), "您输入的并非Json格式，将以字符串形式传递", Toast.LENGTH_SHORT));
                }

                //加载过渡动画
                bundle.putString("sceneConfigs", animation);

                // The hybrid id, module name, JSON initProps, extras bundle and loading colour
                // come from the form; the remaining literal arguments are fixed for every debug
                // launch.
                QReactNative.startReactActivity(
                        new RouterContext(getActivity()),
                        hybridid,
                        moduleName,
                        initProps,
                        bundle,
                        true,
                        loadingcolor,
                        100,
                        0,
                        0,
                        -1,
                        true
                );
            }
        });
        //HybridId调试
        view.findViewById(R.id.main_bt_hybridid_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DevJsBundleLoadWayActivity.class));
            }
        });
        //日志框
        view.findViewById(R.id.main_bt_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(getActivity(), DevLogActivity.class));
            }
        });
        // 快速选择HybridId配置
        view.findViewById(R.id.btn_quick_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuickSelectHybridConfDialog();
            }
        });
        // 显示QP包信息
        view.findViewById(R.id.btn_show_qp_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQPInfo();
            }
        });
        //发送广播
        view.findViewById(R.id.main_bt_broadcast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding this fragment and adding the broadcast test fragment on the back stack
                // lets the back key pop it and show this form again with its state intact.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                BroadCastTestFragment broadCastTestFragment = BroadCastTestFragment.newInstance();
                transaction.hide(RnDebugFragment.this);
                transaction.add(R.id.main_fm_container, broadCastTestFragment, "BrodCastTest");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.tv_yrn_version);
        // The displayed version is a fixed literal, not read from the library at runtime.
        tv.setText(String.format(Locale.US, "当前QRN版本: %s", "v4.8.4"));
        return view;
    }

    /**
     * Builds one QPInfo per hybrid record, sorts the list by hybrid id and shows it as a table
     * dialog; a click on a data row opens a detail dialog.
     */
    private void showQPInfo() {
        List<HybridInfo> hybridInfoList = HybridManager.getInstance().getHybridInfos();
        // Returns early with a toast when there are no records, so the dialog never shows an empty
        // table.
        if (hybridInfoList.isEmpty()) {
            ToastCompat.showToast(Toast.makeText(getActivity(), "没有HybridId信息！", Toast.LENGTH_LONG));
            return;
        }
        try {
            final List<QPInfo> qpInfoList = new ArrayList<>(hybridInfoList.size());
            // Reading the root asset listing can throw IOException, which the catch at the end
            // turns into the same toast as an empty list.
            List<String> qpFileList = getQpFiles(getActivity().getApplication());
            UpgradeInfoCache updateCache = UpgradeInfoCache.getInstance();
            for (HybridInfo hybridInfo : hybridInfoList) {
                // The file name is the text after the last '/', e.g. "/data/pkg/foo.qp" gives
                // "foo.qp"; with no '/' lastIndexOf returns -1, so the whole path is kept.
                QPInfo qpInfo = new QPInfo(hybridInfo.hybridId, hybridInfo.version,
                        hybridInfo.path.substring(hybridInfo.path.lastIndexOf('/') + 1));
                // A package counts as coming from assets only when its file name matches a
                // root-level .qp asset exactly.
                qpInfo.where = (qpFileList.contains(qpInfo.fileName)) ? QPInfo.WHERE_FROM_ASSERT : QPInfo.WHERE_FROM_OTHER;
                HybridInfo updateInfo = updateCache.getHybridInfo(hybridInfo.hybridId);
                // An update is reported only when the cache holds a different version: local 12
                // and cached 15 stores 15; equal versions or no cache entry store NEED_NOT_UPDATE.
                qpInfo.update = (updateInfo != null && updateInfo.version != qpInfo.version) ? updateInfo.version : QPInfo.NEED_NOT_UPDATE;
                qpInfoList.add(qpInfo);
            }
            Collections.sort(qpInfoList, new Comparator<QPInfo>() {
                @Override
                public int compare(QPInfo o1, QPInfo o2) {
                    return o1.name.compareTo(o2.name);
                }
            });

            new AlertDialog.Builder(getActivity())
                    .setTitle("QP包相关信息")
                    .setAdapter(new QPAdapter(qpInfoList), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the showing flag makes the dismiss that follows an item
                            // click a no-op, so the table stays open behind the detail dialog.
                            preventDialogDisiss(dialog, false);
                            // Row 0 is the adapter's header, so data rows are offset by one: which
                            // 3 maps to qpInfoList index 2.
                            if (which == 0) {
                                return;
                            } else {
                                showQPDetailInfo(qpInfoList.get(which - 1));
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag must be restored to true before dismiss, or the dismiss
                            // would be ignored and the dialog would stay on screen.
                            preventDialogDisiss(dialog, true);
                            dialog.dismiss();
                        }
                    }).show();
        } catch (IOException e) {
            // Reached only when listing the assets fails.
            ToastCompat.showToast(Toast.makeText(getActivity(), "没有HybridId信息！", Toast.LENGTH_LONG));
        }
    }

    // Sets Dialog's private mShowing flag; while false, dismissing the dialog does nothing.
    private void preventDialogDisiss(DialogInterface dialog, boolean isDismiss) {
        try {
            Field field = Dialog.class.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, isDismiss);
            field.setAccessible(false);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the detail text from the same QPInfo fields the table row shows, with blank lines
     * between entries.
     */
    private void showQPDetailInfo(QPInfo qpInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("HybridId: ").append(qpInfo.name).append("\n\n")
                .append("Version: ").append(qpInfo.version).append("\n\n")
                .append("FileName: ").append(qpInfo.fileName).append("\n\n")
                .append("Status: ").append((qpInfo.where == QPInfo.WHERE_FROM_ASSERT) ? "从 Assets 加载" : "从其他加载").append("\n\n")
                .append("Update: ").append((qpInfo.update == QPInfo.NEED_NOT_UPDATE) ? "无" : (""+qpInfo.update));
        new AlertDialog.Builder(getActivity())
                .setTitle(qpInfo.name)
                .setMessage(sb.toString())
                .setPositiveButton("确定", null).show();
    }

    /**
     * Lists only the root of the assets folder, so .qp files in subfolders are not counted as
     * coming from assets.
     */
    private List<String> getQpFiles(Application application) throws IOException {
        AssetManager assetManager = application.getAssets();
        List<String> files = new ArrayList<>();
        String[] orgFiles = assetManager.list("");
        for (String file : orgFiles) {
            if (file.endsWith(".qp")) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Lists the saved hybrid configurations as numbered entries; choosing one copies its values
     * into the form fields.
     */
    private void showQuickSelectHybridConfDialog() {
        final List<HybridIdConfigure> confs = ReactSharedPreferenceUtil.getHybridIdList();
        // A null or empty list shows a message dialog whose button only closes it.
        if (confs == null || confs.isEmpty()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("选择Hybrid配置信息")
                    .setMessage("没有找到配置信息!")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
            return;
        }
        String[] id2Tip = new String[confs.size()];
        for (int i = 0; i < confs.size(); ++i) {
            // Numbering starts at 1 for display, while which in the click handler starts at 0 and
            // indexes confs directly.
            id2Tip[i] = String.format(Locale.US, "%s. HybridId: %s", (i + 1), confs.get(i).hybridId);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("选择Hybrid配置信息")
                .setItems(id2Tip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateConfigureUI(confs.get(which));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Only the EditTexts change; the instance fields stay stale until the next launch click reads
     * the form again, and loadingColor is left as it was.
     */
    private void updateConfigureUI(HybridIdConfigure hybridConf) {
        ed_hybridid.setText(hybridConf.hybridId);
        ed_modulename.setText(hybridConf.moduleName);
        ed_viewname.setText(hybridConf.viewName);
        ed_initProps.setText(hybridConf.initProps);
        ed_pageName.setText(hybridConf.pageName);
    }

    /**
     * Values are trimmed, so input that is only spaces becomes empty and counts as absent in the
     * launch bundle.
     */
    private void getEditTextString() {
        hybridid = ed_hybridid.getText().toString().trim();
        moduleName = ed_modulename.getText().toString().trim();
        viewName = ed_viewname.getText().toString().trim();
        pageName = ed_pageName.getText().toString().trim();
        initProps = ed_initProps.getText().toString().trim();
        loadingcolor = ed_loadingColor.getText().toString().trim();

    }

    //parse json
    private String parseInitPropsToJson(String initProps) throws Exception {
        // For empty input nothing is parsed and null is returned, so initProps becomes null for
        // the launch call.
        if (!initProps.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            // JSON.parseObject throws on text that is not a JSON object, and the throws clause
            // hands that failure to the caller's catch.
            jsonObject.put("param", JSON.parseObject(initProps));
            return jsonObject.toJSONString();
        }
        return null;
    }

    /**
     * Writes the form values to this fragment's preferences file, then copies some of them into
     * the matching saved hybrid configuration.
     */
    private void saveData() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(HYBRIID, hybridid);
        editor.putString(MODULENAME, moduleName);
        editor.putString(VIEWNAME, viewName);
        editor.putString(INITPROPS, initProps);
        editor.putString(PAGENAME, pageName);
        editor.putString(LOADINGCOLOR, loadingcolor);
        // apply() writes asynchronously, so the launch that follows does not wait for the disk
        // write.
        editor.apply();

        final List<HybridIdConfigure> hybridIdList = ReactSharedPreferenceUtil.getHybridIdList();
        if (hybridIdList == null || hybridIdList.isEmpty()) {
            return;
        }
        // Only the first configuration whose hybridId equals the form's is updated, and only its
        // moduleName, viewName and initProps; pageName is not copied.
        for (HybridIdConfigure config : hybridIdList) {
            if (config.hybridId.equals(hybridid)) {
                config.moduleName = moduleName;
                config.viewName = viewName;
                config.initProps = initProps;
                break;
            }
        }
        // The list is saved back even when no entry matched, in which case it is written
        // unchanged.
        ReactSharedPreferenceUtil.saveHybridIdList(hybridIdList);
    }

    /**
     * A row of the QP table; where holds one of the WHERE_ constants, and update holds either a
     * newer cached version or NEED_NOT_UPDATE.
     */
    private static class QPInfo {
        public static final int WHERE_FROM_ASSERT = 0x0001;
        public static final int WHERE_FROM_OTHER = 0x0002;
        /**
         * -1 marks "no update" in update, and the dialogs show it as "无".
         */
        public static final int NEED_NOT_UPDATE = -1;
        String name;
        int version;
        String fileName;
        int where;
        int update;

        public QPInfo(String name, int version, String fileName) {
            this.name = name;
            this.version = version;
            this.fileName = fileName;
        }
    }

    /**
     * Adapter for the QP dialog whose row 0 is a header, so every data position is shifted by one
     * against the list.
     */
    private static class QPAdapter implements ListAdapter {
        private List<QPInfo> mQPInfos;

        public QPAdapter(List<QPInfo> qpInfoList) {
            mQPInfos = qpInfoList;
        }

        /**
         * Observer registration does nothing, since the list is never changed after the dialog is
         * built.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            // One more than the list size to make room for the header row: three packages give
            // four rows.
            return mQPInfos.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The header row has no backing item, so position 0 returns null.
            return (position == 0) ? null : mQPInfos.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Every row uses the item_qp_info layout, so a recycled view can serve as either the
         * header or a data row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_qp_info, null);
                // The holder caches the six TextViews so rebinding does not search the view tree
                // again.
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (position == 0) {
                holder.updateHeader();
            } else {
                // seq is the zero-based list index; it drives both the displayed number and the
                // alternating background.
                holder.updateData(mQPInfos.get(position - 1), position - 1);
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return mQPInfos.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Binds one inflated item_qp_info row; the three colours are the even-row, odd-row and
         * header backgrounds.
         */
        private static class ViewHolder {
            public static final int COLOR_BG_TYPE1 = Color.parseColor("#D1EEFC");
            public static final int COLOR_BG_TYPE2 = Color.parseColor("#FFFFFF");
            public static final int COLOR_BG_TYPE3 = Color.parseColor("#55EFCB");
            View container;
            TextView tvSeq;
            TextView tvName;
            TextView tvVer;
            TextView tvFileName;
            TextView tvWhere;
            TextView tvUpdate;

            public ViewHolder(View container) {
                this.container = container;
                tvSeq = (TextView) this.container.findViewById(R.id.tv_item_qp_info_seq);
                tvName = (TextView) this.container.findViewById(R.id.tv_item_qp_info_name);
                tvVer = (TextView) this.container.findViewById(R.id.tv_item_qp_info_ver);
                tvFileName = (TextView) this.container.findViewById(R.id.tv_item_qp_info_file_name);
                tvWhere = (TextView) this.container.findViewById(R.id.tv_item_qp_info_where);
                tvUpdate = (TextView) this.container.findViewById(R.id.tv_item_qp_info_update);
            }

            public void updateData(QPInfo qpInfo, int seq) {
                // Even indices get the first colour and odd indices white, giving striped rows.
                container.setBackgroundColor((seq % 2 == 0) ? COLOR_BG_TYPE1 : COLOR_BG_TYPE2);
                // The index is zero-padded to three digits, e.g. 7 shows as "007".
                tvSeq.setText(String.format(Locale.US, "%03d", seq));
                tvName.setText(qpInfo.name);
                tvVer.setText(String.format(Locale.US, "%s", qpInfo.version));
                tvFileName.setText(qpInfo.fileName);
                tvWhere.setText((qpInfo.where == QPInfo.WHERE_FROM_ASSERT) ? "assert" : "other");
                // NEED_NOT_UPDATE shows as "无"; any other value is shown as the newer version
                // number.
                tvUpdate.setText((qpInfo.update == QPInfo.NEED_NOT_UPDATE) ? "无" : ("" + qpInfo.update));
            }

            /**
             * Fills the row with fixed column titles and the header background, replacing any data
             * a recycled view held.
             */
            public void updateHeader() {
                container.setBackgroundColor(COLOR_BG_TYPE3);
                tvSeq.setText("序号");
                tvName.setText("名称");
                tvVer.setText("版本号");
                tvFileName.setText("文件名");
                tvWhere.setText("位置");
                tvUpdate.setText("更新");
            }
        }
    }
}
