/*
 * Checks the two ways pages get their arguments: IntentUtils.splitParams turns a link's query into
 * a map that CipherParamParser.parseQuery processes, and decryptParams reads a plain key=value
 * string joined by ampersands. Missing, opaque or empty input is expected to give an empty map
 * rather than throw.
 */
package com.lantalio.atom.uc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.lantalio.atom.uc.common.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The pages read their arguments from the query of the link that opened them. */
@RunWith(RobolectricTestRunner.class)
public class CipherParamParserTest {

    @Test
    public void linkParametersAreDecodedIntoTheMapThePagesRead() {
        // The param value is percent-encoded JSON, and the map is expected to hold it decoded.
        Uri link = Uri.parse("qunaraphone://uc/findpwd?onlyLoginUser=true&param=%7B%22phone%22%3A%221380%22%7D");
        Map<String, String> params = CipherParamParser.parseQuery(IntentUtils.splitParams(link));
        assertEquals("true", params.get("onlyLoginUser"));
        assertEquals("{\"phone\":\"1380\"}", params.get("param"));

        assertEquals("pp", CipherParamParser.decryptParams("source=pp&origin=home").get("source"));
    }

    @Test
    public void missingOrOpaqueLinksGiveEmptyMaps() {
        assertTrue(IntentUtils.splitParams(null).isEmpty());
        // A mailto URI is opaque, and Android's query accessors throw on opaque URIs; the splitter
        // is expected to return an empty map here anyway.
        assertTrue(IntentUtils.splitParams(Uri.parse("mailto:someone@example.com")).isEmpty());
        // The cast selects the parseQuery overload that takes a Map.
        assertTrue(CipherParamParser.parseQuery((Map<String, String>) null).isEmpty());
        assertTrue(CipherParamParser.decryptParams("").isEmpty());
    }
}
