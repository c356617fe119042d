/*
 * Hosts the hidden maze screen: a ViewPager whose adapter serves five fixed section fragments
 * (business info, functions, info, atom management and IM), each titled by its own getTitle. The
 * pages are nested fragments under the child fragment manager. Switching pages hides the soft
 * keyboard, and on detach the base Fragment's child fragment manager field is cleared by
 * reflection.
 */
package com.lantalio.atom.uc.maze;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.maze.atom.AtomFragment;
import com.lantalio.atom.uc.maze.func.FuncFragment;
import com.lantalio.atom.uc.maze.im.IMFragment;
import com.lantalio.atom.uc.maze.info.InfoFragment;
import com.lantalio.atom.uc.maze.minfo.BusinessInfoFragment;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;

/**
 * 迷宫Fragment
 */
public class MazeFragment extends QFragment {
    private ViewPager pager;

    /**
     * Created once per MazeFragment. Array order is page order, and the adapter hands back these
     * same instances rather than new ones.
     */
    private MazeSectionFragment[] sections = new MazeSectionFragment[] {
            new BusinessInfoFragment(),   // 业务信息
            new FuncFragment(),     // 功能入口
            new InfoFragment(),     // 信息展示
            new AtomFragment(),     // 插件管理
            new IMFragment(),       // 即时通信
            };

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public MazeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.atom_uc_maze_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // getView is available here because onCreateView has already returned the inflated
            // layout.
            pager = (ViewPager) getView().findViewById(R.id.atom_uc_pager);
            // The child fragment manager is used because the pages live inside this fragment
            // rather than directly in the activity.
            pager.setAdapter(new MazePagerAdapter(getChildFragmentManager()));
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // getCurrentFocus can be null when nothing has focus; the resulting exception
                    // is swallowed, so a page switch does not fail over the keyboard.
                    try {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        // ignore
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Throwable e) {
            // A failure while wiring the pager is only logged, and the fragment stays up with
            // whatever was set before the failure.
            QLog.e(e);
        }
    }

    private final class MazePagerAdapter extends FragmentPagerAdapter {

        public MazePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getSection(position);
        }

        private MazeSectionFragment getSection(int index) {
            // Positions run from 0 to getCount() minus 1, which keeps the index within the array.
            return sections[index];
        }

        @Override
        public int getCount() {
            return sections.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getSection(position).getTitle();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Class superclass = Fragment.class;
            // Fragment's private mChildFragmentManager is set to null by reflection after the
            // normal detach. If the field is absent or inaccessible, the exception is rethrown as
            // a RuntimeException.
            Field childFragmentManager = superclass.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
