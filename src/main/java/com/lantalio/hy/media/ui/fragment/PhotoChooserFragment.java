/*
 * Grid page where the user ticks images from the host's list, toggles the origin-size option,
 * previews the picks and confirms them. It must be hosted by PhotoSelectorActivity: it casts to
 * that class for shared data, and onAttach requires OnChooserPageListener. Confirming shows a
 * progress dialog, and ImagePickersHelper builds the result Intent in a callback; the host then
 * gets RESULT_OK and finishes. Preview opens for a result: OK finishes with the preview's extras,
 * and cancel restores the selection and origin state.
 */
package com.lantalio.hy.media.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.hy.base.R;
import com.lantalio.hy.media.ImagePickersData;
import com.lantalio.hy.media.ImagePickersHelper;
import com.lantalio.hy.media.adapter.PhotoChooserAdapter;
import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.media.ui.PhotoPreviewActivity;
import com.lantalio.hy.media.ui.PhotoSelectorActivity;
import com.lantalio.hy.media.utils.PictureFactory;
import com.lantalio.hy.media.utils.QavUtils;
import com.lantalio.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/** 照片选择页**/
public class PhotoChooserFragment extends QFragment implements View.OnClickListener, PhotoChooserAdapter.ImageCountChangeListener {

    private View contentView;
    private GridView gridview;
    /**
     * initData takes the activity's mTotalList object itself, so images the activity appends later
     * are in this list.
     */
    private List<ImageDataInfo> mImageInfos;

    private Button sureBtn;
    private TextView previewBtn;

    //当前已经选择的图片
    private List<ImageDataInfo> selectedList;
    //当前最多存储数量
    private int mMaxImageNum;
    /**
     * State 1 hides the origin row; the checkbox sets 2 when checked and 3 when unchecked.
     */
    private int imageOriginState;
    private ImagePickersData imagePickersData;

    private TextView backBtn;

    /**
     * Matched in onActivityResult to recognise the preview's reply.
     */
    public static final int REQUEST_CODE_PREVIEW_ACTIVITY = 200;

    //selectorActivity向该fragment传递的接口参数
    private OnChooserPageListener mListener;

    private PhotoChooserAdapter mAdapter;
    private QProgressDialogFragment qProgressDialogFragment;

    //原图选择//
    private LinearLayout originPicContainer;
    private CheckBox originPicCheckBox;
    private TextView originPictureSizeTv;

    /**
     * 新建chooser页，所有参数由外部构建，保证上下文统一
     */
    public static PhotoChooserFragment newInstance(ImagePickersData imagePickersData, int imageOriginState) {
        // These values are held only in fields, not in an arguments bundle, so they exist only on
        // the instance built here; a copy the system recreates takes them from its host in
        // initData.
        PhotoChooserFragment fragment = new PhotoChooserFragment();
        fragment.imagePickersData = imagePickersData;
        fragment.imageOriginState = imageOriginState;
        fragment.mMaxImageNum = imagePickersData.getMaxImageNum();
        return fragment;
    }

    public int getImageOriginState() {
        return imageOriginState;
    }

    public ImagePickersData getImagePickersData() {
        return imagePickersData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        //选择页展示埋点
        QavUtils.qavPhotoConfirm("list", "show");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.pub_hy_photo_multi_photo_chooser_page, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initData must come first, because initView hands mImageInfos, selectedList and
        // mMaxImageNum to the adapter.
        super.onActivityCreated(savedInstanceState);
        //步骤1 初始化数据
        initData();
        //步骤2 初始化view
        initView();
    }

    private void initData() {
        if (getActivity() == null) {
            return;
        }
        mImageInfos = ((PhotoSelectorActivity) getActivity()).getTotalList();
        selectedList = ((PhotoSelectorActivity) getActivity()).getSelectedList();
        // Values set by newInstance take priority; the host's values are used only when they are
        // absent.
        if (imagePickersData == null) {
            imagePickersData = ((PhotoSelectorActivity) getActivity()).getImagePickersData();
            imageOriginState = ((PhotoSelectorActivity) getActivity()).getImageOriginState();
            mMaxImageNum = imagePickersData.getMaxImageNum();
        }
    }

    /**
     * 处理图片数据成功后的跳转
     *
     * @param selectedImages
     */
    private void setResultAndFinish(List<ImageDataInfo> selectedImages, boolean isOriginImg) {
        // The dialog is shown before the asynchronous result work and dismissed in the callback.
        showLoading(getActivity());
        imagePickersData.setSelectedImageList(selectedImages);
        // The callback receives the finished Intent and passes it to the Intent overload below,
        // which sets the result and closes the activity.
        ImagePickersHelper.fillIntentResult(getActivity(), imagePickersData, isOriginImg, new ImagePickersHelper.OnResultCallback() {
            @Override
            public void onResult(Intent data) {
                if (isSafeDismiss()) {
                    qProgressDialogFragment.dismiss();
                }
                setResultAndFinish(data);
            }

            // Skips dismiss when the dialog never got a manager, lost its activity, or that
            // activity is finishing.
            private boolean isSafeDismiss() {
                return qProgressDialogFragment != null && qProgressDialogFragment.getFragmentManager() != null
                        && qProgressDialogFragment.getActivity() != null && !qProgressDialogFragment.getActivity().isFinishing();
            }
        });
    }

    /**
     * 设置结果并关闭页面
     *
     * @param data
     */
    private void setResultAndFinish(Intent data) {
        if (getActivity() == null) {
            return;
        }
        // The result must be set before finish for the caller to receive it.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void showLoading(Context context) {
        FragmentManager fragmentManager = null;
        // Only a FragmentActivity host gets the dialog shown; otherwise it is created but not
        // shown, and isSafeDismiss returns false.
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
        qProgressDialogFragment = QProgressDialogFragment.newInstance("正在处理中...", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        if (fragmentManager != null) {
            qProgressDialogFragment.show(fragmentManager, "ProgressDialog");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PREVIEW_ACTIVITY) {
            // A reply without data is ignored, even when it is a cancel.
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                // Copies every extra from the preview's reply into the Intent returned to the
                // caller.
                Intent resultData = new Intent();
                resultData.putExtras(data);
                setResultAndFinish(resultData);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                //返回selectedList
                selectedList = data.getParcelableArrayListExtra("selectedList");
                // A missing "imageOriginal" extra gives 0.
                imageOriginState = data.getIntExtra("imageOriginal", 0);
                if (selectedList == null) {
                    return;
                }
                mAdapter.setSelectedList(selectedList);
                // Refreshes the buttons and checkbox from the restored state and pushes the
                // adapter's list to the host.
                onCountChange(selectedList.size());
            }
        }
    }

    private View empty;

    private void initView() {
        gridview = (GridView) contentView.findViewById(R.id.atom_browser_gridview);
        sureBtn = (Button) contentView.findViewById(R.id.atom_browser_btn_sure);
        previewBtn = (TextView) contentView.findViewById(R.id.atom_browser_btn_preview);
        empty = contentView.findViewById(android.R.id.empty);
        sureBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);
        originPicContainer = (LinearLayout) contentView.findViewById(R.id.pub_hy_picture_origin_container);
        originPicCheckBox = (CheckBox) contentView.findViewById(R.id.pub_hy_picture_origin_checkbox);
        originPictureSizeTv = (TextView) contentView.findViewById(R.id.pub_hy_picture_picker_orgin_picture_size_tv);
        originPicContainer.setOnClickListener(this);
        // The listener fires on user taps, on performClick from the row, and on setChecked calls
        // that actually change the box.
        originPicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                imageOriginState = b ? 2 : 3;
                //更新原图icon及大小
                updateOriginTv(b);
                if (mListener != null) {
                    mListener.onOriginBtnStateChange(imageOriginState);
                }
            }
        });

        //降级状态时隐藏原图选择
        ViewUtils.setOrGone(originPicContainer, imageOriginState != 1);

        //gridview
        final int cellSize = (int) ((getResources().getDisplayMetrics().widthPixels - gridview.getPaddingLeft() - gridview.getPaddingRight() - getResources().getDimension(R.dimen.pub_hy_gridview_divider_line_width) * 3) / 4);
        gridview.setEmptyView(empty);
        // The cell side splits the width into 4 columns with 3 dividers. For example, 1080 px
        // width, 16 px padding per side and a 2 px divider give (1080 - 32 - 6) / 4 = 260 px.
        mAdapter = new PhotoChooserAdapter(this, mImageInfos, cellSize, (ArrayList<ImageDataInfo>) selectedList, mMaxImageNum, this);
        gridview.setAdapter(mAdapter);
        // A null selection counts as 0, which disables confirm and preview.
        onCountChange(selectedList != null ? selectedList.size() : 0);
    }

    private void updateOriginTv(boolean isOrigin) {
        if (isOrigin) {
            originPictureSizeTv.setText(PictureFactory.getOriginPictureSizeTxt(selectedList));
        } else {
            originPictureSizeTv.setText("");
        }
    }

    /**
     * Points the field at the new list and asks the adapter to redraw; before initView there is no
     * adapter to notify.
     */
    public void onDataSourceChange(List<ImageDataInfo> imageInfos) {
        this.mImageInfos = imageInfos;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.equals(sureBtn)) {
            QavUtils.qavPhotoConfirm("list", "click");
            //处理已选列表
            selectedList = mAdapter.getSelectedList();
            if (mListener != null) {
                //存储最后一个文件夹路径
                mListener.onSureBtnClick();
            }
            // State 3 (box unchecked) passes true as the origin flag; states 1 and 2 pass false.
            setResultAndFinish(selectedList, imageOriginState == 3);
        } else if (view.equals(previewBtn)) {
            //处理已选列表
            selectedList = mAdapter.getSelectedList();
            //进入预览模式，跳转到PhotoPreviewActivity
            PhotoPreviewActivity.startPreviewActivityForResult(this, 0, 1,
                    (ArrayList<ImageDataInfo>) selectedList, (ArrayList<ImageDataInfo>) selectedList, REQUEST_CODE_PREVIEW_ACTIVITY, imageOriginState, mMaxImageNum, imagePickersData);
        } else if (view.equals(originPicContainer)) {
            // performClick toggles the checkbox and runs its listener, so the whole row acts as
            // the checkbox.
            originPicCheckBox.performClick();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that lack the interface fail on attach with a RuntimeException.
        if (context instanceof OnChooserPageListener) {
            mListener = (OnChooserPageListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnChooserPageListener");
        }
    }


    @Override
    public void onCountChange(int count) {
        // With a count above zero the label gets the count appended, e.g. a count of 3 adds "(3)".
        String sureBtnText = getString(R.string.pub_hy_sure);

        if (count > 0) {
            sureBtnText = String.format(sureBtnText + "(%s)", count);
        }

        sureBtn.setText(sureBtnText);
        sureBtn.setEnabled(count > 0);
        previewBtn.setSelected(count > 0);
        previewBtn.setEnabled(count > 0);
        // setChecked runs the listener only when the checked state changes, so with state 1 and an
        // unchecked box, imageOriginState stays 1.
        originPicCheckBox.setChecked(imageOriginState == 2);
        //更新原图size
        updateOriginTv(imageOriginState == 2);

        // Needs mAdapter, so this method may run only after initView.
        selectedList = mAdapter.getSelectedList();
        if (mListener != null) {
            //更新SelectedList,来自于selectedAcitivity
            mListener.onSelectedListChange(selectedList);
        }
    }


    //selectorActivity向该fragment传递的接口参数
    public interface OnChooserPageListener {

        /***
         * 回调
         **/
        void onSureBtnClick();

        void onOriginBtnStateChange(int state);

        void onSelectedListChange(List<ImageDataInfo> selectList);

    }

}
