/*
 * Builds a fixed list of menu entries, each pairing a drawable id with a localized label, in the
 * order they are added. Entries can then be dropped by drawable id, and list positions shift to
 * match.
 */
package com.cydafen.animalringtones;

import android.content.Context;

import java.util.ArrayList;

public class ListMenu {

    public ArrayList<menuItem> menuListArray = new ArrayList<menuItem>();

    public ListMenu(Context context) {
        menuListArray.add(new menuItem(R.drawable.menu_buttons_hand, context.getString(R.string.rateBtnTxt)));
        menuListArray.add(new menuItem(R.drawable.menu_buttons_default, context.getString(R.string.revertToDefault)));
        menuListArray.add(new menuItem(R.drawable.menu_buttons_share, context.getString(R.string.shareApp)));
        menuListArray.add(new menuItem(R.drawable.menu_buttons_termofuse, context.getString(R.string.terms_of_use)));
        menuListArray.add(new menuItem(R.drawable.menu_buttons_message, context.getString(R.string.errorReport)));
        menuListArray.add(new menuItem(R.drawable.menu_buttons_more, context.getString(R.string.otherAppsTitle)));
    }

    /**
     * Removes only the first entry with a matching drawable id; an unknown id leaves the list
     * unchanged.
     */
    public void removeItem(int listItemImage) {
        if (menuListArray == null)
            return;

        for (int i = 0; i < menuListArray.size(); i++) {
            if (menuListArray.get(i).listItemImage == listItemImage) {
                menuListArray.remove(i);
                break;
            }
        }
    }
    /**
     * One menu row; the no-argument constructor sets the image id to -1.
     */
    public class menuItem {
        public int listItemImage;
        public String listItemName;

        public menuItem()
        {
            listItemImage = -1;
            listItemName = "";
        }

        public menuItem(int image, String name)
        {
            listItemImage = image;
            listItemName = name;
        }
    }
}
