/*
 * QReactViewHelper is tested as a page stack inside one FrameLayout. open pushes a
 * QReactViewModule with a new ReactRootView, and the tests check names, child count and the latest
 * and home modules after back, backTo, close and backToHome. The first page opened counts as home:
 * close leaves it in place and backTo "Home" keeps it. Field initializers give each test its own
 * container and helper, so stacks never carry over.
 */
package com.lantalio.react.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QReactViewHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout container = new FrameLayout(app);
    private final QReactViewHelper helper = new QReactViewHelper(container);

    /**
     * The hybridid and module keys are the same extras the router fills; the order of calls sets
     * the order of the stack.
     */
    private QReactViewModule open(String moduleName) {
        Bundle bundle = new Bundle();
        bundle.putString("hybridid", "train_rn");
        bundle.putString("module", moduleName);
        QReactViewModule module = new QReactViewModule(bundle, new ReactRootView(app));
        helper.add(module);
        return module;
    }

    @Test
    public void pagesStackInTheScreenAndGoBackToANamedOne() {
        QReactViewModule home = open("Home");
        open("List");
        QReactViewModule detail = open("Detail");
        assertEquals(Arrays.asList("Home", "List", "Detail"), helper.getQReactViewModuleNames());
        assertEquals(3, container.getChildCount());
        assertEquals(detail, helper.getLatestModule());

        // back removes the top page's view and marks its module as unmounted.
        helper.back(false, null);
        assertEquals("List", helper.getLatestModule().getModuleName());
        assertEquals(2, container.getChildCount());
        assertTrue(detail.getState().equals(QReactViewModule.STATE_UNMOUNTED));

        open("Detail");
        // Every page above the named one is removed, here List and the second Detail.
        helper.backTo(false, "Home", null, true);
        assertTrue(helper.hasOnlyHomePage());
        assertEquals(home, helper.getHomeModule());
        assertEquals(1, container.getChildCount());
        assertFalse(helper.hasModuleName("List"));
    }

    @Test
    public void closingANamedPageKeepsTheHomePage() {
        open("Home");
        open("Pay");
        open("Result");

        helper.close("Pay");
        assertEquals(Arrays.asList("Home", "Result"), helper.getQReactViewModuleNames());
        // Closing the home page leaves the list as it was.
        helper.close("Home");
        assertEquals(Arrays.asList("Home", "Result"), helper.getQReactViewModuleNames());
    }

    @Test
    public void goingBackHomeAnimatesOutOnlyTheTopPage() {
        open("Home");
        open("List");
        open("Detail");
        QReactViewModule top = open("Result");

        // The looper is not idled afterwards, so the exit animation has not ended when the
        // children are counted.
        helper.backToHome(null);

        // The top page stays until its exit animation ends; the pages under it go at once.
        assertEquals(2, container.getChildCount());
        // The top page's view sits at index 1, above home at index 0.
        assertEquals(top.getReactRootView(), container.getChildAt(1));
    }
}
