/*
 * Checks the path from a GROUP_BUILD notice to stored group data. The notice is sent through the
 * Producer and handed on by the main looper, the IM executor is drained, and the group is read
 * back through GroupXManager. The assertions cover the title, both members, and a member row's
 * links to its friend and to its group detail.
 */
package com.lantalio.ochatsdk.database.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lantalio.ochatsdk.msgtransfer.IMAction;
import com.lantalio.ochatsdk.msgtransfer.Producer;
import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupBuildNotify;

import com.lantalio.ochatsdk.OchatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A group the chat server announces is kept with its members; a member row leads to its friend.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailWriteTaskTest {

    @Test
    public void builtGroupIsStoredWithItsMembers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OchatTestSupport.signIn();
        GroupBuildNotify notify = new GroupBuildNotify();
        notify.sId = "g1";
        notify.name = "Trip to Xi'an";
        notify.frm = "u1";
        notify.members = new ArrayList<>();
        for (String id : new String[]{"u1", "u2"}) {
            MemberInfo member = new MemberInfo();
            member.id = id;
            member.name = "name-" + id;
            notify.members.add(member);
        }
        // Delivery needs two steps, idling the main looper and then draining the IM executor, and
        // the reads below come only after both.
        Producer.getProducer().sendProduct(IMAction.GROUP_BUILD, notify);
        shadowOf(Looper.getMainLooper()).idle();
        OchatTestSupport.drainImExecutor();

        GroupDetailPojo group = GroupXManager.getInstance(app).getGroupDetail("g1");
        assertEquals("Trip to Xi'an", group.title);
        // getAllFromDb reads the member rows from the database; index 1 holds u2, the second
        // member the notice listed.
        List<GroupMemberPojo> members = group.members.getAllFromDb();
        assertEquals(2, members.size());
        assertEquals("name-u2", members.get(1).friendPojo.name);
        assertEquals("g1", members.get(1).detailPojo.sessionId);
    }
}
