/*
 * Shows the settings screen: push and personalized-recommendation switches that read and write
 * SwitchEnv, plus items for clearing the disk cache and search history. onActivityCreated binds
 * the views and starts a background task that sums three cache sizes, then posts the total to
 * SettingsHandler with what 1000. Confirming the clear-cache dialog runs a second background task
 * that clears those caches and posts what 2000. The handler applies both results through
 * setCacheSize, which stores cacheSize and refreshes the item's text and enabled state. Network
 * callbacks for the two PUSH service keys write the lastminRemind flag to UcStorage when a request
 * fails.
 */
package com.lantalio.atom.uc.frg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.util.TaskExecutor;
import com.lantalio.atom.uc.access.view.LoadingDialog2;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.ochatsdk.view.OnOffButton;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.utils.FileSizeUtils;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.patch.BaseFragment;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class SettingsFragment extends BaseFragment implements OnOffButton.OnCheckedChangeListener {
    /**
     * Created in onActivityCreated before any background task is queued, so worker runnables can
     * always post to it; it holds the fragment only weakly.
     */
    SettingsHandler handler;
    private ItemLayout clearCacheItem;
    private ItemLayout clearSearchItem;
    /**
     * Last known total cache size in bytes; it is 0 both before the size task finishes and after
     * clearing, and 0 disables the clear item.
     */
    private long cacheSize;
    private OnOffButton pushSwitch;
    private OnOffButton recommendSwitch;
    private TextView pushTipView;
    private LoadingDialog2 progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateViewWithTitleBar(inflater, container, R.layout.atom_uc_settings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pushSwitch = (OnOffButton) getView().findViewById(R.id.atom_uc_oo_btn4);
        recommendSwitch = (OnOffButton) getView().findViewById(R.id.atom_uc_oo_guess_like);
        pushTipView = (TextView) getView().findViewById(R.id.atom_uc_tv_push_tip);
        clearCacheItem = (ItemLayout) getView().findViewById(R.id.atom_uc_itemClearMapCache);
        clearSearchItem = (ItemLayout) getView().findViewById(R.id.atom_uc_itemClearSearchHistory);
        ColorStateList titleSelector = getResources().getColorStateList(
                R.color.atom_uc_item_layout_title_selector);
        clearCacheItem.setTextColor(titleSelector);
        setTitleBar("设置", true);
        // The switch is synced from SwitchEnv only when push options exist; otherwise it keeps its
        // layout default while onResume hides the row.
        if (SwitchEnv.getInstance().hasPushOptions()) {
            pushSwitch.setChecked(!SwitchEnv.getInstance().isPushClose());
        }
        pushSwitch.setOnCheckedChangeListener(this);
        recommendSwitch.setChecked(SwitchEnv.getInstance().isPersonalizedRecommend());
        recommendSwitch.setOnCheckedChangeListener(this);
        clearCacheItem.setOnClickListener(new QOnClickListener(this));
        clearSearchItem.setOnClickListener(new QOnClickListener(this));

        // The handler must exist before the task below is queued, because run() posts to it from
        // the worker thread.
        handler = new SettingsHandler(SettingsFragment.this);
        // Shows 0MB and disables the item until the real size arrives.
        setCacheSize(0L);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; the three sizes are in bytes, and their sum is boxed as
                // a Long in message.obj, which handleMessage unboxes with a (long) cast.
                long hybridSize = HybridManager.getInstance().getUnusedHybridSizeSyn();
                long mapFileSize = FileSizeUtils.getFileSize(new File(Environment.getExternalStorageDirectory(), "BaiduMapSdk"));
                long imageCache = ImageLoader.getInstance(getActivity()).getUsedDiskCacheSize();
                Message message = new Message();
                message.obj = hybridSize + mapFileSize + imageCache;
                message.what = 1000;
                QLog.e("hybridSize", "HybridSize = " + hybridSize + "，mapFileSize =  " + mapFileSize + ",imageCache = " + imageCache);
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against a resume before the views are bound.
        if (pushSwitch != null) {
            if (SwitchEnv.getInstance().hasPushOptions()) {
                pushTipView.setVisibility(View.VISIBLE);
                ((View) pushTipView.getParent()).setVisibility(View.VISIBLE);
                // Re-reads the push state on every resume, so the switch follows SwitchEnv each
                // time the screen returns to the foreground.
                pushSwitch.setChecked(!SwitchEnv.getInstance().isPushClose());
            } else {
                ((View) pushTipView.getParent()).setVisibility(View.GONE);
                pushTipView.setVisibility(View.GONE);
            }
        }
    }

    private void showCacheSize(String cacheSize) {
        clearCacheItem.setText(String
                .format(getString(R.string.atom_uc_setting_clear_cache_tips), cacheSize));
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id; the clear-cache dialog states the current cacheSize, so 1572864
        // bytes shows as 1.5MB.
        if (view.getId() == clearCacheItem.getId()) {
            // 清除缓存
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.atom_uc_notice)
                    .setMessage(
                            String.format(
                                    getString(R.string.atom_uc_setting_clear_cache_detail),
                                    formatCacheSize(cacheSize)))
                    .setPositiveButton(R.string.atom_uc_sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The loading dialog stays up until the handler receives what
                                    // 2000 and dismisses it.
                                    progressDialog = LoadingDialog2.showLoading(getActivity(),"缓存清除中",false,null);
                                    TaskExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Clears the unused hybrid files and the image disk
                                            // cache first, then deletes the map directory; any
                                            // exception from that deletion is swallowed so the
                                            // completion message is still sent.
                                            HybridManager.getInstance().clearUnusedHybridFileSyn();
                                            ImageLoader.getInstance(getActivity()).clearDiskCaches();
                                            try {
                                                deleteRecursively(new File(Environment.getExternalStorageDirectory(), "BaiduMapSdk"));
                                            } catch (Exception e){
                                                //不需要处理。
                                            }
                                            Message message = handler.obtainMessage();
                                            message.what = 2000;
                                            handler.sendMessage(message);
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.atom_uc_cancel, null).create().show();
        } else if (view.getId() == clearSearchItem.getId()) {
            // 清除搜索历史
            new AlertDialog.Builder(getContext()).setTitle(R.string.atom_uc_notice)
                    .setMessage("确定要清除所有搜索吗？").setPositiveButton(R.string.atom_uc_sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showToast("清除搜索历史成功");
                                }
                            }).setNegativeButton(R.string.atom_uc_cancel, null).create().show();
        }
    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {
        super.onNetCancel(networkParam);
        showToast("操作已取消!");
    }

    /**
     * Deletes depth first: a file is removed directly, and a directory has its children removed
     * before itself, because a non-empty directory cannot be deleted. A null or missing path does
     * nothing.
     */
    private void deleteRecursively(File dir) {
        if (dir != null && dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
            } else if (dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    deleteRecursively(file);
                }
                dir.delete();
            }
        }
    }

    @Override
    public void onCheckedChanged(OnOffButton view, boolean on) {
        // The push choice is saved only while the push row is visible, which onResume allows only
        // when SwitchEnv reports push options; the recommendation choice is always saved.
        if (view.equals(pushSwitch)) {
            if (((View) pushTipView.getParent()).getVisibility() == View.VISIBLE) {
                SwitchEnv.getInstance().setPushClose(!on);
            }
        } else if (view.equals(recommendSwitch)) {
            SwitchEnv.getInstance().setPersonalizedRecommend(on);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        if (networkParam == null) {
            return;
        }
        // Only the two push service keys are handled; any other key is ignored.
        UCServiceMap key = (UCServiceMap) networkParam.key;
        switch (key) {
            case PUSH_CLASTMIN:
            case PUSH_RLASTMIN:
                handlePushResult(key, networkParam);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        if (param == null) {
            return;
        }
        showToast(getString(R.string.atom_uc_net_network_error));
        // After the network-error toast, lastminRemind is set to true for PUSH_CLASTMIN and to
        // false for PUSH_RLASTMIN.
        UCServiceMap key = (UCServiceMap) param.key;
        switch (key) {
            case PUSH_CLASTMIN:
                UcStorage.putBoolean("lastminRemind", true);
                break;
            case PUSH_RLASTMIN:
                UcStorage.putBoolean("lastminRemind", false);
                break;
            default:
                break;
        }
    }

    private void handlePushResult(UCServiceMap key, NetworkParam networkParam) {
        // Acts only on a result whose bstatus code is non-zero: the server description is shown if
        // present, and lastminRemind is set the same way as in onNetError. A code of 0 or a
        // missing result changes nothing.
        if (networkParam.result != null && networkParam.result.bstatus != null
                && networkParam.result.bstatus.code != 0) {
            if (!CheckUtils.isEmpty(networkParam.result.bstatus.des)) {
                showToast(networkParam.result.bstatus.des);
            }
            if (key == UCServiceMap.PUSH_RLASTMIN) {
                UcStorage.putBoolean("lastminRemind", false);
            } else if (key == UCServiceMap.PUSH_CLASTMIN) {
                UcStorage.putBoolean("lastminRemind", true);
            }
        }
    }

    /**
     * This is the one place cacheSize changes, so the shown text and the enabled state always
     * match it.
     */
    private void setCacheSize(long value) {
        cacheSize = value;
        showCacheSize(formatCacheSize(cacheSize));
        refreshClearCacheItem();
    }

    private void refreshClearCacheItem(){
        clearCacheItem.setEnabled(cacheSize > 0);
        clearCacheItem.setShowArrow(cacheSize > 0);
    }

    /**
     * Static with a WeakReference, so a pending message does not keep the fragment alive; a
     * message is dropped when the fragment is collected or its activity is gone or finishing.
     */
    static final class SettingsHandler extends Handler {

        WeakReference<SettingsFragment> fragmentRef;

        public SettingsHandler(SettingsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);
            SettingsFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    fragment.setCacheSize((long) msg.obj);
                    break;
                // Marks the end of the clear task: resets the size to 0, which disables the clear
                // item, and closes the loading dialog.
                case 2000:
                    fragment.setCacheSize(0);
                    fragment.progressDialog.dismiss();
                    fragment.showToast("清除缓存成功");
                    break;
            }
        }
    }

    /**
     * Converts bytes to megabytes with at most two decimals and no trailing zeros; zero or
     * negative gives 0MB. For example, 1572864 / 1048576 = 1.5 gives 1.5MB, and 1500000 bytes
     * gives 1.43MB.
     */
    private static String formatCacheSize(long cacheSize) {
        if (cacheSize <= 0) {
            return "0MB";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(((float) (cacheSize)) / ((float) (1024 * 1024))) + "MB";
    }

}
