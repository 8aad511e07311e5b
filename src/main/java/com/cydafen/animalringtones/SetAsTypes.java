package com.cydafen.animalringtones;

import android.content.Context;

/**
 * The ringtone window's choices. The index is the code that Gallery passes (0 global, 1 contact,
 * 2 SMS, 3 alarm); listItemType is setRingtone's code (1 ringtone, 2 notification, 3 contact,
 * 4 alarm).
 */
public class SetAsTypes {

    public setAsType[] setAsTypesArray;

    public SetAsTypes(Context context) {
        setAsTypesArray = new setAsType[] {
                new setAsType(R.drawable.ringtone_global, context.getString(R.string.typeRingtone), 1),
                new setAsType(R.drawable.ringtone_contact, context.getString(R.string.typeContact), 3),
                new setAsType(R.drawable.ringtone_sms, context.getString(R.string.typeNotification), 2),
                new setAsType(R.drawable.ringtone_alarm, context.getString(R.string.typeAlarm), 4)
        };
    }

    public class setAsType {
        public int listItemImage;
        public String listItemName;
        public int listItemType;

        public setAsType(int image, String name, int type)
        {
            listItemImage = image;
            listItemName = name;
            listItemType = type;
        }
    }
}
