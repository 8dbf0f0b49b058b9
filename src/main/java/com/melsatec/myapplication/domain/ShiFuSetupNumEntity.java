/*
 * Response wrapper with two levels: dataArray holds a ShiFuItemBean, whose data holds the
 * ShiFuSetupNumBean list, so callers go through getDataArray().getData() and may meet null at
 * either step.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

public class ShiFuSetupNumEntity extends BaseEntity {
	
	private static final long serialVersionUID = 1L;
	private ShiFuItemBean dataArray;
	
	public ShiFuItemBean getDataArray() {
		return dataArray;
	}

	public void setDataArray(ShiFuItemBean dataArray) {
		this.dataArray = dataArray;
	}
	
	/**
	 * Shares its simple name with ShiFuItemEntity.ShiFuItemBean but holds ShiFuSetupNumBean.
	 * Qualify it as ShiFuSetupNumEntity.ShiFuItemBean when both are in scope.
	 */
	public class ShiFuItemBean {
		private List<ShiFuSetupNumBean> data;

		public List<ShiFuSetupNumBean> getData() {
			return data;
		}

		public void setData(List<ShiFuSetupNumBean> data) {
			this.data = data;
		}
	}
}
