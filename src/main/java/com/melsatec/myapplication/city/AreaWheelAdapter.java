/*
 * Wheel adapter that labels each district row with its name.
 */
package com.melsatec.myapplication.city;

import android.content.Context;

import java.util.List;

/** 
 * 区县滚轮适配器
 */
public class AreaWheelAdapter extends BaseWheelAdapter<AddressDtailsEntity.ProvinceEntity.AreaEntity> {
	// 构造函数
	public AreaWheelAdapter(Context context, List<AddressDtailsEntity.ProvinceEntity.AreaEntity> items) {
		super(context, items);
	}

	@Override
	protected CharSequence getItemText(int index) {
		AddressDtailsEntity.ProvinceEntity.AreaEntity item = getItemData(index);
		// A missing item yields null, which AbstractWheelTextAdapter shows as empty text.
		return item != null ? item.name : null;
	}
}
