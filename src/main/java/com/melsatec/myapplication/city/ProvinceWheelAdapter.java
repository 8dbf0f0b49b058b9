/*
 * Wheel adapter that labels each province row with its name.
 */
package com.melsatec.myapplication.city;

import android.content.Context;

import java.util.List;

/** 
 * 省份滚轮适配器
 */
public class ProvinceWheelAdapter extends BaseWheelAdapter<AddressDtailsEntity.ProvinceEntity> {
	// 构造函数
	public ProvinceWheelAdapter(Context context, List<AddressDtailsEntity.ProvinceEntity> items) {
		super(context, items);
	}

	@Override
	protected CharSequence getItemText(int index) {
		AddressDtailsEntity.ProvinceEntity item = getItemData(index);
		// Returns null for a missing item; the base adapter then shows an empty row.
		return item != null ? item.name : null;
	}
}
