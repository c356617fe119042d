/*
 * Dialog that shows the uid, cid and milestone strings passed in its arguments. One button copies
 * all three to the clipboard and another closes the dialog, and both dismiss it; touches outside
 * it do not cancel it. Without arguments it logs an error and supplies no content view.
 */
package com.lantalio.atom.uc.maze;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantalio.atom.uc.R;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

/**
 * 隐藏页面，可以查看到用户cid，uid
 */
public class ColorEggsCidUidFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested here because a window feature has to be set before the dialog gets its
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Inflated with no parent because the dialog supplies the container.
        View view = inflater.inflate(R.layout.atom_uc_color_eggs_cid_uid, null);
        TextView tvUid = (TextView) view.findViewById(R.id.atom_uc_color_uid);
        TextView tvCid = (TextView) view.findViewById(R.id.atom_uc_color_cid);
        TextView tvMileStone = (TextView) view.findViewById(R.id.atom_uc_color_milestone);
        TextView tvClip = (TextView) view.findViewById(R.id.atom_uc_clip);
        TextView tvClose = (TextView) view.findViewById(R.id.atom_uc_close);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key still yields text such as "uid: null", since string concatenation
            // prints null.
            final String uidText = "uid: " + bundle.getString("colorEggsUid");
            final String cidText = "cid: " + bundle.getString("colorEggsCid");
            final String milestoneText = "milestone: " + bundle.getString("colorEggsMilestone");
            tvUid.setText(uidText);
            tvCid.setText(cidText);
            tvMileStone.setText(milestoneText);
            tvClip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The three labels are joined with a tab and a space into one clipboard
                    // string.
                    cmb.setText(uidText + "\t " + cidText + "\t " + milestoneText);
                    ToastCompat.showToast(Toast.makeText(getContext(), "已复制到剪切版", Toast.LENGTH_SHORT));
                    // The dialog closes right after copying, leaving the toast as the feedback.
                    ColorEggsCidUidFragment.this.dismiss();
                }
            });

            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorEggsCidUidFragment.this.dismiss();
                }
            });
        } else {
            // Returning null leaves the dialog without a content view.
            QLog.e("ColorEggsCidUidFragment bundle is null !");
            return null;
        }
        return view;
    }
}
