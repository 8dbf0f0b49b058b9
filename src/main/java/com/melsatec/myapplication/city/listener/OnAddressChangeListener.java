package com.melsatec.myapplication.city.listener;

public interface OnAddressChangeListener {

    /**
     * Passes display names and ids for province and city, but only a name for the district.
     */
    void onAddressChange(String province, String city, String district, String provinceId, String cityId);

}
