package com.melsatec.myapplication.city;

import android.content.Context;

import com.melsatec.myapplication.city.wheelview.AbstractWheelTextAdapter;

import java.util.List;

/** 
 * 滚轮适配器<br/>
 * 通用
 */
public abstract class BaseWheelAdapter<T> extends AbstractWheelTextAdapter {
	/** 默认显示文本长度 */
	public static final int DEFAULT_LENGTH = -1;

	/** 数据列表 */
	protected List<T> mList = null;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param list 数据列表
	 * @param length 单项显示文本长度（未使用）
	 */
	public BaseWheelAdapter(Context context, List<T> list, int length) {
		super(context);
		mList = list;
	}

	// 构造函数
	public BaseWheelAdapter(Context context, List<T> list) {
		this(context, list, DEFAULT_LENGTH);
	}

	/**
	 * 获取指定索引数据
	 * @param index 索引
	 * @return 数据
	 */
	public T getItemData(int index) {
		// Out-of-range indices return null instead of throwing, which getItemText relies on.
		return 0 <= index && index < mList.size() ? mList.get(index) : null;
	}

	@Override
	public int getItemsCount() {
		// Throws if the list passed in was null.
		return mList.size();
	}
}
