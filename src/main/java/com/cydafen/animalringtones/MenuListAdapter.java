/*
 * Shows each entry of a ListMenu's menuListArray as a list row with an image resource and a name.
 * The adapter passes no items to ArrayAdapter, so getCount and getItem read the ListMenu directly
 * instead of the adapter's own empty storage. getView inflates a row once, caches its two child
 * views in a MenuHolder tag, and refills them whenever the row is reused.
 */
package com.cydafen.animalringtones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuListAdapter extends ArrayAdapter<ListMenu.menuItem>{
	int layoutResourceId;    
    Context context;
    
    ListMenu data = null;
	
	public MenuListAdapter(Context context, int layoutResourceId, ListMenu data) {
	    super(context, layoutResourceId);

	    this.layoutResourceId = layoutResourceId;
	    this.context = context;
	    this.data = data;
	}
	
	@Override
	public int getCount() {
	    // A null ListMenu gives zero rows, so the list stays empty.
	    if(data != null)
	        return data.menuListArray.size();
	    else return 0;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		   MenuHolder holder = null;

		   // A recycled row already carries its MenuHolder tag, so only a new row pays for
		   // inflation and the two view lookups.
		   if(row == null) {
		      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      row = inflater.inflate(layoutResourceId, null);

		      holder = new MenuHolder();
		      holder.listItemImage = row.findViewById(R.id.menuListItemImage);
		      holder.listItemName = row.findViewById(R.id.menuListItemName);
		      
		      row.setTag(holder);
		   }else {
		      holder = (MenuHolder)row.getTag();
		   }
		      
		   // For a position at or past the end, the row keeps whatever its reused views showed
		   // before.
		   if(position < this.data.menuListArray.size()) {
			   
		      holder.listItemImage.setImageResource(this.data.menuListArray.get(position).listItemImage);
		      holder.listItemName.setText(this.data.menuListArray.get(position).listItemName);
		      
		   }

		   return row;
	}

    static class MenuHolder
    {
        ImageView listItemImage;
        TextView listItemName;
    }

	@Override
	public ListMenu.menuItem getItem(int position) {
		// Returns null when there is no ListMenu or the position is at or past the end.
		if(this.data != null)
			if(position < this.data.menuListArray.size())
				return this.data.menuListArray.get(position);
		return null;
	}
}
