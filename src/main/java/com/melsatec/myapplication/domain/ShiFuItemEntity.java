/*
 * Response wrapper with two levels: dataArray holds a ShiFuItemBean, whose data holds the
 * ShiFuItemInfoBean list, so callers go through getDataArray().getData() and may meet null at
 * either step.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

public class ShiFuItemEntity extends BaseEntity {
	
	private static final long serialVersionUID = 1L;
	private ShiFuItemBean dataArray;
	
	public ShiFuItemBean getDataArray() {
		return dataArray;
	}

	public void setDataArray(ShiFuItemBean dataArray) {
		this.dataArray = dataArray;
	}
	
	/**
	 * Non-static inner class, so each instance needs an enclosing ShiFuItemEntity. The same simple
	 * name is reused in ShiFuSetupNumEntity with a different element type.
	 */
	public class ShiFuItemBean {
		private List<ShiFuItemInfoBean> data;

		public List<ShiFuItemInfoBean> getData() {
			return data;
		}

		public void setData(List<ShiFuItemInfoBean> data) {
			this.data = data;
		}
	}
}
