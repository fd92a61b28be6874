/*
 * Exercises the knowledge store: rows saved with KnowledgeDb.saveKnowledge and read back with
 * queryKnowledge, where "All" in a column matches every value of that column; the replacement of a
 * row saved again under the same code; KnowledgeBit.fromJson, which both builds and saves an
 * entry; and the cleanJson helpers of eight screens, which must all give the same output.
 */
package com.project.tatamotors.knowledgebits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KnowledgeDbTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> codes(String opcat1, String opcat2, String opcat3) {
        List<String> codes = new ArrayList<>();
        // Codes are kept in query order; the expected lists assume rows come back in the order
        // they were saved.
        for (KnowledgeBit b : KnowledgeDb.queryKnowledge(context, opcat1, opcat2, opcat3)) codes.add(b.errorCode);
        return codes;
    }

    @Test
    public void eachAllCombinationFiltersOnTheOtherColumns() {
        KnowledgeDb.saveKnowledge(context, "R1", "a", "x", "p", "t", "r");
        KnowledgeDb.saveKnowledge(context, "R2", "a", "y", "q", "t", "r");
        KnowledgeDb.saveKnowledge(context, "R3", "b", "x", "q", "t", "r");
        KnowledgeDb.saveKnowledge(context, "R4", "b", "y", "p", "t", "r");
        assertEquals(Arrays.asList("R1", "R2", "R3", "R4"), codes("All", "All", "All"));
        assertEquals(Arrays.asList("R1", "R4"), codes("All", "All", "p"));
        assertEquals(Arrays.asList("R1", "R2"), codes("a", "All", "All"));
        assertEquals(Arrays.asList("R1", "R3"), codes("All", "x", "All"));
        assertEquals(Arrays.asList("R3"), codes("All", "x", "q"));
        assertEquals(Arrays.asList("R2"), codes("a", "All", "q"));
        assertEquals(Arrays.asList("R4"), codes("b", "y", "All"));
        assertEquals(Arrays.asList("R4"), codes("b", "y", "p"));
        // No row matches all three values: the result is an empty list, not null.
        assertEquals(Arrays.asList(), codes("b", "x", "p"));
    }

    @Test
    public void savingACodeAgainReplacesItsRow() {
        KnowledgeDb.saveKnowledge(context, "R1", "a", "x", "p", "old", "old");
        // The same code saved again with every other field changed: one row carrying only the new
        // values shows a replacement keyed on the code, rather than a second row or a partial
        // update.
        KnowledgeDb.saveKnowledge(context, "R1", "b", "y", "q", "new text", "new rec");
        List<KnowledgeBit> rows = KnowledgeDb.queryKnowledge(context, "All", "All", "All");
        assertEquals(1, rows.size());
        KnowledgeBit b = rows.get(0);
        assertEquals(Arrays.asList("R1", "b", "y", "q", "new text", "new rec"),
                Arrays.asList(b.errorCode, b.opcat1, b.opcat2, b.opcat3, b.errorText, b.recommendation));
    }

    @Test
    public void fromJsonSavesOnlyCompleteEntries() throws Exception {
        JSONObject entry = new JSONObject("{\"error_code\":\"E1\",\"opcat1\":\"a\",\"opcat2\":\"x\",\"opcat3\":\"p\","
                + "\"error_text\":\"t\",\"recommendation\":\"r\"}");
        JSONObject partial = new JSONObject(entry.toString());
        partial.remove("recommendation");
        // Without recommendation, fromJson returns null and saves nothing, as the empty query
        // below confirms.
        assertNull(KnowledgeBit.fromJson(partial, context));
        assertEquals(Arrays.asList(), codes("All", "All", "All"));
        // A complete entry is returned and is also stored under its own three categories.
        assertEquals("r", KnowledgeBit.fromJson(entry, context).recommendation);
        assertEquals(Arrays.asList("E1"), codes("a", "x", "p"));
    }

    @Test
    public void everyCleanJsonStripsLineBreaksAndUnwrapsQuotedObjects() {
        // The input holds a CR LF inside a string value, a newline between members, and objects
        // wrapped in quotes as if they were strings; for example "x\r\ny" must become "xy" and
        // "{"c":1}" must lose its outer quotes.
        String in = "{\"a\":\"x\\r\\ny\",\n\"b\":\"{\"c\":1}\",\"d\":\"{\"e\":2}\"}";
        String out = "{\"a\":\"xy\",\"b\":{\"c\":1},\"d\":{\"e\":2}}";
        // All eight helpers are compared with one expected string, so any single helper that
        // diverges fails this test.
        assertEquals(Arrays.asList(out, out, out, out, out, out, out, out), Arrays.asList(
                ReportsActivity.cleanJson(in), MainActivity.cleanJson(in), OLAPActivity.cleanJsonText(in),
                OltpActivity.cleanJsonText(in), CordysErrorActivity.cleanJson(in), SeibelErrorActivity.cleanJson(in),
                TrendingTipActivity.cleanJson(in), EguruActivity.cleanJson(in)));
    }
}
