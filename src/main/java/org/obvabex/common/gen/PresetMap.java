/*
 * Maps preset file names to fixed integers held in a static table.
 */
package org.obvabex.common.gen;

import java.util.HashMap;
import java.util.Map;

public class PresetMap {
    private static final Map<String, Integer> presetFileVersions = new HashMap<String, Integer>();

    static {
        presetFileVersions.put("c_f.p2", 1529065765);
        presetFileVersions.put("gnbjhyk_plus.p2", 1529544751);
        presetFileVersions.put("gwfa_setatf.prop.sig", 1);
        presetFileVersions.put("neptune_backup.p2", 1491558107);
    }

    public static Integer getPresetFileVersion(String name) {
        Integer value = presetFileVersions.get(name);
        // A name missing from the table gives 0 rather than null. Example: "x.p2" returns 0.
        return value == null ? 0 : value;
    }
}
