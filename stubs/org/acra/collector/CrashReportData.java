/* Stand-in for the modified ACRA (see ACRA.java): a report's fields and their values. */
package org.acra.collector;

import org.acra.ReportField;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

public class CrashReportData extends EnumMap<ReportField, String> {

    public CrashReportData() {
        super(ReportField.class);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<ReportField, String> entry : entrySet()) {
            json.put(entry.getKey().name(), entry.getValue());
        }
        return json;
    }
}
