/*
 * Checks that FriendXManager keeps a group member once, as a stranger, and that a later user-info
 * result updates that same row. The test signs in a random user and saves a MemberInfo. It then
 * saves a QimGetUserInfoResult for the same id and reads the row straight from that user's message
 * database to compare its id, name and picture.
 */
package com.lantalio.ochatsdk.database.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lantalio.ochatsdk.database.XManager;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.result.QimGetUserInfoResult;
import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;

import com.lantalio.xutils.dbutils.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The chat members kept on the device: a member seen in a group is stored as a stranger, and the
 * user info that the chat API sends later renames it and changes its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendXManagerTest {

    @Test
    public void memberIsKeptOnceAndTakesTheUserInfoThatComesLater() throws Exception {
        // A fresh random user id per run means that getMessageDatabaseByUser below reads only rows
        // saved under this user.
        final String me = "me-" + UUID.randomUUID();
        // The anonymous UCUtils overrides only getUserid, so the manager works under this test's
        // user.
        ImEnv.getInstance().init(RuntimeEnvironment.getApplication(), EnvUtils.getEnv(), new UCUtils() {
            @Override
            public String getUserid() {
                return me;
            }
        }, true);
        FriendXManager friends = FriendXManager.getInstance(RuntimeEnvironment.getApplication());
        MemberInfo member = new MemberInfo();
        member.id = "u7";
        member.name = "Ann";
        member.img = "a.png";
        FriendPojo stored = friends.saveOrUpdate(member);
        assertEquals(FriendPojo.RELATION_STRANGER, stored.relation);

        QimGetUserInfoResult.UserInfo info = new QimGetUserInfoResult.UserInfo();
        info.id = "u7";
        info.name = "Anna";
        info.img = "b.png";
        QimGetUserInfoResult result = new QimGetUserInfoResult();
        result.data = new QimGetUserInfoResult.UserInfoData();
        result.data.userList = new ArrayList<>();
        result.data.userList.add(info);
        // The second save goes through the QimGetUserInfoResult overload, which takes its entries
        // from data.userList.
        friends.saveOrUpdate(result);

        // The row is read through XManager, not through the manager, to see what reached SQLite;
        // the same id with the new name and picture shows that the first row was updated.
        FriendPojo row = XManager.INSTANCE.getMessageDatabaseByUser(RuntimeEnvironment.getApplication(), me)
                .findFirst(Selector.from(FriendPojo.class).where(FriendPojo.COLUMN_IM_USER_ID, "=", "u7"));
        assertEquals(stored.id, row.id);
        assertEquals("Anna", row.name);
        assertEquals("b.png", row.img);
        // A null MemberInfo gives back null; the cast selects this overload over the result one.
        assertNull(friends.saveOrUpdate((MemberInfo) null));
    }
}
