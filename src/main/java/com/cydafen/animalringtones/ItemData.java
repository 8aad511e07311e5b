/*
 * Holds the state of one gallery row: its resource ids per extension, text, wiki link and image
 * size, plus the playing, ringtone-window and meter flags that the adapter changes on clicks and
 * redraws.
 */
package com.cydafen.animalringtones;

import java.util.ArrayList;

public class ItemData {

    public ArrayList<Integer> itemResIdArray;
    public int itemPosition;
    public String itemText;
    public String itemWikiLink;
    public int imgSizeWidth;
    public int imgSizeHeight;
    public boolean itemIsPlaying;
    public boolean itemIsRingtoneSetting;
    public ComplexSndPosition cplxPosition;
    public long sndStoppedTime;
    public int isVuMeterActiveForSndPosition;

    ItemData(ArrayList<Integer> itemResId, int index, String text, String wikiLink, int width, int height, int basePosition) {
        itemResIdArray = itemResId;
        itemPosition = index;
        imgSizeWidth = width;
        imgSizeHeight = height;
        itemText = text;
        itemWikiLink = wikiLink;
        itemIsPlaying = false;
        itemIsRingtoneSetting = false;
        // Every row starts on extension 0 of its base sound position.
        cplxPosition = new ComplexSndPosition(basePosition, 0);
        sndStoppedTime = 0;
        isVuMeterActiveForSndPosition = Gallery.NOT_ACTIVE;
    }
}
