// Stand-in for the networking library's response headers (com.c.a.e_2).
package com.c.a;

import java.util.List;
import java.util.Map;

public class e_2 {
    private final Map<String, List<String>> fields;

    public e_2(Map<String, List<String>> fields) {
        this.fields = fields;
    }

    /** First value of the named header (case-insensitive), or null. */
    public String get(String name) {
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            if (name.equalsIgnoreCase(field.getKey()) && !field.getValue().isEmpty()) {
                return field.getValue().get(0);
            }
        }
        return null;
    }
}
