// Stand-in for the mobile application framework's style palette (com.sap.maf.uicontrols): list divider style per flavor; image styles by id from the system properties maf.image.<id>.url, .proxyhost, .proxyport (no style file is loaded).
package com.sap.maf.uicontrols;

import java.util.HashMap;

public final class MAFColorPalette {
    private static final MAFColorPalette INSTANCE = new MAFColorPalette();

    private final HashMap<String, Integer> dividerColors = new HashMap<String, Integer>();
    private final HashMap<String, Integer> dividerHeights = new HashMap<String, Integer>();

    private MAFColorPalette() {
        dividerColors.put("Default", 0xFFD0D0D0);
        dividerHeights.put("Default", 1);
    }

    public static MAFColorPalette getInstance() {
        return INSTANCE;
    }

    /** The image style of the given id (keys url, proxyhost, proxyport), or null when it has none. */
    public HashMap<String, String> getImageProperties(String id) {
        HashMap<String, String> props = new HashMap<String, String>();
        for (String key : new String[] {"url", "proxyhost", "proxyport"}) {
            String value = System.getProperty("maf.image." + id + "." + key);
            if (value != null) {
                props.put(key, value);
            }
        }
        return props.isEmpty() ? null : props;
    }

    public int getListView_DividerColor(String flavor) {
        Integer color = dividerColors.get(flavor);
        return color != null ? color : dividerColors.get("Default");
    }

    public int getListView_DividerHeight(String flavor) {
        Integer height = dividerHeights.get(flavor);
        return height != null ? height : dividerHeights.get("Default");
    }
}
