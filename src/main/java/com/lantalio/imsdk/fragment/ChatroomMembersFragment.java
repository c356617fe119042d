/*
 * Shows the details screen for one chat. For a group chat it lists members and shows the room
 * name, description and member count, and offers leave and rename actions. For a one-to-one chat
 * it shows a different footer with a clear-history action. The "jid" and "isFromChatRoom"
 * arguments, read in onActivityCreated, choose the mode before any view is built. Two presenters
 * are created with this fragment as their view; their callbacks post UI work to the main looper.
 * EventBus registration spans onActivityCreated to onDestroyView, and the received events close
 * the hosting activity.
 */
package com.lantalio.imsdk.fragment;

import com.lantalio.patch.BaseFragment;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.adapter.MembersGridAdapter;
import com.lantalio.imsdk.core.module.ChatRoom;
import com.lantalio.imsdk.core.module.ChatRoomMember;
import com.lantalio.imsdk.core.module.ChatingExtention;
import com.lantalio.imsdk.core.presenter.IChatingPanelPresenter;
import com.lantalio.imsdk.core.presenter.IChatroomInfoPresenter;
import com.lantalio.imsdk.core.presenter.impl.ChatingPanelPresenter;
import com.lantalio.imsdk.core.presenter.impl.ChatroomInfoPresenter;
import com.lantalio.imsdk.core.presenter.model.impl.ChatingExtentionDataModel;
import com.lantalio.imsdk.core.presenter.view.IChatRoomInfoView;
import com.lantalio.imsdk.core.presenter.view.IChatingPanelView;
import com.lantalio.imsdk.core.presenter.view.IShowNickView;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.tools.ToastCompat;

import java.util.List;

public class ChatroomMembersFragment extends BaseFragment implements
		View.OnClickListener, IChatRoomInfoView, IChatingPanelView, IShowNickView {
	/**
	 * Created in onActivityCreated before initViews, which calls showSingler on it in single-chat
	 * mode.
	 */
	IChatroomInfoPresenter presenter;
	ListView gv_chatroom_members;
	TextView dontJoin;
	/**
	 * Makes initViews build the adapter and footer and query the panel presenter once per fragment
	 * instance.
	 */
	boolean inited;
	MembersGridAdapter adapter;
	View footerView;
	TextView chatSubject;
	TextView cm_name;
	View secondFooterView;
	TextView membersCountView;

	/**
	 * Null until setChatroomInfo delivers the room, so changeGroupName returns early before then.
	 */
	ChatRoom mChatRoom;
	/**
	 * Stays false when the argument is absent, which selects the one-to-one layout.
	 */
	boolean isFromGroup;
	String jid;
	ImageView img_group_setting;
	IChatingPanelPresenter panelPresenter;
	private List<ChatRoomMember> mMembers;
	private List<String> mMembersId;
	/**
	 * Message codes handled by the scroll-hide Handler in setUpGroupSetting.
	 */
	private static final int HIDE_JUMP_VIEW_DELAY = 1;
	private static final int SHOW_JUMP_VIEW_IMMEDIATELY = 0;
	/**
	 * Tracks which arrow is shown, so setSettingDrawable swaps the image only when this flips.
	 */
	boolean footerViewShown = false;

	/**
	 * Returns a new Handler on every call; posting to it runs the Runnable on the UI thread
	 * whatever thread the presenter calls from.
	 */
	public Handler getHandler(){
		return new Handler(Looper.getMainLooper());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return onCreateViewWithTitleBar(inflater, R.layout.pub_imsdk_activity_chat_members);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before initViews, which picks the footer layout from isFromGroup.
		injectExtras();
		EventBus.getDefault().register(this);
		presenter = new ChatroomInfoPresenter();
		presenter.setView(this);
		panelPresenter = new ChatingPanelPresenter();
		panelPresenter.setPanelView(this);
		panelPresenter.setShowNickView(this);
		// Runs after both presenters have their views set, because it calls into them.
		initViews();
		
	}

	@Override
	public void onDestroyView() {
		// Pairs with the register call in onActivityCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	
	/**
	 * myBundle comes from the base class. When it is null or a key is missing, jid stays null and
	 * isFromGroup stays false.
	 */
	private void injectExtras() {
		if (myBundle != null) {
			if (myBundle.containsKey("jid")) {
				jid = myBundle.getString("jid");
			}
			if (myBundle.containsKey("isFromChatRoom")) {
				isFromGroup = myBundle.getBoolean("isFromChatRoom");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads the stored extension row for this jid. A showNick value of 0 is passed on as true,
		// and any other value as false.
		ChatingExtention chatingExtention = new ChatingExtention();
		ChatingExtentionDataModel chatingExtDao = new ChatingExtentionDataModel();
		chatingExtention.setId(jid);
		chatingExtDao.selectChatingExt(chatingExtention);
		setShowNick(chatingExtention.getShowNick()==0 ? true : false);
		// Group info and members are reloaded on every resume, so returning from another screen
		// refreshes them.
		if (isFromGroup) {
			loadInfo();
		}
	}

	void initViews() {
		// Looked up in the activity's view hierarchy, so this needs the fragment's layout to be
		// attached, which it is by onActivityCreated.
		gv_chatroom_members = (ListView) getActivity().findViewById(
				R.id.pub_imsdk_gv_chatroom_members);
		img_group_setting = (ImageView) getActivity().findViewById(R.id.pub_imsdk_img_group_setting);
		setTitleBar("聊天详情", true);

		if (!inited) {
			if (adapter == null) {
				adapter = new MembersGridAdapter(getActivity());
				// The footer is added inside these methods before setAdapter below; older ListView
				// versions reject footers added after the adapter is set.
				if (isFromGroup) {
					initFootview();
				} else {
					initSingleFootview();
				}
				// Tapping a member opens PersonalInfoFragment, passing the local part of the
				// member's jid as "userId".
				adapter.setCheckeMemberInfoListener(
				new MembersGridAdapter.CheckeMemberInfoListener() {

				@Override
				public void onClick(ChatRoomMember member) {
					Bundle b = new Bundle();
					b.putString("userId", QtalkStringUtils.parseLocalpart(member.getJid()));
					startFragment(PersonalInfoFragment.class, b);
				}
				});
				
				adapter.setGravatarHandler(new ChatroomMembersFragment.AvatarHandler());
				gv_chatroom_members.setAdapter(adapter);
			}
			// One-to-one chats ask the presenter for the single peer instead of loading group
			// info.
			if (!isFromGroup) {
				presenter.showSingler();
			}
			panelPresenter.showIsTop();
			panelPresenter.showIsDnd();
			panelPresenter.showIsNick();
			inited = true;
		}
	}

	/**
	 * 初始化单人聊天底部的组件
	 */
	private void initSingleFootview() {
		secondFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pub_imsdk_chatroom_members_second_footerview, null,
				false);

		// 清除聊天记录
		TextView tv_clear_chat_history = (TextView) secondFooterView
				.findViewById(R.id.pub_imsdk_tv_clear_chat_history);
		// 从历史传递
		TextView tv_lookup_from_history = (TextView) secondFooterView
				.findViewById(R.id.pub_imsdk_tv_lookup_from_history);

		RelativeLayout rl_show_nick = (RelativeLayout) secondFooterView
				.findViewById(R.id.pub_imsdk_rl_show_nick);
		gv_chatroom_members.addFooterView(secondFooterView);
		tv_clear_chat_history.setOnClickListener(this);
		tv_lookup_from_history.setOnClickListener(this);

		// 不是群聊则屏蔽显示昵称
		if (!isFromGroup) {
			rl_show_nick.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化群聊底部的组件
	 */
	private void initFootview() {
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pub_imsdk_chatroom_members_footerview, null, false);
		dontJoin = (TextView) footerView.findViewById(R.id.pub_imsdk_exit_chatroom);
		chatSubject = (TextView) footerView.findViewById(R.id.pub_imsdk_cm_subject);

		membersCountView = (TextView) footerView.findViewById(R.id.pub_imsdk_cm_member_count);
		cm_name = (TextView) footerView.findViewById(R.id.pub_imsdk_cm_name);
		// dontJoin, chatSubject, membersCountView and cm_name are only set here. In one-to-one
		// mode they stay null, and the callbacks that touch them expect group mode.
		gv_chatroom_members.addFooterView(footerView);
		dontJoin.setOnClickListener(this);
		cm_name.setOnClickListener(this);
	}

	/**
	 * Requests room info first, then members; the false argument goes to the presenter unchanged.
	 */
	void loadInfo() {
		presenter.showInfo();
		presenter.showMembers(false);
	}

	@Override
	public void setMemberList(final List<ChatRoomMember> members, final int level) {
		this.mMembers = members;
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (level == 0) {
					dontJoin.setText("退出并删除");
					dontJoin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							presenter.destroy();
							dontJoin.setEnabled(false);
						}
					});
				}
				// The 4 is passed to the adapter as given.
				adapter.setMembers(members, 4);
				adapter.notifyDataSetChanged();
				// Runs after the adapter update, so getCount there includes the new members plus
				// the footer.
				setUpGroupSetting();
			}
		});
	}

	/** 退出群聊 */
	void exitChatRoom() {
		presenter.leave();
	}

	/** 修改群名称 */
	void changeGroupName() {
		if ( mChatRoom == null)
			return;

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.pub_imsdk_dialog_change_group_name, null);
		final EditText et = (EditText) v
				.findViewById(R.id.pub_imsdk_et_group_name);
		et.setText(mChatRoom.getName());

		new AlertDialog.Builder(getActivity())
				.setTitle("群名称")
				.setView(v)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// A 99-character name passes and a 100-character one is rejected.
								// The dialog still closes, leaving the old name in place.
								if (et.getText().length() > 99) {
									ToastCompat.showToast(Toast.makeText(getActivity(), "群名称最长为99字符",
											Toast.LENGTH_SHORT));
									return;
								}
								if (TextUtils.isEmpty(et.getText())) {
									ToastCompat.showToast(Toast.makeText(getActivity(), "群名称不能为空",
											Toast.LENGTH_SHORT));
									return;
								}
								// The name is changed locally before the server update.
								// setUpdateResult then either displays it or rolls it back to the
								// text still in cm_name.
								mChatRoom.setName(et.getText().toString());
								presenter.updataMucInfo();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/** 从历史传递 */
	private void lookupFromHistory() {
	}

	void cloud_record_of_chat() {
	}

	/** 清空聊天记录 */
	void clearChatHistory() {
		new AlertDialog.Builder(getActivity())
				.setTitle("清除")
				.setMessage("你确定要清除历史记录吗?")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								presenter.clearHistoryMsg();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/** 邀请好友 */
	void invitedFriends() {
	}

	/** 二维码 */
	void showQRCOdeActivity() {

	}

	@Override
	public String getRoomId() {
		return jid;
	}

	@Override
	public void setMemberCount(final int count) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				membersCountView.setText(String.valueOf(count));
				setTitleText("聊天详情" + "(" + count + ")");
			}
		});
	}

	@Override
	public void setJoinResult(boolean join, String result) {
	}

	@Override
	public void setExitResult(boolean isSucess) {
		// The posted event carries this room's jid, so other subscribers can drop the room.
		// Failure leaves the screen open.
		if (isSucess) {
			EventBus.getDefault().post(new EventBusEvent.KinckoffChatroom(jid));
			getActivity().finish();
		}
	}

	@Override
	public void setUpdateResult(final boolean isSuccess, final String resultText) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// On failure, cm_name still holds the previous name, which is copied back into
				// mChatRoom to undo the local edit in changeGroupName.
				if (isSuccess) {
					cm_name.setText(mChatRoom.getName());
				} else {
					mChatRoom.setName(cm_name.getText().toString());
				}
				ToastCompat.showToast(Toast.makeText(getActivity(), resultText, Toast.LENGTH_SHORT));
			}
		});
	}

	@Override
	public ChatRoom getChatroomInfo() {
		return mChatRoom;
	}

	@Override
	public void setChatroomInfo(final ChatRoom room) {
		// Stored before the post, so getChatroomInfo returns the new room even before the labels
		// update.
		mChatRoom = room;
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				cm_name.setText(room.getName());
				chatSubject.setText(room.getDescription());
			}
		});
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setTop(boolean isTop) {
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setDnd(boolean isDnd) {

	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setShowNick(boolean isShowNick) {
		
	}

	@Override
	public boolean getDnd() {
		return false;
	}

	@Override
	public boolean getShowNick() {
		return false;
	}

	@Override
	public boolean getTop() {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pub_imsdk_exit_chatroom) {
			exitChatRoom();
		} else if (id == R.id.pub_imsdk_cm_name) {
			changeGroupName();
		} else if (id == R.id.pub_imsdk_tv_clear_chat_history) {
			clearChatHistory();
		} else if (id == R.id.pub_imsdk_tv_lookup_from_history) {
			lookupFromHistory();
		}
	}

	/**
	 * Shows an up arrow while the footer is visible and a down arrow otherwise.
	 */
	private void setSettingDrawable(boolean isShow) {
		if (isShow != footerViewShown) {
			footerViewShown = isShow;
			if (footerViewShown) {
				img_group_setting.setImageResource(R.drawable.pub_imsdk_mm_iconfont_arrowup);
			} else {
				img_group_setting
						.setImageResource(R.drawable.pub_imsdk_mm_iconfont_arrowdown);
			}
		}
	}

	private void setUpGroupSetting() {
		if (!isFromGroup) {
			img_group_setting.setVisibility(View.GONE);
		} else {
			// getCount includes the footer row. Five members plus the footer give 6, which is
			// under 8, so the whole list counts as visible and no scroll handling is installed.
			footerViewShown = gv_chatroom_members.getCount() < 8 ? true : false;
			// The jump button starts hidden; the scroll listener below reveals it.
			img_group_setting.setVisibility(View.GONE);
			img_group_setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(footerViewShown){
						setSettingDrawable(false);
						// When the footer is shown, the button jumps to the top. Otherwise it
						// selects getCount()-2, e.g. row 18 of 20, to bring the end of the list
						// into view.
						gv_chatroom_members.setSelection(0);
					}else{
						setSettingDrawable(true);
						gv_chatroom_members.setSelection(gv_chatroom_members.getCount()-2);
					}
				}
			});
		}

		// This runs on every setMemberList, so each call installs a fresh Handler and scroll
		// listener that replace the previous listener.
		if (isFromGroup && !footerViewShown) {
			// Created inside a main-thread Runnable, so this Handler uses the main looper.
			final Handler handler = new Handler(new Handler.Callback() {
				// A touch or fling within 5 seconds of going idle clears this flag, so the pending
				// delayed hide is skipped and the flag reset. The next idle period schedules a
				// hide that takes effect.
				private boolean hide = true;
				@Override
				public boolean handleMessage(Message msg) {
					// Messages are consumed without action once the button is gone or disabled.
					if (img_group_setting == null
							|| !img_group_setting.isEnabled()) {
						return true;
					}
					switch (msg.what) {
					case SHOW_JUMP_VIEW_IMMEDIATELY:
						hide = false;
						break;
					case HIDE_JUMP_VIEW_DELAY:
						if (hide)
							img_group_setting.setVisibility(View.GONE);
						hide = true;
						break;
					default:
						break;
					}
					return true;
				}
			});
			gv_chatroom_members
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
								img_group_setting.setVisibility(View.VISIBLE);
								handler.sendEmptyMessage(SHOW_JUMP_VIEW_IMMEDIATELY);
							} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								img_group_setting.setVisibility(View.VISIBLE);
								handler.sendEmptyMessageDelayed(
										HIDE_JUMP_VIEW_DELAY, 5000);
							} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
								img_group_setting.setVisibility(View.VISIBLE);
								handler.sendEmptyMessage(SHOW_JUMP_VIEW_IMMEDIATELY);
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// Keeps the arrow in step with whether the group footer is on screen
							// during scrolling.
							setSettingDrawable(footerView.isShown());
						}
					});
		}
	}

	@Override
	public String getJid() {
		return jid;
	}

	public void onEventMainThread(EventBusEvent.restartChat restartChat) {
		getActivity().finish();
	}

	public void onEventMainThread(EventBusEvent.KinckoffChatroom event) {
		// Finishes only for events naming this room, such as the one posted by setExitResult.
		if (jid.equals(event.roomId)) {
			getActivity().finish();
		}
	}

	/**
	 * The adapter delegates avatar loading here, and ProfileUtils loads the image by user id into
	 * the row's view.
	 */
	class AvatarHandler implements MembersGridAdapter.GravatarHandler {

		@Override
		public void requestGravatarEvent(String id, SimpleDraweeView imageView) {
			ProfileUtils.displayGravatarByUserId(id, imageView);
		}

	}
}
