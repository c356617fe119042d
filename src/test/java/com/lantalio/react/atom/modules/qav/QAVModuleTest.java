/*
 * Drives the QAV analytics module through a real React context whose native-view registry holds a
 * small page, then reads back what each call wrote to the QAV log. Setup registers a frame holding
 * a plain text view and a password field under one tag. The tests send actions, queries, component
 * and page-change events, and a touchable list, all of which refer to views by tag. The pop helper
 * empties the log directory, then flushes the log to a file and reads it, so each read sees only
 * records written since the previous read; tests therefore read once per step and mostly compare
 * the last record.
 */
package com.lantalio.react.atom.modules.qav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.react.TestCatalyst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QAVModuleTest {

    /**
     * Tag under which the test page is registered as a root view; the maps sent to the module name
     * views by this tag.
     */
    private static final int TAG = 11;

    private Application app;
    private QAVModule module;
    private TextView title;
    private TestCatalyst bridge;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        bridge = new TestCatalyst(context);

        FrameLayout page = new FrameLayout(app);
        title = new TextView(app);
        title.setText("Beijing: 08:00");
        page.addView(title);
        EditText password = new EditText(app);
        // The password input type is what makes the module mask this field's text instead of
        // copying it.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setText("abc12");
        page.addView(password);
        // Registering the frame under TAG is what lets the module find these two views when a map
        // carries "tag" 11.
        bridge.nativeViews().addRootView(TAG, page);

        module = new QAVModule(context);
    }

    @Test
    public void sendLogsTheActionWithTheViewsTextsAndMasksPasswords() throws Exception {
        // Expected record fields in order: type, position, id, xpath, an empty field, then the
        // texts of the views under the tag, with the five-character password written as five x's.
        module.send(JavaOnlyMap.of("type", "click", "id", "buy", "xpath", "root/0", "tag", TAG, "position", "2"));

        assertEquals("RN_ACTION*click|2|buy|root/0||[Beijing: 08:00, xxxxx]", lastRecord());
    }

    @Test
    public void getXPathAnswersTheQueryWithTheViewUntilTheModuleGoes() throws Exception {
        module.getXPath(JavaOnlyMap.of("trackId", "42", "tag", TAG, "id", "buy", "xpath", "root/0", "position", "2"));
        // Reading pops the log, so the later checks in this test see only what is written after
        // this point.
        String answer = lastRecord();
        assertTrue(answer, answer.startsWith("RN_QUERY*42*{"));
        assertTrue(answer, answer.contains("\"texts\":[\"Beijing: 08:00\",\"xxxxx\"]"));
        assertTrue(answer, answer.contains("\"xpath\":\"root/0\""));

        // no track id: no answer at all; a released module answers no more
        module.getXPath(JavaOnlyMap.of("tag", TAG));
        // Releases the module; the query after it carries a track id and still must not be
        // answered.
        module.onCatalystInstanceDestroy();
        module.getXPath(JavaOnlyMap.of("trackId", "43", "tag", TAG, "id", "buy", "xpath", "root/0", "position", "2"));
        // Passes when the log directory was never created or the popped text is empty; the &&
        // skips pop when there is no directory.
        assertFalse(new File(app.getFilesDir(), "qav").exists() && pop().length() > 0);
    }

    @Test
    public void componentLogKeepsOnlyTheCommonKeysAndPageToPageRecordsTheChange() throws Exception {
        // Only common keys such as page and operType survive; "secret" and "id" are dropped.
        module.componentLog(JavaOnlyMap.of("page", "list", "operType", "click", "secret", "x", "id", 7));
        String component = lastRecord();
        assertTrue(component, component.startsWith("COMPONENT*{") && component.contains("\"page\":\"list\"")
                && component.contains("\"operType\":\"click\""));
        assertFalse(component, component.contains("secret") || component.contains("\"id\""));

        module.pageToPage(JavaOnlyMap.of("from", "home", "to", "list", "toTag", TAG, "fromTag", TAG));
        assertEquals("list", module.getLastPageId());
        // The returned texts show the colons as full-width characters, while the logged RN_TEXT
        // record below keeps the ASCII ones.
        assertEquals(java.util.Arrays.asList("Beijing： 08：00", "xxxxx"), module.getFullTextUseRootTag());
        // This one call writes both the page record and the text record, so they are checked in
        // the same popped text rather than with lastRecord.
        String records = pop();
        // Each record is preceded by its time and a star, hence the leading "*".
        assertTrue(records, records.contains("*RN_PAGE*home|list\n"));
        assertTrue(records, records.contains("*RN_TEXT*" + TAG + "|[Beijing: 08:00, xxxxx]\n"));
    }

    @Test
    public void touchableListKeepsOnlyViewsShownOnScreen() throws Exception {
        // A real activity is needed so the views are attached and laid out, giving them on-screen
        // visibility and a width.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.LinearLayout screen = new android.widget.LinearLayout(activity);
        TextView shown = new TextView(activity);
        shown.setText("Search");
        screen.addView(shown, 200, 80);
        TextView hidden = new TextView(activity);
        hidden.setVisibility(android.view.View.GONE);
        screen.addView(hidden, 200, 80);
        activity.setContentView(screen);
        // Drains the main looper so the layout pass runs and the shown view measures 200 by 80
        // pixels.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        bridge.nativeViews().addRootView(21, shown);
        bridge.nativeViews().addRootView(22, hidden);

        // The list mixes a visible view, a GONE one and a plain string that is not a map; only the
        // first should reach the record.
        module.sendTouchableList(com.facebook.react.bridge.JavaOnlyArray.of(
                JavaOnlyMap.of("tag", 21, "id", "search", "xpath", "root/1", "position", "0"),
                JavaOnlyMap.of("tag", 22, "id", "filter", "xpath", "root/2", "position", "1"),
                "not a view"));

        String answer = lastRecord();
        assertTrue(answer, answer.startsWith("RN_TDC*{") && answer.contains("\"id\":\"search\"")
                && answer.contains("\"texts\":[\"Search\"]") && answer.contains("\"width\":200"));
        // The GONE view's entry is left out entirely.
        assertFalse(answer, answer.contains("filter"));
    }

    /** What the QAV log holds, written out and read back; the log is emptied. */
    private String pop() throws Exception {
        QAVLog log = QAVLog.getInstance(app);
        File dir = new File(app.getFilesDir(), "qav");
        // Old files are deleted first so that files[0] after the pop is the one just written.
        if (dir.exists()) {
            for (File old : dir.listFiles()) {
                old.delete();
            }
        }
        log.pop("1");
        File[] files = dir.listFiles();
        // No file means nothing was logged; callers then get an empty string.
        if (files == null || files.length == 0) {
            return "";
        }
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    /** The last record, without its time. */
    private String lastRecord() throws Exception {
        String[] lines = pop().split("\n");
        String last = lines[lines.length - 1];
        // The text up to and including the first '*' is the record's time, so
        // "TIME*RN_ACTION*click" yields "RN_ACTION*click"; an empty log splits to one empty line,
        // indexOf gives -1 and the result is empty too.
        return last.substring(last.indexOf('*') + 1);
    }
}
