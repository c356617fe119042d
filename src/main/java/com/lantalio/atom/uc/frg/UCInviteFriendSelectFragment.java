/*
 * Loads the user's friends when the activity is created, groups them into lettered sections for
 * the adapter, and sends the checked ones as an invitation. The friends field is the single list
 * behind the screen: the server's list replaces it, a contact returned by the add page is appended
 * to it, and showFriends rebuilds the sections after each change. onItemClick toggles isChecked on
 * a row's contact, and the invite button collects the checked entries that are not yet invited.
 * Both requests answer through onMsgSearchComplete, which tells them apart by param.key.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.misc.UCInviteFriendAdapter;
import com.lantalio.atom.uc.model.req.InviteFriendParam;
import com.lantalio.atom.uc.model.res.InviteFriendListResult;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Picks the friends to invite along (侠侣同游): the user's friends from the server, in sections by
 * first letter, those already invited marked; "添加" adds a friend by name and phone
 * (UCInviteFriendAddFragment), and "邀请" sends the invitations of the checked friends.
 */
public class UCInviteFriendSelectFragment extends UCBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Request code for the add page; onActivityResult takes a contact only when it comes back
     * under this code with RESULT_OK.
     */
    private static final int REQUEST_ADD_FRIEND = 1;

    private ListView friendList;
    private View inviteButton;
    private TitleBarItem addItem;
    private UCInviteFriendAdapter adapter;
    /**
     * The loaded friends plus those added on this page; it is final and cleared in place, so
     * showFriends and the invite button read the same list.
     */
    private final List<UCInviteFriendAdapter.Contact> friends = new ArrayList<UCInviteFriendAdapter.Contact>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_invite_friend_select);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, because getView() returns the
        // layout only after onCreateView has returned it.
        friendList = (ListView) getView().findViewById(R.id.atom_uc_invite_friend_list);
        inviteButton = getView().findViewById(R.id.atom_uc_invite_friend_confirm);
        addItem = new TitleBarItem(getActivity());
        addItem.setTextTypeItem("添加");
        // The title item and the invite button both route to this fragment's onClick, which tells
        // them apart with equals.
        addItem.setOnClickListener(new QOnClickListener(this));
        showTitleBar("邀请好友", addItem);
        inviteButton.setOnClickListener(new QOnClickListener(this));
        adapter = new UCInviteFriendAdapter(getActivity());
        friendList.setAdapter(adapter);
        friendList.setOnItemClickListener(this);

        // The list's answer arrives in onMsgSearchComplete, which fills friends and shows the
        // sections.
        Request.startRequest(taskCallback, newParam(), UCServiceMap.UC_INVITE_FRIEND_LIST, RequestFeature.BLOCK);
    }

    /**
     * A new param per call, so the friends set for the confirm request never ride along on a list
     * request.
     */
    private static InviteFriendParam newParam() {
        InviteFriendParam param = new InviteFriendParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.userName = UCUtils.getInstance().getUsername();
        return param;
    }

    /** Sections by the friends' first letters, in order; a friend without one goes under "#". */
    private void showFriends() {
        Map<String, List<UCInviteFriendAdapter.Contact>> byLetter = new TreeMap<String, List<UCInviteFriendAdapter.Contact>>();
        for (UCInviteFriendAdapter.Contact friend : friends) {
            // For fstLetter "zhang" the key is "Z", and a null or empty letter gives "#";
            // upper-casing merges "z" and "Z", and since '#' sorts before 'A' in the TreeMap, the
            // "#" section comes first.
            String letter = TextUtils.isEmpty(friend.fstLetter) ? "#" : friend.fstLetter.substring(0, 1).toUpperCase();
            // A section is created by its first member, and friends keep their list order within
            // it.
            if (!byLetter.containsKey(letter)) {
                byLetter.put(letter, new ArrayList<UCInviteFriendAdapter.Contact>());
            }
            byLetter.get(letter).add(friend);
        }
        // The TreeMap entries are copied into pairs in key order, the form setSections takes.
        List<Pair<String, List<UCInviteFriendAdapter.Contact>>> sections = new ArrayList<Pair<String, List<UCInviteFriendAdapter.Contact>>>();
        for (Map.Entry<String, List<UCInviteFriendAdapter.Contact>> entry : byLetter.entrySet()) {
            sections.add(new Pair<String, List<UCInviteFriendAdapter.Contact>>(entry.getKey(), entry.getValue()));
        }
        adapter.setSections(sections);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UCInviteFriendAdapter.Contact friend = (UCInviteFriendAdapter.Contact) adapter.getItem(position);
        // An invited friend can't be picked again.
        if (friend != null && !friend.isInvited) {
            // The flag is flipped on the contact the adapter returns, and the list is redrawn to
            // show the new check state.
            friend.isChecked = !friend.isChecked;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(addItem)) {
            // The added contact comes back through onActivityResult under REQUEST_ADD_FRIEND.
            startFragmentForResult(UCInviteFriendAddFragment.class, null, REQUEST_ADD_FRIEND);
        } else if (v.equals(inviteButton)) {
            InviteFriendParam param = newParam();
            param.friends = new ArrayList<UCInviteFriendAdapter.Contact>();
            for (UCInviteFriendAdapter.Contact friend : friends) {
                // isInvited is checked again here, so a friend that is both checked and already
                // invited is not sent.
                if (friend.isChecked && !friend.isInvited) {
                    param.friends.add(friend);
                }
            }
            // With nothing picked, only a toast is shown and no request is made.
            if (param.friends.isEmpty()) {
                showToast("请选择要邀请的好友");
                return;
            }
            Request.startRequest(taskCallback, param, UCServiceMap.UC_INVITE_FRIEND_CONFIRM, RequestFeature.BLOCK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact arrives as the Serializable extra "contact"; a cancelled page, another code
        // or missing data leaves the list unchanged.
        if (requestCode == REQUEST_ADD_FRIEND && resultCode == Activity.RESULT_OK && data != null) {
            UCInviteFriendAdapter.Contact friend = (UCInviteFriendAdapter.Contact) data.getSerializableExtra("contact");
            if (friend != null) {
                // The contact is only listed, not sent to the server; a list answer that arrives
                // after this clears friends and drops it.
                friends.add(friend);
                showFriends();
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // An answer with no result or no status is ignored.
        if (param.result == null || param.result.bstatus == null) {
            return;
        }
        // Any non-zero status code, for either request, shows the server's des text in a dialog.
        if (param.result.bstatus.code != 0) {
            showMessageDialog("提示", param.result.bstatus.des);
        } else if (param.key == UCServiceMap.UC_INVITE_FRIEND_LIST) {
            InviteFriendListResult result = (InviteFriendListResult) param.result;
            // The list is replaced, not merged; if data or its friends list is missing, the list
            // is left empty and the sections are rebuilt with none.
            friends.clear();
            if (result.data != null && result.data.friends != null) {
                friends.addAll(result.data.friends);
            }
            showFriends();
        } else if (param.key == UCServiceMap.UC_INVITE_FRIEND_CONFIRM) {
            showToast("邀请已发送");
            // The page closes with RESULT_OK and no data once the invitations are sent.
            finishWithResult(Activity.RESULT_OK, null);
        }
    }
}
