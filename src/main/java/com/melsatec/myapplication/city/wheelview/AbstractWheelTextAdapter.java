package com.melsatec.myapplication.city.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are TextViews showing getItemText(index)
 */
public abstract class AbstractWheelTextAdapter implements MyWheelViewAdapter {

	// Current context
	protected Context context;

	private DataSetObservable dataSetObservable = new DataSetObservable();

	/**
	 * Constructor
	 * @param context the current context
	 */
	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns text for specified item
	 * @param index the item index
	 * @return the text of specified items
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		CharSequence text = getItemText(index);
		// Null text becomes "" so a reused view never keeps the previous item's text.
		textView.setText(text != null ? text : "");
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		// Rows outside the data are shown blank.
		textView.setText("");
		return textView;
	}

	// Reuses convertView when it is a TextView, otherwise creates a new item view
	private TextView getTextView(View convertView) {
		// Only TextViews are reused; any other convertView is replaced.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView textView = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		// Single line with 8dp padding and 16sp text keeps each row within the wheel's fixed item
		// height.
		textView.setSingleLine();
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.parseColor("#333333"));
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are kept in dataSetObservable.
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}
}
