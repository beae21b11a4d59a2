package de.evlabex.accept.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment totals for a date range (payments/total_sums.json): per group value (e.g. a day) and, with
 * subgroups, per subgroup within it, the count and the sum of each statistics type.
 * Answer: {"total_sums": [{"group": "2024-01-02", "subgroup": "visa", "type": "purchase", "count": 3,
 * "sum": 1999}, ...]} with sums in minor units.
 */
public class PaymentStatistics {

    public static class Entry {
        public final String group;
        public final String subgroup;
        public final String type;
        public final int count;
        public final BigDecimal sum;

        Entry(String group, String subgroup, String type, int count, BigDecimal sum) {
            this.group = group;
            this.subgroup = subgroup;
            this.type = type;
            this.count = count;
            this.sum = sum;
        }
    }

    private final String groupedBy;
    private final boolean subGroup;
    private final List<Entry> entries = new ArrayList<>();

    public PaymentStatistics(JSONObject json, boolean subGroup, String groupedBy) throws JSONException {
        this.subGroup = subGroup;
        this.groupedBy = groupedBy;
        JSONArray sums = json.optJSONArray("total_sums");
        if (sums != null) {
            for (int i = 0; i < sums.length(); i++) {
                JSONObject o = sums.getJSONObject(i);
                entries.add(new Entry(o.optString("group", null), subGroup ? o.optString("subgroup", null) : null,
                        o.optString("type", null), o.optInt("count"),
                        BigDecimal.valueOf(o.optLong("sum"), 2)));
            }
        }
    }

    public String getGroupedBy() {
        return groupedBy;
    }

    public boolean hasSubGroups() {
        return subGroup;
    }

    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /** Sum of all entries of one statistics type, per group value in answer order. */
    public Map<String, BigDecimal> getSumsByGroup(String type) {
        Map<String, BigDecimal> out = new LinkedHashMap<>();
        for (Entry e : entries) {
            if (type == null || type.equals(e.type)) {
                BigDecimal old = out.get(e.group);
                out.put(e.group, old == null ? e.sum : old.add(e.sum));
            }
        }
        return out;
    }
}
