/*
 * Carries one record's id and two order counts as text, with plain accessors. Both counts start as
 * "0", so an unset count reads as zero rather than null. id has no default and stays null until
 * set.
 */
package com.melsatec.myapplication.domain;

/**
 * 工单长度
 */
public class ShiFuSetupNumBean {

	/**
	 * id : 1
	 * setup_number : 3
	 * setup_number_not : 2
	 */

	private String id;//工人师傅工号id
	/**
	 * Defaults to "0"; Integer.parseInt then gives 0 instead of throwing on null.
	 */
	private String setup_number = "0";//已完成安装订单数量
	private String setup_number_not = "0";//未完成安装订单数量

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSetup_number() {
		return setup_number;
	}

	public void setSetup_number(String setup_number) {
		this.setup_number = setup_number;
	}

	public String getSetup_number_not() {
		return setup_number_not;
	}

	public void setSetup_number_not(String setup_number_not) {
		this.setup_number_not = setup_number_not;
	}
}
