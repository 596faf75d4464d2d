package com.jaldafen.patrick.mscompanion.drawer;

import android.graphics.drawable.Drawable;

/**
 * One row of the navigation drawer: a title and its icon. The icon is either a drawable resource
 * id, tinted by ListItemAdapter, or, with an id of 0, a ready-made Drawable shown as it is.
 */
public class DrawerItem {

    String title;
    int iconId;
    Drawable icon;

    public DrawerItem(String title, int iconId) {
        this.title = title;
        this.iconId = iconId;
    }

    public DrawerItem(String title, Drawable icon) {
        this.title = title;
        this.iconId = 0;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public Drawable getIcon() {
        return icon;
    }
}
