/*
 * Binds a received file message. onBind parses msgInfo as TransitFileJSON to show the file name,
 * size and an icon picked from the name's extension. Tapping the content area opens
 * DownLoadFileActivity with the whole UiMessage passed as the serializable extra "file_message".
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.structs.TransitFileJSON;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.DownLoadFileActivity;
import com.lantalio.qimsdk.utils.FileTypeUtil;
import com.lantalio.qimsdk.views.CHorizontalProgressBar;

public class FileMessageRevContentViewHolder extends NormalSendMessageContentViewHolder {

    ImageView fileIconView;
    TextView fileNameView;
    TextView fileSizeView;
    View divider;
    CHorizontalProgressBar progressBar;
    LinearLayout contentLayout;

    /**
     * The constructor's ConversationActivity, kept as a plain Activity for starting the download
     * screen.
     */
    Activity activity;

    public FileMessageRevContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View view) {
        super(activity, adapter, view);
        this.activity = activity;
        fileNameView = (TextView) itemView.findViewById(R.id.pub_imsdk_file_name);
        fileSizeView = (TextView) itemView.findViewById(R.id.pub_imsdk_file_size);
        fileIconView = (ImageView) itemView.findViewById(R.id.pub_imsdk_file_icon);
        divider = itemView.findViewById(R.id.pub_imsdk_conversation_line);
        progressBar = (CHorizontalProgressBar) itemView.findViewById(R.id.pub_imsdk_file_progress);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.pub_imsdk_file_content_layout);
    }

    @Override
    protected void onBind(final UiMessage uiMessage) {
        if (uiMessage == null || TextUtils.isEmpty(uiMessage.msgInfo)) {
            return;
        }
        // The listener is set before parsing, so the area opens the download screen even when the
        // JSON yields null.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DownLoadFileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("file_message", uiMessage);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        TransitFileJSON fileJSON = JsonUtils.getGson().fromJson(uiMessage.msgInfo, TransitFileJSON.class);
        if (fileJSON != null) {
            // Default icon, used when the name has no usable extension.
            int typeIcon = R.drawable.pub_imsdk_icon_zip_video;
            // Only a dot after the first character counts. "report.pdf" gives the suffix "pdf",
            // while ".profile" (dot at index 0) and "README" (no dot) keep the default icon.
            if (fileJSON.FileName.lastIndexOf(".") > 0) {
                typeIcon = FileTypeUtil.getInstance().getFileTypeBySuffix(fileJSON.FileName.substring(fileJSON.FileName.lastIndexOf(".") + 1));
            }
            fileIconView.setImageResource(typeIcon);
            fileNameView.setText(fileJSON.FileName);
            // FileSize is shown as the string the JSON holds, with no formatting here.
            fileSizeView.setText(fileJSON.FileSize);
        }
    }
}
