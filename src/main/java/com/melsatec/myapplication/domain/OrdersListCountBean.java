/*
 * Holds five order counts as text, read and written through plain accessors. toString renders them
 * as a JSON-like object. The values are inserted as bare numbers, so the output is valid JSON only
 * while each field holds numeric text or null.
 */
package com.melsatec.myapplication.domain;

/**
 * 订单数量详情
 */
public class OrdersListCountBean {

	/**
	 * quanbu : 2
	 * yianzhuang : 0
	 * weianzhuang : 0
	 * weifukuan : 1
	 * yifukuan : 1
	 */

	private String quanbu;
	private String yianzhuang;
	private String weianzhuang;
	private String weifukuan;
	private String yifukuan;

	public String getQuanbu() {
		return quanbu;
	}

	public void setQuanbu(String quanbu) {
		this.quanbu = quanbu;
	}

	public String getYianzhuang() {
		return yianzhuang;
	}

	public void setYianzhuang(String yianzhuang) {
		this.yianzhuang = yianzhuang;
	}

	public String getWeianzhuang() {
		return weianzhuang;
	}

	public void setWeianzhuang(String weianzhuang) {
		this.weianzhuang = weianzhuang;
	}

	public String getWeifukuan() {
		return weifukuan;
	}

	public void setWeifukuan(String weifukuan) {
		this.weifukuan = weifukuan;
	}

	public String getYifukuan() {
		return yifukuan;
	}

	public void setYifukuan(String yifukuan) {
		this.yifukuan = yifukuan;
	}

	/**
	 * Values go in without quotes; for example, quanbu "2" and the rest "0" give
	 * {"quanbu":2,"yianzhuang":0,"weianzhuang":0,"weifukuan":0,"yifukuan":0}. An unset field
	 * prints as null.
	 */
	@Override
	public String toString() {
		return "{" +
				"\"quanbu\":" + quanbu +
				",\"yianzhuang\":" + yianzhuang +
				",\"weianzhuang\":" + weianzhuang +
				",\"weifukuan\":" + weifukuan +
				",\"yifukuan\":" + yifukuan +
				'}';
	}
}
