/*
 * A debug panel section with three buttons. One throws a Java exception, one triggers a native
 * crash outside release builds, and one opens a web page through the scheme dispatcher. The layout
 * is inflated in `onCreateView`, and the buttons are looked up and wired in `onActivityCreated`,
 * once `getView()` returns the inflated view.
 */
package com.lantalio.atom.uc.maze.func;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.maze.MazeSectionFragment;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Method;

public class FuncFragment extends MazeSectionFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.atom_uc_maze_func_main,
                container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three fields stay null until this method runs, so nothing may touch them before the
        // activity is created.
        crashButton = (Button) getView().findViewById(
                R.id.atom_uc_maze_btn_crash);
        nativeCrashButton = (Button) getView().findViewById(
                R.id.atom_uc_maze_btn_crash_native);
        hearthstoneButton = (Button) getView().findViewById(
                R.id.atom_uc_maze_btn_hearthstone);
        try {
            crashButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Thrown from the click handler on the UI thread, so it is not caught by the
                    // surrounding try block and crashes the app on purpose.
                    throw new RuntimeException("color eggs exception");
                }
            });
            nativeCrashButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Native crash is only triggered outside release builds, via reflection into the debug module
                    try {
                        if (GlobalEnv.getInstance().isRelease())
                            return;
                        // Loading the class by name means this module needs no compile-time
                        // dependency on the debug module. A missing class or method, or any
                        // failure while invoking it, is swallowed by the empty catch below.
                        Class<?> nativeCrashUtilsClazz = Class
                                .forName("com.lantalio.atom.debugsetting.utils.NativeCrashUtils");
                        Object obj = nativeCrashUtilsClazz.newInstance();
                        Method method = nativeCrashUtilsClazz
                                .getMethod("triggerNativeCrash");
                        method.setAccessible(true);
                        method.invoke(obj);
                    } catch (Exception ignored) {
                    }

                }
            });
            hearthstoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page is opened by handing a URL to the scheme dispatcher with the
                    // hosting activity, rather than by building an intent here.
                    SchemeDispatcher.sendScheme(getActivity(),
                            "https://touch.travel.example/h5/egg");
                }
            });
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    private Button crashButton;
    private Button nativeCrashButton;
    private Button hearthstoneButton;

    @Override
    public final String getTitle() {
        return "功能控制";
    }
}
