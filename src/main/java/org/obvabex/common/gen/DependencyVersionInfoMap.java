/*
 * A fixed table of six string pairs filled in a static block, exposed together with a constant
 * version number of 1.
 */
package org.obvabex.common.gen;

import java.util.HashMap;
import java.util.Map;

public class DependencyVersionInfoMap {
    private static final int version = 1;

    private static final Map<String, String> versionMap = new HashMap<String, String>();

    static {
        versionMap.put("0E02125D3E1404145B111B12330115050203", "5047FEE54DA7B01D488E4D87B876F9CC");
        versionMap.put("021F185D3E080E000D1F4F17300F0F000E1111", "53C4206FECCE85F063C820665F");
        versionMap.put("0E02125D37170C09111C141D3A0C5B050F04100133190A090F5D161C32080018", "52FB29537BBD2EA337FA378DB4");
        versionMap.put("0E02125D251D141F5B1E1007281713070D110C162D", "50FCD16C79CD41D40FBC7CC8F086");
        versionMap.put("0E02125D37170C09111C141D3A0C5B050F04100133190A090F", "525A252D275AF4E09C3FA62310");
        versionMap.put("021F185D27190D42520211492C101401041E12", "53337E8B12EB519B81F4F42215");
    }

    /**
     * Returns the live static map itself, so any change a caller makes is seen by every later
     * caller.
     */
    public static Map<String, String> getDependenciesVersionInfo() {
        return versionMap;
    }

    public static int getVersion() {
        return version;
    }
}
