package com.melsatec.myapplication.base;

import android.support.v4.app.Fragment;

/**
 *    主页面ViewPager中直接创建内容的标签页
 *
 */
public class BaseTabPager extends Fragment {
}
