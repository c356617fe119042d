/*
 * Caches three per-user response beans in preferences as JSON. Each save serializes its bean on
 * TaskExecutor and writes it under a fixed key. Each get reads and parses synchronously and
 * returns the bean only if its userId matches the current user's id, so data cached for a
 * different user is not returned. Because writes run in the background, a get made right after a
 * save may still see the previous value. getMyReleaseIssues builds on the main card cache.
 */
package com.lantalio.atom.uc.access.util;

import com.lantalio.atom.uc.access.model.bean.IssueBean;
import com.lantalio.atom.uc.access.model.response.UCMineLoginResult;
import com.lantalio.atom.uc.access.model.response.UCMyMainCardResult;
import com.lantalio.atom.uc.access.model.response.UCMyTaskResult;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public final class UserCardCache {
    private static final String KEY_MAIN_CARD_RESULT = "main_card_result";
    public static void saveMainCardResult(final UCMyMainCardResult.DataBean data) {
        // Serialization and the preference write both run off the calling thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DataUtils.putPreferences(KEY_MAIN_CARD_RESULT, JsonUtils2.toJson(data));
            }
        });
    }

    public static UCMyMainCardResult.DataBean getMainCardResult() {
        // A missing entry reads as "", which fromJson turns into null.
        String strMainCardResult = DataUtils.getPreferences(KEY_MAIN_CARD_RESULT, "");
        UCMyMainCardResult.DataBean dataBean = JsonUtils2.fromJson(strMainCardResult, UCMyMainCardResult.DataBean.class);
        if (dataBean == null) {
            return null;
        }

        final String currentUserId = UCUtils.getInstance().getUserid();
        // A stored null userId is compared as "", so it matches only when the current id is empty
        // too.
        String userId = dataBean.userId != null ? dataBean.userId : "";
        if (!currentUserId.equals(userId)) {
            return null;
        }
        return dataBean;
    }

    private static final String KEY_TASK_CARD_RESULT = "task_card_result";
    /**
     * Same background write as saveMainCardResult, under its own key.
     */
    public static void saveTaskCardResult(final UCMyTaskResult.DataBean data) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DataUtils.putPreferences(KEY_TASK_CARD_RESULT, JsonUtils2.toJson(data));
            }
        });
    }

    public static UCMyTaskResult.DataBean getTaskCardResult() {
        String strTaskCardResult = DataUtils.getPreferences(KEY_TASK_CARD_RESULT, "");
        UCMyTaskResult.DataBean dataBean = JsonUtils2.fromJson(strTaskCardResult, UCMyTaskResult.DataBean.class);
        if (dataBean == null) {
            return null;
        }

        // Same user-id check as getMainCardResult.
        final String currentUserId = UCUtils.getInstance().getUserid();
        String userId = dataBean.userId != null ? dataBean.userId : "";
        if (!currentUserId.equals(userId)) {
            return null;
        }
        return dataBean;
    }

    private static final String KEY_MINE_LOGIN_RESULT = "mine_loginresult";
    /**
     * Same background write as the other saves, under its own key.
     */
    public static void saveMineLoginResult(final UCMineLoginResult.UCMineLoginBean data) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DataUtils.putPreferences(KEY_MINE_LOGIN_RESULT, JsonUtils2.toJson(data));
            }
        });
    }

    public static UCMineLoginResult.UCMineLoginBean getMineLoginResult() {
        String strMineLoginResult = DataUtils.getPreferences(KEY_MINE_LOGIN_RESULT, "");
        UCMineLoginResult.UCMineLoginBean dataBean = JsonUtils2.fromJson(strMineLoginResult, UCMineLoginResult.UCMineLoginBean.class);
        if (dataBean == null) {
            return null;
        }

        // Same user-id check as getMainCardResult.
        final String currentUserId = UCUtils.getInstance().getUserid();
        String userId = dataBean.userId != null ? dataBean.userId : "";
        if (!currentUserId.equals(userId)) {
            return null;
        }
        return dataBean;
    }

    public static List<IssueBean> getMyReleaseIssues() {
        UCMyMainCardResult.DataBean mainCardResult = getMainCardResult();
        List<IssueBean> myRelease = null;
        if (mainCardResult != null && mainCardResult.myRelease != null) {
            myRelease = mainCardResult.myRelease;
        }
        // An absent cache entry, a null list and an empty list all fall back to four placeholder
        // entries.
        if (ArrayUtils.isEmpty(myRelease)) {
            myRelease = new ArrayList<>();
            IssueBean defaultIssue;
            for (int i = 0; i < 4; i++) {
                // Placeholders get first arguments "1" through "4" and null for the remaining
                // ones.
                defaultIssue = new IssueBean(String.valueOf(i + 1), null, null, null, null);
                myRelease.add(defaultIssue);
            }
        }
        return myRelease;
    }

}
