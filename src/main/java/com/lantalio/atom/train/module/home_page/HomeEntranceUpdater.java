/*
 * Applies entrance icons and tip texts taken from server config to views on the home page.
 * getEntranceUpdateModels parses a config string into models and never returns null. The update
 * methods then match each view's String tag against a model's forItem, taking the first match with
 * a non-empty value. An icon with no match keeps its current image, while a tip with no match is
 * hidden.
 */
package com.lantalio.atom.train.module.home_page;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页入口图标 更新
 */
public class HomeEntranceUpdater {
    /**
     * 更新服务器上的入口图标配置
     */
    public static void updateEntranceIcon(List<SimpleDraweeView> entranceIcons,
                                          List<EntranceUpdateModel> updateModels) {
        // Nothing changes when either list is empty; existing images stay as they are.
        if (ArrayUtil.isEmpty(entranceIcons) || ArrayUtil.isEmpty(updateModels)) {
            return;
        }
        for (SimpleDraweeView icon : entranceIcons) {
            if (icon == null) {
                continue;
            }
            String url = getIconUrl(updateModels, icon);
            if (!TextUtils.isEmpty(url)) {
                icon.setImageURI(url);
            }
        }
    }

    /**
     * 更新服务器上的入口提示文案配置
     */
    public static void updateEntranceTip(List<TextView> tipTxts, List<EntranceUpdateModel> updateModels) {
        // Unlike icons, an empty model list does not return early: getTip then returns an empty
        // string for each tip, so every tip is hidden.
        if (ArrayUtil.isEmpty(tipTxts)) {
            return;
        }
        for (final TextView tip : tipTxts) {
            if (tip == null) {
                continue;
            }
            String tipStr = getTip(updateModels, tip);
            if (TextUtils.isEmpty(tipStr)) {
                tip.setVisibility(View.GONE);
            } else {
                tip.setText(tipStr);
                tip.setVisibility(View.VISIBLE);
                // The listener waits until the tip has been measured; before that it stays
                // registered and returns true so drawing goes on.
                tip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (tip.getMeasuredHeight() > 0) {
                            tip.getViewTreeObserver().removeOnPreDrawListener(this);
                            // A wrapped tip gets 3 dp side padding and is forced onto one line;
                            // returning false skips this frame so it is drawn again with the new
                            // layout.
                            if (tip.getLineCount() > 1) {
                                int paddingLRPixel = UIUtil.dip2px(3);
                                tip.setPadding(paddingLRPixel, 0, paddingLRPixel, 0);
                                //防止折行显示
                                tip.setLines(1);
                                return false;
                            }
                        }
                        return true;
                    }
                });

            }
        }
    }


    private static String getIconUrl(List<EntranceUpdateModel> updateModels, SimpleDraweeView entranceIcon) {
        String iconKey = "";
        Object tag = entranceIcon.getTag();
        if (tag != null && tag instanceof String) {
            iconKey = (String) tag;
        }
        if (ArrayUtil.isEmpty(updateModels) || TextUtils.isEmpty(iconKey)) {
            return "";
        }
        for (EntranceUpdateModel model : updateModels) {
            if (model == null) {
                continue;
            }
            // The first model with a matching tag and a non-empty iconUrl wins; later entries for
            // the same tag are ignored.
            if (model.forItem.equals(iconKey) && !TextUtils.isEmpty(model.iconUrl)) {
                return model.iconUrl;
            }
        }
        return "";
    }

    private static String getTip(List<EntranceUpdateModel> updateModels, TextView tvTip) {
        String tipStr = "";
        Object tag = tvTip.getTag();
        // A missing or non-String tag leaves the key empty, which yields no tip.
        if (tag != null && tag instanceof String) {
            tipStr = (String) tag;
        }
        if (ArrayUtil.isEmpty(updateModels) || TextUtils.isEmpty(tipStr)) {
            return "";
        }

        for (EntranceUpdateModel model : updateModels) {
            if (model == null) {
                continue;
            }
            // Matches as getIconUrl does: the first non-empty tip for the tag wins.
            if (model.forItem.equals(tipStr) && !TextUtils.isEmpty(model.tip)) {
                return model.tip;
            }
        }
        return "";
    }

    public static List<EntranceUpdateModel> getEntranceUpdateModels(String key) {
        String entrance = ServerConfigManager.getInstance().getServerConfig(key);
        if (TextUtils.isEmpty(entrance)) {
            return new ArrayList<>();
        }

        // An empty parse result also gives a new empty list, so callers get a list in every case.
        List<EntranceUpdateModel> modelList = ConvertUtil.strToList(entrance, EntranceUpdateModel.class);
        if (ArrayUtil.isEmpty(modelList)) {
            return new ArrayList<>();
        }
        return modelList;
    }

    public static class EntranceUpdateModel extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        public String tip = "";    //运营配置的提示文案
        public String iconUrl = "";    //运营配置的图标地址
        public String forItem = "";    //对应入口 View 的 tag
    }
}
