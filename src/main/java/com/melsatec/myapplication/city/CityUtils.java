/*
 * Looks up districts by province and city name in the address tree cached in the app's private
 * file address2.txt.
 */
package com.melsatec.myapplication.city;

import android.content.Context;

import java.util.List;

/**
 * 省市区数据查询
 */
public class CityUtils {

	/**
	 * 从缓存的省市区数据（address2.txt）中取出指定城市下的区县
	 * @param context 上下文
	 * @param province 省名称
	 * @param city 市名称
	 * @return 区县列表，没有数据或未找到时返回null
	 */
	public static List<AddressDtailsEntity.ProvinceEntity.AreaEntity> getAreaValue(Context context, String province, String city) {
		// The file is read and parsed again on every call, and any null level in the parsed tree
		// ends the lookup with null.
		AddressModel model = JsonUtil.parseJson(Utils.readFile(context, "address2.txt"), AddressModel.class);
		if (model == null || model.Result == null || model.Result.ProvinceItems == null
				|| model.Result.ProvinceItems.Province == null) {
			return null;
		}
		for (AddressDtailsEntity.ProvinceEntity provinceEntity : model.Result.ProvinceItems.Province) {
			if (provinceEntity.name != null && provinceEntity.name.equals(province) && provinceEntity.city != null) {
				for (AddressDtailsEntity.ProvinceEntity.CityEntity cityEntity : provinceEntity.city) {
					if (cityEntity.name != null && cityEntity.name.equals(city)) {
						// The first province and city whose names match exactly win; the city's
						// Area list is returned as is and may itself be null.
						return cityEntity.Area;
					}
				}
			}
		}
		return null;
	}
}
