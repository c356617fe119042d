/*
 * Turns friend list items into display friends keyed by the uppercased pinyin prefix of their
 * nick, then groups them into letter sections sorted by that key. toPairList feeds each friend to
 * addInList, which finds the matching section through hasTagInList or appends a new one. Friends
 * already equal to one in the section, as checked by hasInList, are skipped. Within a section,
 * friends keep their input order.
 */
package com.lantalio.ochatsdk.util;

import com.lantalio.contacts.basis.py.ChineseToPinyinResource;

import com.lantalio.framework.suggestion.Pair;

import com.lantalio.ochatsdk.adapter.QImFriendListAdapter.MyFriend;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.FriendListItem;
import com.lantalio.tools.CheckUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendsUtils {
	public static final String TAG = "FriendsUtils";
	public static List<MyFriend> formatContacts(List<FriendListItem> contacts) {
		// Null or empty input gives null, not an empty list.
		if (CheckUtils.isEmpty(contacts)) {
			return null;
		}
		List<MyFriend> friendList = new ArrayList<MyFriend>(contacts.size());
		for (FriendListItem contactsDo : contacts) {
			MyFriend friend = new MyFriend();
			friend.nick = contactsDo.nick;
			friend.id = contactsDo.sessionId;
			friend.iconUrl=contactsDo.iconUrl;
			// fstLetter is whatever prefix ChineseToPinyinResource returns for the nick,
			// uppercased, and it becomes the section key.
			friend.fstLetter = ChineseToPinyinResource.toPrefix(ImEnv.getContext(), contactsDo.nick).toUpperCase();
			friendList.add(friend);
		}
		return friendList;
	}

	public static List<Pair<String, List<MyFriend>>> toPairList(List<MyFriend> list) {
		if (CheckUtils.isEmpty(list))
			return null;
		List<Pair<String, List<MyFriend>>> rtn = new ArrayList<Pair<String, List<MyFriend>>>();
		for (MyFriend fd : list) {
			addInList(rtn, fd);
		}
		// Sections are sorted by plain String comparison of their keys. For example, input letters
		// B, A, B give section A and then section B, with both B friends in their original order.
		Collections.sort(rtn, new Comparator<Pair<String, List<MyFriend>>>() {

            @Override
            public int compare(Pair<String, List<MyFriend>> lhs, Pair<String, List<MyFriend>> rhs) {
                String l = lhs.first;
                String r = rhs.first;
                return l.compareTo(r);
            }
        });
		return rtn;
	}

	private static int addInList(List<Pair<String, List<MyFriend>>> list,
								 MyFriend fd) {
		if (list == null) {
			list = new ArrayList<Pair<String, List<MyFriend>>>();
		}
		if (fd == null) {
			return -1;
		}
		int p = hasTagInList(list, fd);
		if (p >= 0) {
			int i = hasInList(list.get(p).second, fd);
			if (i < 0) {
				list.get(p).second.add(fd);
			}
			return p;
		}
		List<MyFriend> fds = new ArrayList<MyFriend>();
		fds.add(fd);
		list.add(new Pair<String, List<MyFriend>>(fd.fstLetter, fds));
		// A new section always goes at the end, so the returned size is one past its index, while
		// an existing section returns its own index.
		return list.size();
	}

	private static int hasTagInList(List<Pair<String, List<MyFriend>>> list,
                                    MyFriend fd) {
		if (CheckUtils.isEmpty(list)) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).first.equals(fd.fstLetter)) {
				return i;
			}
		}
		return -1;
	}

	private static int hasInList(List<MyFriend> list, MyFriend fd) {
		if (CheckUtils.isEmpty(list)) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(fd)) {
				return i;
			}
		}
		return -1;
	}
}
