/*
 * Data classes for the province, city and district tree; each level holds a code, name and path
 * plus a list of the next level. All are Serializable so the tree can travel inside an Intent or
 * Bundle.
 */
package com.melsatec.myapplication.city;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区数据（getCityArea 返回的 Result）
 * Province/City/Area 为默认选中的名称，ProvinceItems.Province 为省市区列表
 */
public class AddressDtailsEntity implements Serializable {

	public String Province;
	public String City;
	public String Area;
	public ProvinceItemsEntity ProvinceItems;

	public static class ProvinceItemsEntity implements Serializable {
		public List<ProvinceEntity> Province;
	}

	public static class ProvinceEntity implements Serializable {
		public String code;
		public String name;
		public String path;
		/**
		 * May be null; ChooseAddressWheel and CityUtils both treat a null list as no cities.
		 */
		public List<CityEntity> city;

		public static class CityEntity implements Serializable {
			public String code;
			public String name;
			public String path;
			public List<AreaEntity> Area;
		}

		public static class AreaEntity implements Serializable {
			public String code;
			public String name;
			public String path;
		}
	}
}
