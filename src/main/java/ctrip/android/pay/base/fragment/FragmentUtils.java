/*
 * Removes a fragment from a FragmentManager in two steps. First it pops the back stack down to and
 * including the entry named by the tag. Then it removes the fragment with a commit that tolerates
 * state loss and is executed at once. removeFragment also removes any fragment still found under
 * the tag, and swallows every exception. removeFragmentByTag guards only the pop, so errors during
 * its removal reach the caller.
 */
package ctrip.android.pay.base.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * parent must be non-null; its tag serves both as the back-stack entry name and as the lookup
     * key.
     */
    public static void removeFragment(FragmentManager fm, Fragment parent) {
        if (fm != null) {
            String tag = parent.getTag();
            if (fm != null) {
                try {
                    if (fm.findFragmentByTag(tag) != null) {
                        // POP_BACK_STACK_INCLUSIVE pops the named entry itself as well as every
                        // entry above it.
                        fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } catch (Exception e) {
                }
            }
            try {
                FragmentTransaction t = fm.beginTransaction();
                t.remove(parent);
                t.commitAllowingStateLoss();
                // Runs the queued transactions now, so the lookup below sees the fragment manager
                // after the pop and the removal.
                fm.executePendingTransactions();

                // Any fragment still registered under the same tag after the first removal is
                // removed too.
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment != null) {
                    t = fm.beginTransaction();
                    t.remove(fragment);
                    t.commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void removeFragmentByTag(FragmentManager fm, String parentTag) {
        if (fm != null) {
            try {
                if (fm != null) {
                    if (fm.findFragmentByTag(parentTag) != null) {
                        fm.popBackStack(parentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            } catch (Exception e) {
            }
            // This part runs outside the try, so exceptions from the removal propagate.
            Fragment fragment = fm.findFragmentByTag(parentTag);
            if (fragment != null) {
                FragmentTransaction t = fm.beginTransaction();
                t.remove(fragment);
                t.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        }
    }
}
