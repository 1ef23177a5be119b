// Stand-in for the mobile application framework's resource id resolver (com.sap.maf.tools.formatters): holds the package whose resources are looked up by name.
package com.sap.maf.tools.formatters;

public final class ResourceIdResolver {
    private static String packageName;

    private ResourceIdResolver() {
    }

    public static void setPackageName(String name) {
        packageName = name;
    }
}
