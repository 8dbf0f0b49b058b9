package com.melsatec.myapplication.city.wheelview;

import android.content.Context;

/**
 * The simple Array wheel adapter
 *
 */
public class MyArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	// items
	private T items[];

	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 */
	public MyArrayWheelAdapter(Context context, T items[]) {
		super(context);
		
		this.items = items;
	}
	
	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside the array give null rather than throwing, so callers must handle a null
		// text.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			// Non-text items are shown through toString, so a null element here throws.
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// A null items array makes this and getItemText throw; the constructor does not check it.
		return items.length;
	}
}
