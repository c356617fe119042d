/*
 * Builds a small developer form that reads a hybrid id, an event name and a data text. Tapping
 * send wraps the text in a map under the key data and hands all three to
 * QReactNative.sendJsBroadCastReceiver. It then shows one of two toasts, chosen by that call's
 * boolean result.
 */
package com.lantalio.react.devsupport;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.react.QReactNative;
import com.lantalio.react.qrnlib.R;

/**
 * The developer screen's broadcast tester: sends an event with a text to the JS of a hybrid id's
 * live pages (or of every page, without an id).
 */
public class BroadCastTestFragment extends Fragment {

    public static BroadCastTestFragment newInstance() {
        return new BroadCastTestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.pub_react_fragment_broadcast_test, container, false);
        view.findViewById(R.id.broadcast_bt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty hybrid id is passed on as it is; only the event name is required.
                String hybridId = text(view, R.id.broadcast_ed_hybridid);
                String eventName = text(view, R.id.broadcast_ed_event);
                // Fields are trimmed first, so an event name made only of spaces counts as empty
                // and nothing is sent.
                if (TextUtils.isEmpty(eventName)) {
                    Toast.makeText(getActivity(), R.string.pub_react_broadcast_no_event, Toast.LENGTH_SHORT).show();
                    return;
                }
                WritableMap data = Arguments.createMap();
                data.putString("data", text(view, R.id.broadcast_ed_data));
                // True shows the sent toast, and false shows the no-page toast.
                boolean sent = QReactNative.sendJsBroadCastReceiver(hybridId, eventName, data);
                Toast.makeText(getActivity(), sent ? R.string.pub_react_broadcast_sent
                        : R.string.pub_react_broadcast_no_page, Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    private static String text(View view, int id) {
        // Expects the id to name an EditText in this layout; any other view type throws
        // ClassCastException.
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }
}
