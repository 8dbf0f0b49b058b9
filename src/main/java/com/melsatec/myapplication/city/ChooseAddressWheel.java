/*
 * Bottom pop-up with three linked wheels for province, city and district. Moving the province
 * wheel rebuilds the city list, which in turn rebuilds the district list; moving the city wheel
 * rebuilds only districts. defaultValue searches whatever setProvince last stored, and confirm
 * reports the current rows' names plus the district's code and path.
 */
package com.melsatec.myapplication.city;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.city.listener.OnAddressChangeListener;
import com.melsatec.myapplication.city.wheelview.MyOnWheelChangedListener;
import com.melsatec.myapplication.city.wheelview.MyWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择弹窗<br/>
 * 三个滚轮（省、市、区），确定后回调 OnAddressChangeListener：
 * 省名、市名、区名、区编号、区路径
 */
public class ChooseAddressWheel implements MyOnWheelChangedListener {

	private Context context;
	private PopupWindow popupWindow;
	private MyWheelView provinceWheel;
	private MyWheelView cityWheel;
	private MyWheelView districtWheel;

	/**
	 * These three lists hold the rows shown by the three wheels: cities belong to the selected
	 * province and areas to the selected city.
	 */
	private List<AddressDtailsEntity.ProvinceEntity> provinces = new ArrayList<>();
	private List<AddressDtailsEntity.ProvinceEntity.CityEntity> cities = new ArrayList<>();
	private List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areas = new ArrayList<>();

	private OnAddressChangeListener onAddressChangeListener;

	public ChooseAddressWheel(Context context) {
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.choose_city_layout, null);
		provinceWheel = (MyWheelView) contentView.findViewById(R.id.province_wheel);
		cityWheel = (MyWheelView) contentView.findViewById(R.id.city_wheel);
		districtWheel = (MyWheelView) contentView.findViewById(R.id.district_wheel);
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		// The district wheel gets no listener because no other list depends on its selection.
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);

		contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
	}

	public void setOnAddressChangeListener(OnAddressChangeListener onAddressChangeListener) {
		this.onAddressChangeListener = onAddressChangeListener;
	}

	/**
	 * 设置省市区数据
	 * @param province 省份列表（含市、区）
	 */
	public void setProvince(List<AddressDtailsEntity.ProvinceEntity> province) {
		provinces = province;
		// setViewAdapter moves the province wheel back to row 0, so updateCities then loads the
		// cities of the first province.
		provinceWheel.setViewAdapter(new ProvinceWheelAdapter(context, provinces));
		updateCities();
	}

	/**
	 * 按名称选中默认的省市区，不回调监听
	 */
	public void defaultValue(String province, String city, String area) {
		// Relies on the wheel listeners: setCurrentItem fires onChanged when the row changes, so
		// the province step rebuilds cities and areas before the city search runs. For example,
		// province row 3 and city row 1 move the province wheel, rebuild the lists for province 3,
		// then move the city wheel and rebuild areas for its second city. A name that is not found
		// stops the search here and leaves the earlier wheels as set.
		int provinceIndex = -1;
		for (int i = 0; i < provinces.size(); i++) {
			if (TextUtils.equals(provinces.get(i).name, province)) {
				provinceIndex = i;
				break;
			}
		}
		if (provinceIndex < 0) {
			return;
		}
		provinceWheel.setCurrentItem(provinceIndex);
		int cityIndex = -1;
		for (int i = 0; i < cities.size(); i++) {
			if (TextUtils.equals(cities.get(i).name, city)) {
				cityIndex = i;
				break;
			}
		}
		if (cityIndex < 0) {
			return;
		}
		cityWheel.setCurrentItem(cityIndex);
		// The district wheel has no listener, so selecting a row here triggers no further rebuild.
		for (int i = 0; i < areas.size(); i++) {
			if (TextUtils.equals(areas.get(i).name, area)) {
				districtWheel.setCurrentItem(i);
				break;
			}
		}
	}

	/**
	 * 在屏幕底部弹出选择框
	 * @param parent 触发的控件
	 */
	public void show(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
		// Wheels are compared by identity; only the province and city wheels ever call this.
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateAreas();
		}
	}

	// 根据选中的省刷新市滚轮
	private void updateCities() {
		// An empty province list yields an empty city list instead of an index error.
		AddressDtailsEntity.ProvinceEntity province = provinces.isEmpty() ? null : provinces.get(provinceWheel.getCurrentItem());
		cities = province != null && province.city != null ? province.city
				: new ArrayList<AddressDtailsEntity.ProvinceEntity.CityEntity>();
		cityWheel.setViewAdapter(new CityWheelAdapter(context, cities));
		// Areas must follow, since the city wheel was just reset to row 0 by setViewAdapter.
		updateAreas();
	}

	// 根据选中的市刷新区滚轮
	private void updateAreas() {
		AddressDtailsEntity.ProvinceEntity.CityEntity city = cities.isEmpty() ? null : cities.get(cityWheel.getCurrentItem());
		// A city without an Area list gets an empty list, so the district wheel shows no rows.
		areas = city != null && city.Area != null ? city.Area
				: new ArrayList<AddressDtailsEntity.ProvinceEntity.AreaEntity>();
		districtWheel.setViewAdapter(new AreaWheelAdapter(context, areas));
	}

	// 确定：回调选中的省市区名称及区的编号和路径
	private void confirm() {
		popupWindow.dismiss();
		// No callback when the chosen city has no districts, since there is then no area code or
		// path to give.
		if (onAddressChangeListener != null && !areas.isEmpty()) {
			// All three indexes are in range because each wheel clamps its current item to its
			// adapter's row count.
			AddressDtailsEntity.ProvinceEntity.AreaEntity area = areas.get(districtWheel.getCurrentItem());
			onAddressChangeListener.onAddressChange(provinces.get(provinceWheel.getCurrentItem()).name,
					cities.get(cityWheel.getCurrentItem()).name, area.name, area.code, area.path);
		}
	}
}
