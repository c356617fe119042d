/*
 * A file entry showing a name, a size and an icon. The constructor inflates the layout and caches
 * the three children; the setters write caller-formatted strings into the text views, and the icon
 * view is handed out for the caller to configure.
 */
package com.lantalio.imsdk.view.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.imsdk.view.IconView;

public class ReceiveFileView extends RelativeLayout{

    TextView fileName;
    TextView fileSize;
    IconView fileIcon;

    public ReceiveFileView(Context context) {
        this(context, null);
    }

    public ReceiveFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ReceiveFileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pub_imsdk_item_file_view, this, true);

        fileName = (TextView)findViewById(R.id.pub_imsdk_file_name);
        fileSize = (TextView)findViewById(R.id.pub_imsdk_file_size);
        fileIcon = (IconView)findViewById(R.id.pub_imsdk_file_icon);
    }

    public void setFileName(String name){
        fileName.setText(name);
    }

    public void setFileSize(String size){
        fileSize.setText(size);
    }

    /**
     * No setter exists for the icon, so callers style it through this reference.
     */
    public IconView getFileIcon(){
        return fileIcon;
    }
}
