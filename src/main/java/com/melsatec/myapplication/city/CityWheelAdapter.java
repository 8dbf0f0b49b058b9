/*
 * Wheel adapter that shows each city entity's name field; getItemText returns null for an index
 * outside the list, because getItemData returns null there.
 */
package com.melsatec.myapplication.city;

import android.content.Context;

import java.util.List;

/** 
 * 城市滚轮适配器<br/>
 * 主要用于城市滚轮显示
 */
public class CityWheelAdapter extends BaseWheelAdapter<AddressDtailsEntity.ProvinceEntity.CityEntity> {
	// 构造函数
	public CityWheelAdapter(Context context, List<AddressDtailsEntity.ProvinceEntity.CityEntity> items) {
		super(context, items);
	}

	@Override
	protected CharSequence getItemText(int index) {
		AddressDtailsEntity.ProvinceEntity.CityEntity item = getItemData(index);
		return item != null ? item.name : null;
	}
}
