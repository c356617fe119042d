/*
 * Shows a user's profile screen. It resolves the target jid from the fragment arguments, finds the
 * widgets and lets a QchatPersonalInfoPresenter fill them through view callbacks such as
 * setUserId, setNickName and setUpdateResult. The presenter is created in onCreate, registered as
 * gravatar and personal-info view in initViews, and asked to load data in onActivityCreated and
 * again on each onStart. Callbacks post UI work to a main-looper Handler. While started, a nested
 * EventBus listener blurs the header behind a newly fetched avatar for the shown jid. localJid is
 * shared state: getUserName and getCheckedUserId read it, and setUserId overwrites it.
 */
package com.lantalio.imsdk.fragment;

import com.lantalio.patch.BaseFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.activity.QimImageBrowersingActivity;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.FacebookImageUtil;
import com.lantalio.imsdk.core.permission.PermissionCallback;
import com.lantalio.imsdk.core.presenter.ICheckFriendPresenter;
import com.lantalio.imsdk.core.presenter.IPersonalInfoPresenter;
import com.lantalio.imsdk.core.presenter.impl.QchatPersonalInfoPresenter;
import com.lantalio.imsdk.core.presenter.view.ICheckFriendsView;
import com.lantalio.imsdk.core.presenter.view.IGravatarView;
import com.lantalio.imsdk.core.presenter.view.IPersonalInfoView;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.qimsdk.base.utils.graphics.BitmapHelper;
import com.lantalio.imsdk.core.util.graphics.ImageUtils;
import com.lantalio.imsdk.core.util.graphics.MyDiskCache;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.tools.ToastCompat;

public class PersonalInfoFragment extends BaseFragment implements
        PermissionCallback,
        ICheckFriendsView,
        IGravatarView,
        IPersonalInfoView{
    /**
     * Created once with the fragment, so the same instance is registered in onStart and
     * unregistered in onStop.
     */
    HandlePersonalEvent handlePersonalEvent = new HandlePersonalEvent();
    TextView user_id, operation_btn, cloud_record_of_chat, add_or_del_buddy, my_qrcode, commentText;
    SimpleDraweeView user_gravatar;
    LinearLayout bottom_container;
    RelativeLayout rl_header;
    LinearLayout ll_dept;
    IPersonalInfoPresenter presenter;
    /**
     * Becomes true only when the shown profile is the signed-in user's; it hides the operation
     * button and skips the friend check.
     */
    boolean isHideBtn;
    String localJid;
    /**
     * Bound to the main looper so callbacks can post view updates that then run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    ProgressDialog progressDialog;
    /**
     * Path returned to the presenter by getGravatarPath; reset to empty whenever an update result
     * arrives in Qtalk mode.
     */
    private String selGravatarPath;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, R.layout.pub_imsdk_activity_personal_info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onActivityCreated, so it already exists when initViews wires it to
        // this fragment.
        presenter = new QchatPersonalInfoPresenter();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefers the userId argument and falls back to the bare form of the jid argument when
        // userId is empty or absent; either way userId2Jid normalizes the result.
        localJid = myBundle.getString("userId");
        if (TextUtils.isEmpty(localJid)) {
            localJid = QtalkStringUtils.parseBareJid(myBundle.getString("jid"));
        }
        localJid = QtalkStringUtils.userId2Jid(localJid);
        setTitleBar("", true);

        // initViews must run before loadPersonalInfo, since it finds the widgets the callbacks
        // write to and registers this fragment as the presenter's view.
        initViews();
        presenter.loadPersonalInfo();
    }

    void initViews() {
        // Views are looked up in the host activity's hierarchy rather than a returned root view.
        user_gravatar = (SimpleDraweeView) getActivity().findViewById(R.id.pub_imsdk_user_gravatar);
        ll_dept = (LinearLayout) getActivity().findViewById(R.id.pub_imsdk_ll_dept);
        bottom_container = (LinearLayout) getActivity().findViewById(R.id.pub_imsdk_bottom_container);
        rl_header = (RelativeLayout) getActivity().findViewById(R.id.pub_imsdk_rl_header);
        user_id = (TextView) getActivity().findViewById(R.id.pub_imsdk_user_id);
        operation_btn = (TextView) getActivity().findViewById(R.id.pub_imsdk_operation_btn);

        cloud_record_of_chat = (TextView) getActivity().findViewById(R.id.pub_imsdk_cloud_record_of_chat);
        add_or_del_buddy = (TextView) getActivity().findViewById(R.id.pub_imsdk_add_or_del_buddy);
        // With friend support off the add/remove row stays hidden for every profile.
        if (!Constants.CLIENT_SUPPORT_FRIEND) {
            add_or_del_buddy.setVisibility(View.GONE);
        }
        my_qrcode = (TextView) getActivity().findViewById(R.id.pub_imsdk_my_qrcode);
        commentText = (TextView) getActivity().findViewById(R.id.pub_imsdk_comment_txt);
        presenter.setGravatarView(this);
        presenter.setPersonalInfoView(this);
        // These three rows start hidden for every profile; commentText is hidden again below for
        // non-Qtalk builds.
        cloud_record_of_chat.setVisibility(View.GONE);
        commentText.setVisibility(View.GONE);
        my_qrcode.setVisibility(View.GONE);

        // Own-profile test. The current user id must match the local part exactly. The progress
        // dialog is created only on this path.
        if (!TextUtils.isEmpty(localJid) && QtalkStringUtils.parseLocalpart(localJid).equals(CurrentPreference.getInstance().getUserId())) {
            isHideBtn = true;
            bottom_container.setVisibility(View.VISIBLE);
            initProgressDialog();
        }
        // isHideBtn only becomes true in the block above, so the button is hidden exactly for the
        // signed-in user's own profile.
        if (isHideBtn) {
            operation_btn.setVisibility(View.GONE);
        }
        user_gravatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Outside Qtalk mode the department row is hidden as well.
        if(!CurrentPreference.isQtalk){
            ll_dept.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
        }
        // The presenter is cast to ICheckFriendPresenter, so the presenter created in onCreate has
        // to implement it; the friend check runs only for other users' profiles.
        if (!isHideBtn) {
            ((ICheckFriendPresenter) presenter).checkFriend();
        }
    }


    @Override
    public void responsePermission(int requestCode, boolean allPermissionGranted) {

    }


    @Override
    public void onStart() {
        super.onStart();
        if (handlePersonalEvent != null) {
            EventBus.getDefault().register(handlePersonalEvent);
        }
        // Runs on every start, so returning to the screen refreshes the data; on first display it
        // follows the load already made in onActivityCreated.
        presenter.loadPersonalInfo();
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, pairing with the registration in onStart so events stop
        // while the fragment is not visible.
        EventBus.getDefault().unregister(handlePersonalEvent);
        super.onStop();
    }

    @Override
    public void setCheckResult(boolean isFriend) {

    }




    @Override
    public void setUserId(final String userId) {
        // Empty ids are ignored and the jid from the arguments is kept. Otherwise localJid changes
        // at once on the calling thread, while the label waits for the main thread.
        if (TextUtils.isEmpty(userId)) return;
        localJid = QtalkStringUtils.userId2Jid(userId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                user_id.setText(QtalkStringUtils.parseLocalpart(userId));
            }
        });
    }

    @Override
    public void setDeptName(String deptName) {
    }

    @Override
    public SimpleDraweeView getImagetView() {
        return user_gravatar;
    }

    @Override
    public void setNickName(final String nick) {
        // An empty nick leaves the title bar unchanged; otherwise the title is set on the main
        // thread.
        if (TextUtils.isEmpty(nick)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getTitleBar().setTitle(nick);
            }
        });
    }

    @Override
    public String getUserName() {
        return localJid;
    }


    @Override
    public void setUpdateResult(final boolean result) {
        // The result is handled only in Qtalk mode; in other builds the call does nothing.
        if (CurrentPreference.isQtalk) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears the pending path and closes the spinner before reporting, whether the
                    // update succeeded or not; progressDialog is null on other users' profiles,
                    // hence the check.
                    selGravatarPath = "";
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast toast = null;
                    if (result) {
                        // On success the avatar is reloaded and GravantarChanged is posted to the
                        // EventBus for any subscribers.
                        presenter.loadGravatar(false);
                        EventBus.getDefault().post(new EventBusEvent.GravantarChanged());
                        toast = Toast.makeText(getActivity(), getString(R.string
                                .pub_imsdk_mm_gravantar_update_success), Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(getActivity(), getString(R.string
                                .pub_imsdk_mm_gravantar_update_failure), Toast.LENGTH_LONG);
                    }
                    ToastCompat.showToast(toast);
                }
            });
        }
    }

    @Override
    public void setLargeGravatarInfo(String imageUrl, String subDir, String imageLoading) {
        // Opens the image browser, passing the three values through unchanged under the keys
        // image_url, image_loading and sub_dir.
        Intent intent = new Intent(getActivity(), QimImageBrowersingActivity.class);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("image_loading", imageLoading);
        intent.putExtra("sub_dir", subDir);

        startActivity(intent);
    }


    @Override
    public String getGravatarPath() {
        return selGravatarPath;
    }


    /**
     * Created only on the own-profile path in initViews; touches outside do not dismiss it and it
     * shows an indeterminate spinner.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("更新头像");
        progressDialog.setMessage("正在更新....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public String getCheckedUserId() {

        // Same value as getUserName, so the friend check targets the jid currently shown.
        return localJid;
    }


    /**
     * Non-static inner class, so its handler reads the fragment's current localJid and rl_header
     * when an event arrives.
     */
    class HandlePersonalEvent {
        public void onEvent(EventBusEvent.GravtarGot gravtarGot) {
            // Ignores avatars for other jids; the event jid has to be in the same form as localJid
            // to match.
            if (gravtarGot.jid != null && gravtarGot.jid.equals(localJid)) {
                // Tries the small file in the disk cache first; when decoding returns null the
                // bitmap is fetched through FacebookImageUtil instead.
                Bitmap bitmap = BitmapHelper.decodeFile(MyDiskCache.getSmallFile(gravtarGot.murl).getPath());
                if (bitmap == null) {
                    FacebookImageUtil.getBitmapByUrl(gravtarGot.murl, ImageRequest.CacheChoice.SMALL,
                            getContext(), new FacebookImageUtil.GetBitampCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    // Blurs the fetched bitmap into the header background.
                                    ImageUtils.blur(bitmap,rl_header);
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                } else {
                    ImageUtils.blur(bitmap,rl_header);
                    // The cached bitmap is recycled right after the call, so blur has to finish
                    // with it before returning.
                    bitmap.recycle();
                }
            }
        }
    }
}
