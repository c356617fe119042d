/*
 * Applies fragment back-stack rules to the back key. When keyBackable is false, back is swallowed;
 * when the stack is empty, the default runs. Otherwise the top entry's fragment is looked up by
 * tag. If it is a resumed, visible ConditionCallback whose check() returns true, the press is
 * consumed. If not, a single-entry stack closes the page and a deeper stack is passed to the
 * default handler.
 */
package ctrip.android.pay.base.activity;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ctrip.android.pay.base.callback.ConditionCallback;

public class CtripPayBaseActivity2 extends CtripBaseActivity {

    protected boolean keyBackable = true;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no fragment manager, every key falls through to the default handling.
        if(getSupportFragmentManager() == null)
            return super.onKeyDown(keyCode, event);

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(!keyBackable)
                return true;

            int size = getSupportFragmentManager().getBackStackEntryCount();
            if(size == 0)
                return super.onKeyDown(keyCode, event);
            // The back-stack entry name is used as the fragment tag, so the condition hook only
            // applies to fragments added with a tag equal to their back-stack name.
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(size - 1);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(entry.getName());
            // 自定义条件处理
            if(fragment != null && fragment instanceof ConditionCallback &&
                    fragment.isResumed() && fragment.isVisible()) {
                // 如果条件被拦截消费
                if(((ConditionCallback) fragment).check())
                    return true;

                // 只有一个栈占位，直接finish掉
                if(size == 1) {
                    closePage();
                }
                else {
                    // A new back down event is sent to the parent, so the default pop runs even
                    // when the incoming event differs.
                    KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    super.onKeyDown(KeyEvent.KEYCODE_BACK, downEvent);
                }
                return true;
            }
            // The top fragment has no condition hook. Closing the page here stops back from
            // popping the last fragment and leaving the activity empty.
            if(size == 1) {
                closePage();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
