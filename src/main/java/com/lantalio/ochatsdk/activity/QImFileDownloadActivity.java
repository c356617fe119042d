/*
 * Previews a file attached to a chat message and moves it through three screen states: before
 * download, downloading and downloaded. onCreate reads the serialized "message" extra for the file
 * name, size, thumbnail URL and file URL, then builds the views. If a local copy already exists it
 * goes straight to the downloaded state. Otherwise, files above 500 KB wait for the download
 * button and smaller ones start downloading at once. A FileLoadTask drives the progress views and
 * its callbacks switch the state. Opening the file picks a viewer intent by matching the path's
 * ending against resource arrays.
 */
package com.lantalio.ochatsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.qimsdk.ui.activity.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.download.FileLoadTask;
import com.lantalio.ochatsdk.util.download.OpenFilesTool;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.File;

/**
 * 文件下载预览
 */
public class QImFileDownloadActivity extends QImBaseFlipActivity {

    private Button mDownButton; // 下载按钮
    private QImSimpleDraweeView mFileImageView;
    private ImageView mCancelImageView; // 取消按钮
    private TextView mProgressTextView, adreadyDownText;// 下载进度
    /**
     * Taken from the message's file info; isAbove500 divides it by 1024, treating it as bytes.
     */
    private int mFileSize;
    private TextView mOpenText, fileNameText;

    private ProgressBar mProgressBar;
    private String mFileUrl;
    private QImMessage.FileInfo mFileInfo;
    private String mImgUrl;
    private String mFileName;
    /**
     * Set only by isDownLoad as a side effect; openFile reads it, which works because onCreate
     * always calls isDownLoad before the open button can be tapped.
     */
    private String mFilePath;
    /**
     * Latest download task, kept so the cancel button can stop it; startDownload replaces it each
     * time.
     */
    private FileLoadTask mLoadTask;

    private QImMessage mMessage;
    
    /**
     * One toast reused for messages on this screen, created lazily by whichever of onError or
     * openFile runs first.
     */
    private Toast mToast;
    /**
     * These three values pick which controls viewControl shows.
     */
    private static int DOWNLOADING = 1; // 正在下载
    private static int BEFORE_DOWNLOAD_STATE = 0;
    private static int AFTER_DOWNLOAD = 2;
    private QImTitleBarItem shareTitleIcon;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_imsdk_layout_file_download_activity);
        // Missing extras, a missing message or missing file info leave the file fields null and
        // the size 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mMessage = (QImMessage) bundle.getSerializable("message");
            if (mMessage != null) {
                if (mMessage.fileInfo != null) {
                    mFileInfo = mMessage.fileInfo;
                    mFileName = baseFileName(mFileInfo.name);
                    mFileSize = mFileInfo.size;
                    mImgUrl = mFileInfo.imgurl;// 图片
                    mFileUrl = mFileInfo.fileurl;// 路径
                }
            }
        }

        initView();
        if (isDownLoad()) {
            viewControl(AFTER_DOWNLOAD);
        }
        else {
            if (isAbove500(mFileSize)) {
                viewControl(BEFORE_DOWNLOAD_STATE);
            } else {
                // 下载
                startDownload();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 是否有本地文件，本地已下载
    private boolean isDownLoad() {
        // For a file named report.pdf the path is the app file directory followed by
        // /imdown/report.pdf; the file merely existing counts as downloaded, and its size is not
        // compared.
        mFilePath = Storage.getAppFileDir(getContext()) + "/imdown/" + mFileName;
        File file = new File(mFilePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 初始化相关的View控件
     */
    private void initView() {
        mDownButton = (Button) findViewById(R.id.down_button);// 下载按钮
        mProgressTextView = (TextView) findViewById(R.id.download_text);
        mProgressBar = (ProgressBar) findViewById(R.id.down_progressbar);
        mCancelImageView = (ImageView) findViewById(R.id.cancel_button);
        mFileImageView = (QImSimpleDraweeView) findViewById(R.id.file_img_imageview);
        mOpenText = (TextView) findViewById(R.id.open_button);
        fileNameText = (TextView) findViewById(R.id.file_name_text);
        adreadyDownText = (TextView) findViewById(R.id.already_down_text);

        // The activity handles these clicks itself, and onClick tells them apart by view identity.
        mDownButton.setOnClickListener(this);
        mCancelImageView.setOnClickListener(this);
        mOpenText.setOnClickListener(this);

        fileNameText.setText(mFileName);
        // 加载缩略图
        ImageUtils.imageLoadByUrlWithPlaceHolder(mImgUrl, mFileImageView, R.drawable.pub_imsdk_file_default);
        // 右边标题分享
        shareTitleIcon = new QImTitleBarItem(this);
        shareTitleIcon.setOnClickListener(this);
        setTitleBar("文件预览", true, new QImTitleBarItem[] { shareTitleIcon });
    }

    /**
     * 按下载状态切换控件的显示
     * 
     * @param type 下载状态
     */
    private void viewControl(int type) {

        if (type == BEFORE_DOWNLOAD_STATE) {// 文件下载前
            mDownButton.setVisibility(View.VISIBLE);
            mProgressTextView.setVisibility(View.GONE);
            mOpenText.setVisibility(View.GONE);
            mCancelImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            adreadyDownText.setVisibility(View.GONE);
        }

        if (type == DOWNLOADING) {// 文件下载中
            mCancelImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressTextView.setVisibility(View.VISIBLE);
            mDownButton.setVisibility(View.GONE);
            mOpenText.setVisibility(View.GONE);
            adreadyDownText.setVisibility(View.GONE);
        }

        if (type == AFTER_DOWNLOAD) {// 文件下载后
            mOpenText.setVisibility(View.VISIBLE);
            adreadyDownText.setVisibility(View.VISIBLE);
            mProgressTextView.setVisibility(View.GONE);
            mCancelImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mDownButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns to the download button state even when no task has been created, so the user can
        // start again.
        if (v == mCancelImageView) {
            if (null != mLoadTask) {
                mLoadTask.cancel(); // 取消下载
            }
            viewControl(BEFORE_DOWNLOAD_STATE);
        }
        // These checks are separate ifs, but the views are distinct objects, so at most one branch
        // runs per click.
        if (v == mDownButton) {
            startDownload();
        }
        if (v == mOpenText) {
            openFile(new File(mFilePath));
        }
        if (v == shareTitleIcon) {
            QLog.d("lex", "无用代码已删除");
        }
    }

    // 开始下载文件
    private void startDownload() {
        // The downloading state is shown first so the progress bar and text are visible before the
        // task updates them.
        viewControl(DOWNLOADING);
        // 下载异步任务
        mLoadTask = new FileLoadTask(mProgressBar, mProgressTextView) {
            @Override
            protected void onError() {
                if(mToast == null){
                    mToast=Toast.makeText(getApplicationContext(),"下载失败，请稍后再试",Toast.LENGTH_SHORT);
                }
                ToastCompat.showToast(mToast);
                viewControl(BEFORE_DOWNLOAD_STATE);
            }

            @Override
            protected void onFinish() {
                viewControl(AFTER_DOWNLOAD);
            }
        };
        // The task gets the file URL first and the base file name second.
        mLoadTask.execute(new String[] { mFileUrl, mFileName });
    }

    /**
     * Keeps only the last path element, so "docs/report.pdf" becomes "report.pdf" and the local
     * path sits directly under imdown.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Integer division truncates: a size of 512000 gives 500, which is not above 500, so it
     * downloads at once; 513024 gives 501 and waits for a tap.
     */
    private boolean isAbove500(int fileSize) {
        int size = fileSize / 1024;
        if (size > 500) {
            return true;
        }
        return false;

    }

    private void checkActivity(final Intent intent) {
        // resolveActivity returns null when no installed app can handle the intent; checking first
        // shows a message instead of letting startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showToast("无法打开此类文件");
        } else {
            startActivity(intent);
        }
    }

    // 打开文件的意图
    private void openFile(final File f) {
        // Created with empty text because every branch below sets its own message before showing
        // it.
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        // isFile is false for a missing path and for a directory, and both are reported as not a
        // file.
        if (f != null && f.isFile()) {
            // Matching is done on the full path string; the arrays are tried in the order below,
            // so an ending listed in two arrays uses the earlier intent.
            String name = f.toString();
            // 文件图片
            if (checkEndsWithInStringArray(name, getResources().getStringArray(R.array.fileEndingImage))) {
                checkActivity(OpenFilesTool.getImageFileIntent(f));
            }
            // 网页
            else if (checkEndsWithInStringArray(name, getResources().getStringArray(R.array.fileEndingWebText))) {
                checkActivity(OpenFilesTool.getHtmlFileIntent(f));
            }
            // apk包
            else if (checkEndsWithInStringArray(name, getResources().getStringArray(R.array.fileEndingPackage))) {
                checkActivity(OpenFilesTool.getApkFileIntent(f));
            }
            // 音频
            else if (checkEndsWithInStringArray(name, getResources().getStringArray(R.array.fileEndingAudio))) {
                checkActivity(OpenFilesTool.getAudioFileIntent(f));
            }
            // 视频
            else if (checkEndsWithInStringArray(name, getResources().getStringArray(R.array.fileEndingVideo))) {
                checkActivity(OpenFilesTool.getVideoFileIntent(f));
            }
            // txt类型
            else if (checkEndsWithInStringArray(name, getResources().getStringArray(R.array.fileEndingText))) {
                checkActivity(OpenFilesTool.getTextFileIntent(f));
            }
            // pdf类型
            else if (checkEndsWithInStringArray(name, getResources().getStringArray(R.array.fileEndingPdf))) {
                checkActivity(OpenFilesTool.getPdfFileIntent(f));
            }
            // word类型
            else if (checkEndsWithInStringArray(name, getResources().getStringArray(R.array.fileEndingWord))) {
                checkActivity(OpenFilesTool.getWordFileIntent(f));
            }
            // excel类型
            else if (checkEndsWithInStringArray(name, getResources().getStringArray(R.array.fileEndingExcel))) {
                checkActivity(OpenFilesTool.getExcelFileIntent(f));
            }
            // ppt类型
            else if (checkEndsWithInStringArray(name, getResources().getStringArray(R.array.fileEndingPPT))) {
                checkActivity(OpenFilesTool.getPPTFileIntent(f));
            }
            // 其它
            else {
                mToast.setText("无法打开，请安装相应的软件！");
                ToastCompat.showToast(mToast);
            }

        } else {
            mToast.setText("对不起，这不是文件！");
            ToastCompat.showToast(mToast);
        }
    }

    /**
     * A linear scan that returns true on the first entry the text ends with; endsWith is
     * case-sensitive, so an entry ".pdf" does not match "A.PDF", and an empty array gives false.
     */
    private boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
        for (String aEnd : fileEndings) {
            if (checkItsEnd.endsWith(aEnd))
                return true;
        }
        return false;
    }

}
