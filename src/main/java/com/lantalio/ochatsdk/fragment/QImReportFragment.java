/*
 * Shows a form for reporting one chat message and sends the report over TCP. The session id and
 * message id come from the fragment's bundle in onCreate. onActivityCreated then loads the reason
 * strings, finds the views and wires the listeners, in that order. The user picks one reason, may
 * add up to 200 characters of text and must tick the notice checkbox. The commit button checks
 * these inputs, sends a ReportMessage and reacts to the ack, a business error or a network error.
 * The shared type array records which reason row is checked between list taps and the commit
 * click.
 */
package com.lantalio.ochatsdk.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.adapter.ReportTypesAdapter;
import com.lantalio.ochatsdk.net.TcpRequestHelper;
import com.lantalio.ochatsdk.net.tcpmodel.rec.ReportMessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.send.ReportMessage;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.IMKeyboardChangedListener;
import com.lantalio.qimsdk.ui.fragment.QImBaseFragment;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.ToastCompat;

import java.util.ArrayList;

/**
 * 消息举报
 */
public class QImReportFragment extends QImBaseFragment {
    /**
     * Bundle keys that callers use to pass the reported session id and message id into this
     * fragment.
     */
    public static final String REPORT_SID = "report_sid";
    public static final String REPORT_MSG_ID = "report_msg_id";

    /**
     * Row height used by measureListView when the adapter returns no row view.
     */
    public static final int DEFAULT_HEIGHT = 88;

    private ListView mListView;
    private Button mBtnCommit;
    private EditText mEdit;
    private TextView mEditNotice;
    private TextView mBtnNotice;
    private CheckBox mCheckNoticeReaded;
    private RelativeLayout mRlInput;
    private ScrollView mScrollView;
    private ArrayList<String> mReportTypes;
    private FragmentManager mFragmentManager;

    private TcpRequestHelper tcpRequestHelper;

    private String mSId;
    private long mMsgId;
    private int mMsgType;

    private View rootView;

    /**
     * When myBundle is null, mSId stays null and mMsgId stays 0, and the report is still sent with
     * those values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != myBundle) {
            mSId = myBundle.getString(REPORT_SID);
            mMsgId = myBundle.getLong(REPORT_MSG_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Full width but content height, so the form is only as tall as its parts and can scroll
        // when the keyboard opens.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView = onCreateViewWithTitleBar(inflater, container, R.layout.pub_imsdk_activity_report, params);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before any listener is wired, so a commit click always finds a helper; onDestroy
        // uses it to cancel requests.
        tcpRequestHelper = new TcpRequestHelper(getContext(), getV4FragmentManager());

        setTitleBar(getString(R.string.pub_imsdk_report), true);
        // Must run before initReportListener, because the list adapter is built from mReportTypes.
        initReportData();
        initReportView();
        initReportListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending TCP requests, so no ack callback can run after the fragment is gone.
        tcpRequestHelper.getRemoteSvcProxy().cancelAll();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mBtnCommit)) {

            // Turns the selected row index into the report type by adding 1: row 0 sends type 1,
            // and with no selection type[1] is -1, giving 0.
            mMsgType = type[1] + 1;
            // The checks run in a fixed order, so with both inputs missing the user sees one
            // combined message rather than two toasts.
            if (!mCheckNoticeReaded.isChecked() && mMsgType < 1) {
                showToast("请选择投诉原因并阅读投诉须知");
                return;
            } else if (!mCheckNoticeReaded.isChecked()) {
                showToast("请阅读投诉须知");
                return;
            } else if (mMsgType < 1) {
                showToast("请选择投诉原因");
                return;
            }

            ReportMessage reportMsg = new ReportMessage();
            reportMsg.t = 50;
            reportMsg.uId = IMBusinessUtils.getImUid();
            reportMsg.sId = mSId;
            reportMsg.msgId = mMsgId;
            reportMsg.type = mMsgType;
            // The text may be empty; the text watcher keeps it at no more than 200 characters.
            reportMsg.descp = String.valueOf(mEdit.getText());
            tcpRequestHelper.getRemoteSvcProxy().sendTcpAsync(reportMsg,
                    tcpRequestHelper.new GenericPageTaskCallback<ReportMessageAck>(
                            ReportMessageAck.class, 1, true) {
                        @Override
                        protected void onDataArrive(ReportMessageAck reportAck) {
                            showToastWithTextCenter(getResources().getString(R.string.pub_imsdk_report_success));
                            // A successful report closes the whole hosting activity, not just this
                            // fragment.
                            getActivity().finish();
                        }

                        @Override
                        protected void handleBizError(final ReportMessageAck data) {
                            super.handleBizError(data);
                            // The toast is posted through the helper's dispatcher with the
                            // server's retMsg text.
                            tcpRequestHelper.runOnDispatcher(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(data.retMsg);
                                }
                            });
                        }

                        @Override
                        protected void onNetError() {
                            super.onNetError();
                            showToast("网络不给力，请稍后再试");
                        }
                    });
        }
    }

    /**
     * A long toast whose message text is centred when the toast exposes its TextView; getView can
     * return null, and then the default layout is kept.
     */
    private void showToastWithTextCenter(String content) {
        Toast toast = Toast.makeText(getActivity(), content, Toast.LENGTH_LONG);
        TextView toastTextView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (toastTextView != null) {
            toastTextView.setGravity(Gravity.CENTER);
        }
        ToastCompat.showToast(toast);
    }

    private void initReportData() {
        String[] reportTypes = getResources().getStringArray(R.array.pub_imsdk_report_type);
        mReportTypes = new ArrayList<>();
        for (int i = 0; i < reportTypes.length; i++) {
            mReportTypes.add(reportTypes[i]);
        }
        // Stored here but not read elsewhere in this class.
        mFragmentManager = getActivity().getSupportFragmentManager();
    }

    private void initReportView() {
        mBtnCommit = (Button) rootView.findViewById(R.id.pub_imsdk_commit);
        mEdit = (EditText) rootView.findViewById(R.id.pub_imsdk_descrp_edit);
        mListView = (ListView) rootView.findViewById(R.id.pub_imsdk_reason_list);
        mEditNotice = (TextView) rootView.findViewById(R.id.pub_imsdk_edit_notice);
        mBtnNotice = (TextView) rootView.findViewById(R.id.pub_imsdk_report_notice_readed);
        mCheckNoticeReaded = (CheckBox) rootView.findViewById(R.id.pub_imsdk_report_check_notice_readed);
        mRlInput = (RelativeLayout) rootView.findViewById(R.id.pub_imsdk_rl_input);

        mScrollView = (ScrollView) rootView.findViewById(R.id.pub_imsdk_report_scroll);
        // When the root sits in a FrameLayout, that parent is made wrap-content too, so the parent
        // does not stretch the form to full height.
        View parent = (View) rootView.getParent();
        if (null != parent && parent instanceof FrameLayout) {
            parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void initReportListener() {
        if (!CheckUtils.isEmpty(mBtnCommit)) {
            mBtnCommit.setOnClickListener(this);
        }
        if (!CheckUtils.isEmpty(mEdit)) {
            mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // For example, at 180 characters the notice reads 20 left. A paste that goes
                    // past 200 cuts the tail at index 200; that edit fires this watcher again with
                    // length 200, which shows 0 left.
                    if (editable.length() <= 200) {
                        mEditNotice.setText("还可再输入" + (200 - editable.length()) + "字");
                    } else {
                        showToast("您最多可输入200个字");
                        mEdit.getText().delete(200, editable.length());
                    }
                }
            });
        }
        // Both slots start at -1, meaning no reason is chosen, which onClick turns into type 0.
        type[1] = -1;
        type[0] = -1;
        if (!CheckUtils.isEmpty(mListView)) {
            // The list is sized to fit all its rows right after the adapter is set, because it
            // sits inside the ScrollView.
            mListView.setAdapter(new ReportTypesAdapter(getContext(), mReportTypes));
            measureListView();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.pub_imsdk_report_checkBox);
                    // A tap toggles the row's own checkbox, so tapping the checked row again
                    // clears the selection.
                    checkBox.setChecked(!checkBox.isChecked());
                    if (checkBox.isChecked()) {
                        type[1] = i;
                        // Single choice: checking row 4 after row 2 unchecks child 2 and leaves
                        // type as [4, 4]. Clearing the checked row resets both slots to -1.
                        if (-1 != type[0]) {
                            CheckBox checkBox1 = (CheckBox) mListView.getChildAt(type[0]).findViewById(R.id.pub_imsdk_report_checkBox);
                            checkBox1.setChecked(false);
                            type[0] = i;
                        } else {
                            type[0] = i;
                        }
                    } else {
                        type[1] = type[0] = -1;
                    }
                }
            });
        }
        if (!CheckUtils.isEmpty(mBtnNotice)) {
            // Only the words 投诉须知 in the notice text become a link.
            setTextClickable(mBtnNotice, getString(R.string.pub_imsdk_report_readed_notice), "投诉须知");
        }

        if (!CheckUtils.isEmpty(mRlInput)) {
            IMKeyboardChangedListener.setListenerToActivity(getActivity(), new IMKeyboardChangedListener.OnKeyBoardChangedListener() {
                @Override
                public void onKeyBoardShow(int height) {
                    // keyboardHeight is the screen height minus the reported height. The form
                    // scrolls by the input's bottom edge minus that value. For example, a 1920
                    // screen, a reported 800 and an input bottom at 1300 give 1120 and a scroll of
                    // 180.
                    int ScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    int keyboardHeight = ScreenHeight - height;
                    int[] location = new int[2];
                    mRlInput.getLocationOnScreen(location);
                    if (!CheckUtils.isEmpty(mScrollView) && mScrollView instanceof ScrollView) {
                        int bottom = location[1] + mRlInput.getMeasuredHeight();
                        mScrollView.smoothScrollBy(0, bottom - keyboardHeight);
                        mRlInput.getLocationOnScreen(location);
                    }
                }

                @Override
                public void onKeyBoardHide(int height) {

                }
            });
        }
    }

    /**
     * Sets the list to a fixed height: row height × count plus divider height × (count − 1). For
     * example, 5 rows of 88 with 1-pixel dividers give 440 + 4 = 444.
     */
    private void measureListView() {
        if (CheckUtils.isEmpty(mListView)) {
            return;
        }
        int totalHeight;
        ListAdapter listAdapter = mListView.getAdapter();
        if (CheckUtils.isEmpty(listAdapter)) {
            return;
        }
        int count = listAdapter.getCount();
        // Only row 0 is inflated, and its layout height is used for every row.
        View listItem = listAdapter.getView(0, null, mListView);
        if (null != listItem) {
            int itemHeight = listItem.getLayoutParams().height * count;
            int deviderHeight = mListView.getDividerHeight() * (count - 1);
            totalHeight = itemHeight + deviderHeight;
        } else {
            int itemHeight = DEFAULT_HEIGHT * count;
            int deviderHeight = mListView.getDividerHeight() * (count - 1);
            totalHeight = itemHeight + deviderHeight;
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight;
        mListView.setLayoutParams(params);
    }

    private void setTextClickable(TextView noticeBut, String text, String clickText) {
        // A null or blank clickText leaves the TextView untouched.
        if (null == clickText || clickText.trim().equals("")) {
            return;
        }
        // The span covers the first occurrence of clickText in text and is drawn without underline
        // in a fixed colour.
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startShowNoticec();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setARGB(255, 0x1b, 0xa9, 0xba);
            }
        }, text.indexOf(clickText), text.indexOf(clickText) + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeBut.setText(spanString);
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach its onClick.
        noticeBut.setMovementMethod(LinkMovementMethod.getInstance());
        noticeBut.setTextSize(16);
    }

    /**
     * Opens the report notice screen that the checkbox asks the user to read.
     */
    private void startShowNoticec() {
        startFragment(QImReportNoticeFragment.class);
    }

    // [0]: position of the checked row, [1]: selected report type index
    final int type[] = new int[2];

}
