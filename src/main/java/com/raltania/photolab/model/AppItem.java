package com.raltania.photolab.model;

/**
 * One app of a server list, read by Gson from the list's "data" array.
 */
public class AppItem {
    private String name;
    private String icon;
    private String link;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /** The app's store page. */
    public String getLink() {
        return link;
    }
}
