/*
 * Wraps FragmentManager transactions that add fragments into a container, by default the
 * activity's content view, and remove them by tag. The animated variant hides the fragment already
 * in the container and records the add on the back stack under the tag, the name removeFragment
 * later pops. The plain variant adds with no animation and no back-stack entry.
 */
package ctrip.android.basebusiness.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.pay.R;

public class FragmentUtils {
    public static void addFragmentWithAnimation(FragmentManager fm, Fragment fragment, int mId, String mTag) {
        try {
            FragmentTransaction mTransaction = fm.beginTransaction();
            // Enter, exit, pop-enter and pop-exit animations; the last two play when this
            // back-stack entry is popped.
            mTransaction.setCustomAnimations(R.anim.common_anim_fragment_in, R.anim.common_anim_fragment_out,
                    R.anim.common_anim_fragment_close_in, R.anim.common_anim_fragment_close_out);
            Fragment old = fm.findFragmentById(mId);
            if (old != null) {
                if (old instanceof FragmentManager.OnBackStackChangedListener) {
                    fm.addOnBackStackChangedListener((FragmentManager.OnBackStackChangedListener) old);
                }
                // Hidden rather than removed, so popping this entry shows it again; a previous
                // fragment that listens for back-stack changes is registered so it can react then.
                mTransaction.hide(old);
            }
            mTransaction.add(mId, fragment, mTag);
            mTransaction.addToBackStack(mTag);
            mTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String mTag) {
        addFragmentInto(fragmentManager, fragment, mTag, android.R.id.content);
    }

    public static void addFragmentInto(FragmentManager fragmentManager, Fragment fragment, String mTag, int mId) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        mTransaction.add(mId, fragment, mTag);
        mTransaction.commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager fragmentManager, String mTag) {
        if (fragmentManager == null) {
            return;
        }
        try {
            if (fragmentManager != null && fragmentManager.findFragmentByTag(mTag) != null) {
                // Pops the entry named by the tag together with every entry above it; failures are
                // ignored so the direct removal below still runs.
                fragmentManager.popBackStack(mTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {
        }

        // popBackStack only queues the pop, so the fragment is usually still found here; this also
        // covers fragments added with no back-stack entry, and executePendingTransactions runs the
        // queued work before returning.
        Fragment fragment = fragmentManager.findFragmentByTag(mTag);
        if (fragment != null) {
            FragmentTransaction mTransaction = fragmentManager.beginTransaction();
            mTransaction.remove(fragment);
            mTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    public static void addFragmentToContent(FragmentManager fragmentManager, Fragment fragment, String mTag) {
        FragmentUtils.addFragmentWithAnimation(fragmentManager, fragment, android.R.id.content, mTag);
    }
}
