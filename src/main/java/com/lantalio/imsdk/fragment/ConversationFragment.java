/*
 * Shows the list of recent conversations and routes taps and long-press actions on them. onCreate
 * makes this fragment the list view of the shared ConversationManagePresenter and registers a
 * listener for new-message events. New messages, onResume and the pin action all lead to
 * presenter.showRecentConvs. The view callbacks setRecentConvList and refresh post their adapter
 * updates onto the UI thread. A tap opens a chat activity, a scheme URL or an announcement
 * fragment, depending on the conversation type. A context-menu choice stores the row's id in
 * deleteId and then invokes the matching presenter action.
 */
package com.lantalio.imsdk.fragment;

import com.lantalio.patch.BaseFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.activity.QimChatActivity;
import com.lantalio.imsdk.adapter.RecentConvsAdapter;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.core.module.Dictionary;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.namespace.Namespace;
import com.lantalio.imsdk.core.presenter.IChatingPanelPresenter;
import com.lantalio.imsdk.core.presenter.IConversationsManagePresenter;
import com.lantalio.imsdk.core.presenter.impl.ChatingPanelPresenter;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.presenter.model.impl.DictionaryDataModel;
import com.lantalio.imsdk.core.presenter.view.IConversationListView;
import com.lantalio.imsdk.core.presenter.view.IRefreshConversation;
import com.lantalio.imsdk.core.presenter.view.ITopMeesageView;
import com.lantalio.imsdk.core.util.DataUtils;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.tools.log.QLog;

import java.util.List;

public class ConversationFragment extends BaseFragment implements IConversationListView, IRefreshConversation {

    /**
     * Shared presenter from getInstance; onCreate registers this fragment with it as its list
     * view.
     */
    IConversationsManagePresenter presenter;
    RecentConvsAdapter recentConvsAdapter;
    ListView list;
    LinearLayout emptyLayout;
    /**
     * Item ids for the long-press menu entries, built in initViews and matched in
     * onContextItemSelected.
     */
    final int MENU1 = 273;
    final int MENU2 = 274;
    final int MENU3 = 275;
    final int MENU4 = 276;
    final int MENU5 = 277;
    final int MENU6 = 278;

    /**
     * Id of the row last chosen from the context menu. It is set before each menu action and read
     * back through getDeletedId.
     */
    private String deleteId;
    /**
     * True between onPause and onResume. While it is set, refreshConversation returns without
     * reloading.
     */
    private boolean isHidden;
    /**
     * Reported through readAllConversations(); set to true on resume and on every tap.
     */
    private boolean readAllConversations = true;
    /**
     * Separate presenter used only by the pin and unpin menu entry.
     */
    IChatingPanelPresenter panelPresenter;
    private static final String TAG = "ConversationFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pub_imsdk_fragment_conversation, container, false);
        list = (ListView) rootView.findViewById(R.id.pub_imsdk_list);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.pub_imsdk_conversation_empty_ll);
        // initViews uses list and emptyLayout, so it must run after both lookups.
        initViews();
        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hidden flag is cleared before refreshing; otherwise refreshConversation would return
        // early.
        readAllConversations = true;
        isHidden = false;
        refreshConversation();
    }

    @Override
    public void onPause() {
        super.onPause();
        isHidden = true;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, using the same instance held in the field.
        EventBus.getDefault().unregister(handleConvEvent);
        handleConvEvent = null;
        super.onDestroy();

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = ConversationManagePresenter.getInstance();
        // Makes this fragment the presenter's list view, so the presenter's view callbacks land
        // here.
        presenter.setCoversationListView(this);
        panelPresenter = new ChatingPanelPresenter();
        EventBus.getDefault().register(handleConvEvent);
    }

    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    HandleConvEvent handleConvEvent = new HandleConvEvent();

    class HandleConvEvent {
        boolean loginHandleComplete = false;

        /**
         * Any new message reloads the list; refreshConversation ignores it while the fragment is
         * paused.
         */
        public void onEvent(EventBusEvent.HasNewMessageEvent event) {
            refreshConversation();
        }

    }


    void initViews() {
        // Reuses an existing adapter, so recreating the view keeps the same adapter instance.
        if (recentConvsAdapter == null) {
            recentConvsAdapter = new RecentConvsAdapter(getActivity());
        }
        // The ListView shows emptyLayout whenever the adapter has no rows.
        list.setEmptyView(emptyLayout);
        list.setAdapter(recentConvsAdapter);
        list.setOnCreateContextMenuListener(new AdapterView.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // ListView context menus carry an AdapterContextMenuInfo whose position indexes
                // the adapter.
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                RecentConversation conversation = recentConvsAdapter.getItem(info.position);
                // A top value of 0 means unpinned, so the MENU4 entry reads as pin; otherwise it
                // reads as unpin. The same test decides the direction in onContextItemSelected.
                if (conversation.getTop() == 0) {
                    menu.add(Menu.NONE, MENU4, 0, "置顶聊天");
                } else {
                    menu.add(Menu.NONE, MENU4, 0, "取消置顶");
                }
                // The mark-as-read entry is offered only when the row has unread messages.
                if (conversation.getUnread_msg_cont() != 0) {
                    menu.add(Menu.NONE, MENU3, 0, "标记为已读");
                }
                menu.add(Menu.NONE, MENU1, 0, "删除聊天记录");
                menu.add(Menu.NONE, MENU2, 0, "删除会话");
                menu.add(Menu.NONE, MENU6, 0, "清空聊天记录");
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                recentConvClick((RecentConversation) parent.getAdapter().getItem(position), view);
            }

        });
    }

    /**
     * 会话列表的点击事件
     */
    void recentConvClick(RecentConversation conversation, View view) {
        readAllConversations = true;
        DictionaryDataModel dictionaryDataModel = new DictionaryDataModel();
        // The dictionary lookups below are keyed by the bare JID form of the conversation id.
        String key = QtalkStringUtils.parseBareJid(conversation.getId());
        // Conversation types not listed as cases do nothing on tap.
        switch (conversation.getConversationType()) {
            case 0:
            // Types 0 and 1 open QimChatActivity directly; type 1 is also flagged as
            // isFromChatRoom.
            case 1:

                String schemeUrl;
                ConversationParams params = null;
                // Stored parameters for this conversation in dictionary category 2. When there is
                // no entry, params stays null and the extra fields below are left out.
                Dictionary dictionary = dictionaryDataModel.getDictOfCategoryByKey(key, 2);
                if (dictionary != null) {
                    params = ConversationParams.parseFromString(dictionary.value);
                    QLog.d(TAG, "conversation  params = " + JsonUtils.getGson().toJson(params));
                }
                Intent intent = new Intent(getContext(), QimChatActivity.class);
                intent.putExtra("jid", conversation.getId());
                intent.putExtra("isFromList", true);
                intent.putExtra("isFromChatRoom", conversation.getConversationType() == 1);
                /*增加会话的param参数*/
                if (params != null) {
                    // These extras are added only when stored params exist, and in that case the
                    // no-note and no-hello flags are forced true.
                    intent.putExtra("bu", params.bu);
                    intent.putExtra("supplierId", params.supplierId);
                    intent.putExtra("id", params.productid);
                    intent.putExtra(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT, params.notimeout);
                    intent.putExtra(Namespace.SchemaParam.SCHEMA_RETURNTOLIST, params.returntolist);
                    intent.putExtra(Namespace.SchemaParam.QCCONSULT_NONOTE, true);
                    intent.putExtra(Namespace.SchemaParam.QCCONSULT_NOHELLO, true);
                }
                intent.putExtra("conversationType", conversation.getConversationType());
                startActivity(intent);
                break;
            // Type 128 is ignored, so tapping such a row does nothing.
            case 128:
                break;
            case 16384:

                // Reads a preference keyed by the conversation id, defaulting to true. When it is
                // false, the consult URL with servType=1 is sent and the method returns, skipping
                // the qc_consult URL built below.
                if (!DataUtils.getInstance(QunarIMApp.getContext()).getPreferences(conversation.getId(), true)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("qunaraphone");
                    sb.append("://");
                    sb.append("qchat");
                    sb.append("/");
                    sb.append("consult");
                    sb.append("?");
                    sb.append("jid");
                    sb.append("=");
                    // Uri.encode escapes reserved characters; for example, an id such as a@b
                    // becomes a%40b in the query.
                    sb.append(Uri.encode(conversation.getId()));
                    sb.append("&");
                    sb.append("servType");
                    sb.append("=");
                    sb.append(1);
                    // ccText is cached under the JID form of the id plus the suffix cctext. It is
                    // appended only when present and non-empty.
                    String ccText = InternDatas.chatidCache.get(
                            QtalkStringUtils.userId2Jid(conversation.getId()) + "cctext");
                    if (!TextUtils.isEmpty(ccText)) {
                        sb.append("&");
                        sb.append("cctext");
                        sb.append("=");
                        sb.append(Uri.encode(ccText));
                    }
                    schemeUrl = sb.toString();
                    SchemeDispatcher.sendScheme(getContext(), schemeUrl, Intent.FLAG_ACTIVITY_NEW_TASK);
                    return;
                }
                StringBuilder sb = new StringBuilder();
                /*增加会话的param参数*/
                params = null;
                dictionary = dictionaryDataModel.getDictOfCategoryByKey(key, 2);
                if (dictionary != null) {
                    params = ConversationParams.parseFromString(dictionary.value);
                    QLog.d(TAG, "conversation  params = " + JsonUtils.getGson().toJson(params));
                }
                sb.append("qunaraphone");
                sb.append("://");
                sb.append("im");
                sb.append("/");
                sb.append("qc_consult");
                sb.append("?");
                sb.append("jid");
                sb.append("=");
                sb.append(Uri.encode(conversation.getId()));
                sb.append("&");
                sb.append("latestid");
                sb.append("=");
                // latestid carries the conversation's full name, encoded the same way as the jid.
                sb.append(Uri.encode(conversation.getFullname()));
                sb.append("&");
                sb.append(Namespace.SchemaParam.QCCONSULT_NOHELLO);
                sb.append("=");
                sb.append(true);
                sb.append("&");
                sb.append("conversationType=");
                sb.append(conversation.getConversationType());

                sb.append("&");
                sb.append(Namespace.SchemaParam.QCCONSULT_NONOTE);
                sb.append("=");
                sb.append(true);
                // Product, supplier, tuId, t3id, business name and the timeout and return flags
                // are added only when a dictionary entry was found.
                if (params != null) {
                    sb.append("&");
                    sb.append("productID");
                    sb.append("=");
                    sb.append(params.productid);
                    sb.append("&");
                    sb.append("supplierID");
                    sb.append("=");
                    sb.append(params.supplierId);
                    sb.append("&");
                    sb.append("tuId");
                    sb.append("=");
                    sb.append(params.tuId);
                    sb.append("&");
                    sb.append("t3id");
                    sb.append("=");
                    sb.append(params.t3id);
                    sb.append("&");
                    sb.append("businessName");
                    sb.append("=");
                    sb.append(params.bu);
                    sb.append("&");
                    sb.append(Namespace.SchemaParam.QCCONSULT_NO30STIMEOUT);
                    sb.append("=");
                    sb.append(params.notimeout);
                    sb.append("&");
                    sb.append(Namespace.SchemaParam.SCHEMA_RETURNTOLIST);
                    sb.append("=");
                    sb.append(params.returntolist);
                }
                String ccText = InternDatas.chatidCache.get(QtalkStringUtils.userId2Jid(conversation.getId()) + "cctext");
                if (!TextUtils.isEmpty(ccText)) {
                    sb.append("&");
                    sb.append("cctext");
                    sb.append("=");
                    sb.append(Uri.encode(ccText));
                }
                schemeUrl = sb.toString();
                SchemeDispatcher.sendScheme(getContext(), schemeUrl, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            // Types 1024 and 3072 open AnnounceFragment with the sender jid, but only for the two
            // listed message types; any other message type does nothing.
            case 1024:
            case 3072:
                if (conversation.getMsgType() == 134217728 ||
                    conversation.getMsgType() == 268435456) {
                    String fromId = conversation.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("jid", fromId);
                    bundle.putBoolean("isFromList", true);
                    bundle.putInt("conversationType", conversation.getConversationType());
                    ((BaseFlipActivity) getActivity()).startFragment(AnnounceFragment.class, bundle);
                }
                break;
            // Type 4 opens AnnounceFragment without a jid.
            case 4:
                Bundle bundle = new Bundle();
                bundle.putInt("conversationType", conversation.getConversationType());
                bundle.putBoolean("isFromList", true);
                ((BaseFlipActivity) getActivity()).startFragment(AnnounceFragment.class, bundle);
                break;
        }
    }

    @Override
    public void setRecentConvList(final List<RecentConversation> convers) {
        // Returns quietly when the fragment is detached, since runOnUiThread needs the activity.
        if (getActivity() == null)
            return;
        // The adapter update is posted to the UI thread, so this method can be called from any
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recentConvsAdapter.setRecentConversationList(convers);
            }
        });
    }


    @Override
    public String getDeletedId() {
        return deleteId;
    }

    /**
     * Redraws the rows from the adapter's current data, posting to the UI thread as
     * setRecentConvList does.
     */
    @Override
    public void refresh() {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recentConvsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean readAllConversations() {
        return readAllConversations;
    }


    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Uses the same position-based lookup as the menu builder, with the position of the
        // long-pressed row.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final RecentConversation rc = recentConvsAdapter.getItem(menuInfo.position);
        // Stored before dispatch so that getDeletedId returns this row's id during the chosen
        // action.
        deleteId = rc.getId();
        switch (item.getItemId()) {
            case MENU1:
                presenter.deleteChatRecord();
                break;
            case MENU2:
                presenter.deleteCoversation();

                break;
            case MENU3:
                // Marking as read runs on BackgroundExecutor instead of the UI thread.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.markReadById();
                    }
                });

                break;
            case MENU4:
                // getTop returns true when the row is currently unpinned, so topMessage toggles
                // the state: an unpinned row becomes pinned and a pinned one is unpinned. The list
                // is then reloaded.
                panelPresenter.setPanelView(new ITopMeesageView() {
                    @Override
                    public String getJid() {
                        return rc.getId();
                    }

                    @Override
                    public boolean getTop() {
                        return rc.getTop() == 0;
                    }
                });
                panelPresenter.topMessage();
                presenter.showRecentConvs();
                break;
            case MENU5:
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.allRead();
                    }
                });
                break;
            case MENU6:
                //清空聊天记录
                presenter.clearConv();
                break;

            default:
                break;
        }
        // Always reports the selection as handled, including unknown ids.
        return true;
    }

    @Override
    public void refreshConversation() {
        // Skipped while paused; onResume calls it again once the fragment is visible.
        if (isHidden) {
            return;
        }
        // Loads the do-not-disturb list whenever no dnd_list key is cached yet, before the
        // conversations are shown.
        if (!InternDatas.existKey("dnd_list")) {
            ConversationManagePresenter.getInstance().loadDoNotDisturbList();
        }
        presenter.showRecentConvs();

    }
}
