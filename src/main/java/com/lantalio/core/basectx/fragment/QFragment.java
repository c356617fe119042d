package com.lantalio.core.basectx.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivityBase;

/**
 * The base of the app's fragments: the arguments as myBundle (kept across re-creation), and the
 * back key, which a fragment takes by returning true from onBackPressed.
 */
public class QFragment extends Fragment {

    protected Bundle myBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (myBundle == null) {
            myBundle = new Bundle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }

    public void startFragmentForResult(Class<? extends Fragment> clazz, Bundle bundle, int requestCode) {
        startFragmentForResult(clazz, bundle, requestCode, false);
    }

    /** Opens the fragment as a page of its own; its result comes back to this fragment. */
    public void startFragmentForResult(Class<? extends Fragment> clazz, Bundle bundle, int requestCode,
            boolean clearTop) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), LauncherFragmentActivityBase.class);
        intent.putExtra(LauncherFragmentUtils.EXTRA_FRAGMENT, clazz.getName());
        if (bundle != null) {
            intent.putExtra(LauncherFragmentUtils.EXTRA_ARGS, bundle);
        }
        if (clearTop) {
            LauncherFragmentUtils.clearTopTo(intent, clazz);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startFragment(Class<? extends QFragment> clazz) {
        startFragment(clazz, null, false);
    }

    public void startFragment(Class<? extends QFragment> clazz, Bundle bundle) {
        startFragment(clazz, bundle, false);
    }

    /** Opens the fragment as a page of its own. */
    public void startFragment(Class<? extends QFragment> clazz, Bundle bundle, boolean clearTop) {
        if (getActivity() != null) {
            LauncherFragmentUtils.startFragment(getActivity(), clazz, bundle, clearTop);
        }
    }

    /** Opens the fragment over this page, which shows through it. */
    public void startTransparentFragment(Class<? extends QFragment> clazz, Bundle bundle) {
        if (getActivity() != null) {
            LauncherFragmentUtils.startTransparentFragment(getActivity(), clazz, bundle);
        }
    }

    /** Opens the fragment over this page; its result comes back to this fragment. */
    public void startTransparentFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int requestCode) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), TransparentFragmentActivityBase.class);
        intent.putExtra(LauncherFragmentUtils.EXTRA_FRAGMENT, clazz.getName());
        if (bundle != null) {
            intent.putExtra(LauncherFragmentUtils.EXTRA_ARGS, bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public boolean onBackPressed() {
        return false;
    }
}
