/*
 * Loads a list of integers from a resource array and answers lookups in both directions.
 * getSwitchedPosition maps an index to its stored value, and indexOf maps a value back to its
 * index.
 */
package com.cydafen.animalringtones.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.cydafen.animalringtones.R;
import com.medio.catchexception.CatchException;

import java.util.ArrayList;

public class PositionSwitcher {

	/*
	Position switching table read from R.array.switching_array;
	reading stops at the first entry equal to -1.
	*/ 

	TypedArray switchingArrayType = null;
	private ArrayList<Integer> switchingArray = new ArrayList<Integer>();
	
	public PositionSwitcher(Context context)
	{
		// With a null context or a missing resource the list stays empty, so size returns 0 and
		// contain returns false.
		if (context != null)
		{
			try {
				switchingArrayType = context.getResources().obtainTypedArray(R.array.switching_array);

				switchingArray.clear();
				
				for(int i=0; i < switchingArrayType.length(); i++)
				{
					// Reading ends at the first -1, so entries 3, 7, -1, 9 load as [3, 7].
					if (switchingArrayType.getInteger(i, -1) != -1)
					{
						switchingArray.add(switchingArrayType.getInteger(i, 0));
					}
					else
					{
						break;
					}
				}
				// Recycling is required once the values are copied, since the TypedArray must not
				// be used afterwards.
				switchingArrayType.recycle();
				
			} catch (Resources.NotFoundException e) {
				CatchException.logException(e);
			}
		}
	}
	public boolean contain(int position)
	{
		return switchingArray.contains(position);
	}
	public int getSwitchedPosition(int position)
	{
		// Throws IndexOutOfBoundsException unless position lies in 0 to size()-1.
		return switchingArray.get(position);
	}
	public int indexOf(int preSwitchedPosition)
	{
		// Returns -1 for an absent value and the first index when a value repeats.
		return switchingArray.indexOf(preSwitchedPosition);
	}
	public int size()
	{
		return switchingArray.size();
	}
}
