/*
 * Shows each entry of the setAsTypesArray array in a SetAsTypes object as a list row with an image
 * resource and a name. ArrayAdapter gets no items, so getCount and getItem read that array
 * directly. getView inflates a row once, keeps its two child views in a RingHolder tag, and fills
 * them again each time the row is reused.
 */
package com.cydafen.animalringtones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class RingListAdapter extends ArrayAdapter<SetAsTypes.setAsType>{
	int layoutResourceId;    
    Context context;
    
    SetAsTypes data = null;
	
	public RingListAdapter(Context context, int layoutResourceId, SetAsTypes data) {
	    super(context, layoutResourceId);

	    this.layoutResourceId = layoutResourceId;
	    this.context = context;
	    this.data = data;
	}
	
	@Override
	public int getCount() {
	    // A null SetAsTypes gives zero rows.
	    if(data != null)
	        return data.setAsTypesArray.length;
	    else return 0;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		   RingHolder holder = null;

		   // A reused row brings its RingHolder with it, so inflation and the two findViewById
		   // calls happen only for new rows.
		   if(row == null) {
		      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      row = inflater.inflate(layoutResourceId, null);

		      holder = new RingHolder();
		      holder.listItemImage = row.findViewById(R.id.ringListItemImage);
		      holder.listItemName = row.findViewById(R.id.ringListItemName);
		      
		      row.setTag(holder);
		   }else {
		      holder = (RingHolder)row.getTag();
		   }
		      
		   // Past the array's end, nothing is set and the reused views keep their earlier content.
		   if(position < this.data.setAsTypesArray.length) {
			   
		      holder.listItemImage.setImageResource(this.data.setAsTypesArray[position].listItemImage);
		      holder.listItemName.setText(this.data.setAsTypesArray[position].listItemName);
		      
		   }

		   return row;
	}

    static class RingHolder
    {
        ImageView listItemImage;
        TextView listItemName;
    }

	@Override
	public SetAsTypes.setAsType getItem(int position) {
		// Returns null when the SetAsTypes is null or the position is not below the array length.
		if(this.data != null)
			if(position < this.data.setAsTypesArray.length)
				return this.data.setAsTypesArray[position];
		return null;
	}
}
