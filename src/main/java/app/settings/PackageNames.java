/*
 * Holds package-name constants and a singleton whose getDefaultMembers lists the member6, member8
 * and member9 names in that order. MEMBER10_PACKAGE is declared but not part of that list.
 */
package app.settings;

import collections.CollectionUtils;

import java.util.List;

public final class PackageNames {
    public static final PackageNames INSTANCE = new PackageNames();
    public static final String MEMBER10_PACKAGE = "com.ou.wordtree.member10";
    public static final String MEMBER6_PACKAGE = "com.ou.wordtree.member6";
    public static final String MEMBER8_PACKAGE = "com.ou.wordtree.member8";
    public static final String MEMBER9_PACKAGE = "com.ou.wordtree.member9";

    private PackageNames() {}

    public final List<String> getDefaultMembers() {
        return CollectionUtils.toList(new String[]{MEMBER6_PACKAGE, MEMBER8_PACKAGE, MEMBER9_PACKAGE});
    }
}
