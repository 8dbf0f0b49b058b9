package com.melsatec.myapplication.city.listener;

public interface OnAddressChangeListener {

    /**
     * Passes the names of province, city and district, and the district's code and path.
     */
    void onAddressChange(String province, String city, String district, String areaCode, String areaPath);

}
