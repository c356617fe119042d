/*
 * Provides an IM test screen: the user fills in their own uid and a peer uid, then opens a chat
 * room through a scheme URL. The login button and the request-uid button each start an activity
 * for result. onActivityResult tells them apart by request code: 10086 reloads the own uid from
 * UCUtils, and 10000 fills the peer field from the returned "uid" extra. Views are looked up in
 * onActivityCreated, so the click and result handlers depend on that having run first.
 */
package com.lantalio.atom.uc.maze.im;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.maze.MazeSectionFragment;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.ViewUtils;

public class IMFragment extends MazeSectionFragment implements View.OnClickListener{
    private Button talkButton;
    private Button requestUidButton;
    private EditText peerUidInput;
    private EditText myUidInput;
    private Button loginButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container; the child views are looked up later, in
        // onActivityCreated.
        View mainView = inflater.inflate(R.layout.atom_uc_maze_im_main,
                container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myUidInput = (EditText) getView().findViewById(R.id.atom_uc_maze_im_my_uid);
        peerUidInput = (EditText) getView().findViewById(R.id.atom_uc_maze_im_peer_uid);
        talkButton = (Button) getView().findViewById(R.id.atom_uc_maze_im_talk);
        loginButton = (Button) getView().findViewById(R.id.atom_uc_maze_im_login);
        requestUidButton = (Button) getView().findViewById(R.id.atom_uc_maze_im_request_uid);
        // Prefills the own uid with the user id UCUtils currently holds.
        myUidInput.setText(UCUtils.getInstance().getUserid());
        // The talk button is routed through QOnClickListener to this fragment's onClick, while
        // login and request-uid use their own anonymous listeners.
        talkButton.setOnClickListener(new QOnClickListener(this));
        loginButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Request code 10086 is matched in onActivityResult, which reloads the own uid
                // afterwards.
                SchemeDispatcher.sendSchemeForResult(getActivity(), "qunaraphone://uc/login", 10086);
            }
        });
        requestUidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.vallalia.im.uid");
                    // Request code 10000 must match onActivityResult. Any failure to start, such
                    // as no activity handling the action, is shown as a
                    // toast carrying the button id.
                    startActivityForResult(intent,10000);
                } catch(Exception e) {
                    ToastCompat.showToast(Toast.makeText(QApplication.getContext(),
                            "can not found resources id "+R.id.atom_uc_maze_im_request_uid, Toast.LENGTH_SHORT));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == talkButton) {
            // Both fields must be non-empty, although only the peer uid goes into the URL.
            if(TextUtils.isEmpty(myUidInput.getText().toString()) || TextUtils.isEmpty(peerUidInput.getText().toString())) {
                ToastCompat.showToast(
                        Toast.makeText(QApplication.getContext(), "uid不能为空", Toast.LENGTH_SHORT));
            } else {
                // The peer uid is used as both the sid and the nickname parameters.
                SchemeDispatcher.sendScheme(this, "qunaraphone://im/chatRoom?sid=" + peerUidInput.getText().toString() + "&nickname="
                        + peerUidInput.getText().toString());
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10086) {
            myUidInput.setText(UCUtils.getInstance().getUserid());
        } else if(requestCode == 10000 && data != null) {
            String uid = data.getStringExtra("uid");
            ViewUtils.setOrHide(peerUidInput, uid);
        }
    }
    @Override
    public final String getTitle() {
        return "神奇的IM";
    }
}
