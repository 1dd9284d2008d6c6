package org.obvabex.common.utils;

import java.util.Map;

import org.obvabex.common.gen.DependencyVersionInfoMap;

public class DependencyInfoReader {

    /**
     * The generated dependency version table, entries as they are stored.
     */
    public static Map<String, String> readDependencyInfoMap() {
        return DependencyVersionInfoMap.getDependenciesVersionInfo();
    }
}
