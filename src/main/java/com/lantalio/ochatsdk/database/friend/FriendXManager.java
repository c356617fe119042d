/*
 * Keeps a local table of user records keyed by IM user id. Three saveOrUpdate variants insert or
 * refresh these records from server data, and getFriend reads one back. Each writer looks the id
 * up with findFirst. When nothing matches, it inserts a new FriendPojo with a relation value;
 * otherwise it updates only the name and img columns, so a stored relation is never overwritten.
 * The writers are synchronized on the one shared instance, so one call's lookup-then-insert cannot
 * interleave with another writer. Writers log and swallow failures, while getFriend lets
 * DbException reach its caller.
 */
package com.lantalio.ochatsdk.database.friend;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.AbstractXManager;
import com.lantalio.ochatsdk.model.result.QImUserSesListResult;
import com.lantalio.ochatsdk.model.result.QimGetUserInfoResult;
import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.exception.DbException;
import com.lantalio.xutils.dbutils.sqlite.Selector;

public class FriendXManager extends AbstractXManager {

    public static final String TAG = "FriendXManager";

    /**
     * Volatile is needed for the double-checked locking below, so that a thread skipping the lock
     * never sees a partly constructed instance.
     */
    private static volatile FriendXManager instance;

    protected FriendXManager(Context context) {
        super(context);
    }


    /**
     * Only the context from the first call reaches the constructor; contexts passed on later calls
     * are ignored.
     */
    public static FriendXManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FriendXManager.class) {
                if (instance == null) {
                    instance = new FriendXManager(context);
                }
            }
        }

        return instance;
    }


    /**
     * Returns null when the id is missing or when any database step throws, so callers cannot tell
     * those cases apart. New rows from this source are marked RELATION_STRANGER.
     */
    public synchronized FriendPojo saveOrUpdate(MemberInfo memberInfo) {
        if (memberInfo == null || TextUtils.isEmpty(memberInfo.id)) {
            QLog.d(TAG, "saveOrUpdate is failure! sessionId is empty!");
            return null;
        }

        try {

            FriendPojo pojo = getDatabase().findFirst(Selector.from(FriendPojo.class).where(
                    FriendPojo.COLUMN_IM_USER_ID, "=", memberInfo.id));
            if (pojo == null) {
                QLog.d(TAG, "saveOrUpdate exec SAVE! " + memberInfo.id + " name " + memberInfo.name);
                pojo = new FriendPojo();
                pojo.imUserId = memberInfo.id;
                pojo.name = memberInfo.name;
                pojo.img = memberInfo.img;
                pojo.relation = FriendPojo.RELATION_STRANGER;

                getDatabase().saveBindingId(pojo);
            } else {
                QLog.d(TAG, "saveOrUpdate exec UPDATE! " + memberInfo.id + " name " + memberInfo.name);
                pojo.name = memberInfo.name;
                pojo.img = memberInfo.img;

                // Restricting the update to name and img keeps the stored relation. A user first
                // saved as a friend stays a friend when seen again here as a member.
                getDatabase().update(pojo, FriendPojo.COLUMN_NAME, FriendPojo.COLUMN_IMG);
            }

            return pojo;
        } catch (Throwable e) {
            QLog.d(TAG, "saveOrUpdate is failure !");
            return null;
        }
    }

    /**
     * Same flow as the MemberInfo variant, except that a newly inserted row gets RELATION_FRIEND.
     */
    public synchronized FriendPojo saveOrUpdate(QImUserSesListResult.QImUserSesinfo members) {
        if (members == null || TextUtils.isEmpty(members.id)) {
            QLog.d(TAG, "saveOrUpdate is failure! sessionId is empty!");
            return null;
        }

        try {

            FriendPojo pojo = getDatabase().findFirst(Selector.from(FriendPojo.class).where(
                    FriendPojo.COLUMN_IM_USER_ID, "=", members.id));
            if (pojo == null) {
                QLog.d(TAG, "saveOrUpdate exec SAVE! " + members.id + " name " + members.name);
                pojo = new FriendPojo();
                pojo.imUserId = members.id;
                pojo.name = members.name;
                pojo.img = members.img;
                pojo.relation = FriendPojo.RELATION_FRIEND;

                getDatabase().saveBindingId(pojo);
            } else {
                QLog.d(TAG, "saveOrUpdate exec UPDATE! " + members.id + " name " + members.name);
                pojo.name = members.name;
                pojo.img = members.img;

                getDatabase().update(pojo, FriendPojo.COLUMN_NAME, FriendPojo.COLUMN_IMG);
            }

            return pojo;
        } catch (Throwable e) {
            QLog.d(TAG, "saveOrUpdate is failure !");
            return null;
        }
    }

    /**
     * Handles a batch without returning anything. The single try surrounds the whole loop, so an
     * exception on, say, the third entry skips the remaining entries. The first two stay written,
     * because each entry is saved on its own.
     */
    public synchronized void saveOrUpdate(QimGetUserInfoResult friendInfo) {
        if (friendInfo == null || friendInfo.data == null || ArrayUtils.isEmpty(friendInfo.data.userList)) {
            QLog.d(TAG, "saveOrUpdate is failure! QimGetUserInfoResult is empty!");
            return;
        }

        try {

            for (QimGetUserInfoResult.UserInfo member : friendInfo.data.userList) {
                // Each entry gets its own lookup and its own write, so a list of n users makes n
                // queries plus n inserts or updates.
                FriendPojo pojo = getDatabase().findFirst(Selector.from(FriendPojo.class).where(
                        FriendPojo.COLUMN_IM_USER_ID, "=", member.id));

                if (pojo == null) {
                    QLog.d(TAG, "saveOrUpdate exec SAVE! " + member.id + " name " + member.name);
                    pojo = new FriendPojo();
                    pojo.imUserId = member.id;
                    pojo.name = member.name;
                    pojo.img = member.img;
                    pojo.relation = FriendPojo.RELATION_FRIEND;

                    getDatabase().saveBindingId(pojo);
                } else {
                    QLog.d(TAG, "saveOrUpdate exec UPDATE! " + member.id + " name " + member.name);
                    pojo.name = member.name;
                    pojo.img = member.img;

                    getDatabase().update(pojo, FriendPojo.COLUMN_NAME, FriendPojo.COLUMN_IMG);
                }
            }

        } catch (Throwable e) {
            QLog.d(TAG, "saveOrUpdate is failure !");
        }
    }

    /**
     * Returns null both for an empty id and when no row matches. Unlike the writers, it is not
     * synchronized and does not catch DbException.
     */
    public FriendPojo getFriend(String imUserId) throws DbException {
        if (TextUtils.isEmpty(imUserId)) {
            QLog.d(TAG, "getFriend is failure! sessionId is empty!");
            return null;
        }
        return getDatabase().findFirst(Selector.from(FriendPojo.class).where(
                FriendPojo.COLUMN_IM_USER_ID, "=", imUserId));
    }

}
