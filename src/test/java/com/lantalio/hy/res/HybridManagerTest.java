/*
 * Writes package files into the directory HybridManager reads, then asks HybridManager.getInstance
 * for resources by URL. Each file written by install is one JSON manifest line followed by the raw
 * body bytes. The manifest gives the hybrid id, the version, a URL prefix and each entry's offset
 * and length. The cases check that the highest installed version answers for an id, that a minimum
 * version gates use, and that cleaning drops packages no page has read. HyResInitializer gets the
 * context in setUp before the directory is looked up.
 */
package com.lantalio.hy.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.webkit.WebResourceResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Pages and the JS core read their resources from the installed hybrid packages by address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridManagerTest {
    private File dir;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        HyResInitializer.setContext(context);
        dir = HybridManager.getHybridDir(context);
        // install writes straight into this directory, so it must exist before any test writes a
        // package.
        dir.mkdirs();
    }

    @Test
    public void theNewestPackageAnswersForItsAddressesFromItsOwnBytes() throws Exception {
        // Two versions of one id are installed, and version 4 must win over 3 both in the bytes
        // served and in getHybridVersionById.
        install("pf_core_yis_3_qp_prod", "pf_core_yis", 3, "var lib = 3;");
        install("pf_core_yis_4_qp_prod", "pf_core_yis", 4, "var lib = 4;");
        HybridManager manager = HybridManager.getInstance();

        String url = "https://resources.example/pf_core_yis/prd/jsc/index.js?v=1";
        assertEquals("var lib = 4;", read(manager.getResByUrlAndHyId(url, "pf_core_yis")));
        assertEquals("application/javascript", manager.getResByUrl(url).getMimeType());
        // The id is still found for an http URL and for x.css, which the manifest does not list,
        // so the id comes from the prefix alone.
        assertEquals("pf_core_yis", manager.getHybrididByUrl("http://resources.example/pf_core_yis/prd/x.css"));
        assertEquals(4, manager.getHybridVersionById("pf_core_yis"));
        // A path under the prefix with no manifest entry gives null rather than an empty response.
        assertNull(manager.getResByUrl("https://resources.example/pf_core_yis/prd/missing.js"));
        // Naming a hybrid id other than the one the URL belongs to gives null, even though the URL
        // itself matches.
        assertNull(manager.getResByUrlAndHyId(url, "other_project"));
    }

    @Test
    public void aPackageOlderThanTheLowestWorkingVersionIsNotUsed() throws Exception {
        // Version 130 of bnbrn_android is refused and 131 accepted, which pins the lowest working
        // version between them. An id with no package is refused too.
        install("bnbrn_android_130_qp_prod", "bnbrn_android", 130, "old");
        assertFalse(HybridManager.getInstance().isQPCanUse("bnbrn_android"));
        install("bnbrn_android_131_qp_prod", "bnbrn_android", 131, "new");
        assertTrue(HybridManager.getInstance().isQPCanUse("bnbrn_android"));
        assertFalse(HybridManager.getInstance().isQPCanUse("never_installed"));
    }

    @Test
    public void cleaningKeepsPackagesThatServedAPage() throws Exception {
        install("kept_1_qp_prod", "kept", 1, "a");
        install("gone_1_qp_prod", "gone", 1, "b");
        HybridManager manager = HybridManager.getInstance();
        // Reading a resource marks the kept package as having served a page. The gone package is
        // never read.
        read(manager.getResByUrl("https://resources.example/kept/prd/jsc/index.js"));

        // Every known package is offered for removal, so only use decides. The unread package
        // loses both its file and its entry.
        manager.danger_removeHybridInfoListButNotUsed(manager.getHybridInfos());

        assertTrue(new File(dir, "kept_1_qp_prod").exists());
        assertFalse(new File(dir, "gone_1_qp_prod").exists());
        assertNull(manager.getHybridInfoById("gone"));
    }

    private void install(String fileName, String hybridId, int version, String js) throws Exception {
        byte[] body = js.getBytes(StandardCharsets.UTF_8);
        // For the body "var lib = 4;" the body length is 12, so the entry reads [0,12]. The body
        // is written right after the manifest's newline.
        String manifest = "{\"hybridId\":\"" + hybridId + "\",\"version\":" + version
                + ",\"urls\":[\"https://resources.example/" + hybridId + "/prd/\"]"
                + ",\"files\":{\"jsc/index.js\":[0," + body.length + "]}}\n";
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        out.write(manifest.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.close();
    }

    /**
     * Drains the stream in 256-byte reads and decodes it as UTF-8. A null response throws here, so
     * missing resources are checked with assertNull instead.
     */
    private static String read(WebResourceResponse response) throws Exception {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
