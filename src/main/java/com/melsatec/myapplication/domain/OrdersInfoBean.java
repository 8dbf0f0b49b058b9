/*
 * Carries one order's details as a flat set of String fields, each with a plain getter and setter
 * and no checks or conversions. Numeric-looking values such as status, amount, source and count
 * are held as text, so callers compare them with equals or parse them. Fields with an initializer
 * return that value until set. The rest return null, so callers that display or join them must
 * handle both cases. OrdersInfoEntity wraps one instance as its data payload.
 */
package com.melsatec.myapplication.domain;

/**
 * 订单详情
 */
public class OrdersInfoBean {

	/**
	 * No initializer, so this stays null until set.
	 */
	private String id;//listData 订单id

	private String add_time;//订单生成日期
	/**
	 * Kept as text, so any arithmetic needs parsing first, and a null or non-numeric value fails
	 * there.
	 */
	private String order_amount;//listData 乐币
	/**
	 * Status code as text: compare with "0".equals(status), not ==, since another String holding
	 * the same digits can be a different object.
	 */
	private String status;//listData 订单状态 0：待支付 1：待安装 2： 已安装
	private String source;//listData 订单来源 1：APP 2：抖音 3：头条 4：应用宝 5：其他渠道 6：专车接送
	private String payment_status;//listData 支付状态 0待支付  1已支付
	private String status_txt;//listData 状态名称 待支付，待安装，已安装
	private String source_txt;//listData 来源 APP,新闻，新闻，抖音
	/**
	 * This and complete_time start as "", so an order with no install time shows an empty string,
	 * not null.
	 */
	private String booktime = "";//listData 安装时间
	private String complete_time = "";//listData 安装完成时间

	private String payment_time; //支付时间
	private String payment_type; //支付类型
	private String order_no; //订单号
	private String user_name; //业务员

	private String customer_name; //下单用户真实信息
	private String customer_phone; //下单用户真实电话号码
	private String customer_address; //用户下单填写地址

	private String setup_type; //安装服务id 安装服务具体看func_order_type表
	private String setup_type_txt; //安装服务具体

	private String setup_info; //服务简述 列表展示用
	/**
	 * Starts as "" so an unset cover yields an empty string rather than null.
	 */
	private String cover_array_url = ""; //服务安装 封面图
	private String detail = ""; //订单详情

	/**
	 * The three region texts each start as "". If a caller joins them, unset parts add nothing
	 * rather than the text null; for example, "" + "B" + "C" gives "BC".
	 */
	private String provinces_txt = "";
	private String citys_txt = "";
	private String districts_txt = "";

	/**
	 * Starts as "", as does worker_mobile, so an order with no worker assigned reads as empty
	 * text.
	 */
	private String worker_name = ""; // 师傅名字
	private String worker_mobile = ""; //师傅手机号码


	/**
	 * This and parentMobile start as "" and stay so unless set.
	 */
	private String parentNickname = "";
	private String parentMobile = "";

	private String setup_type_class_txt = "";

	private String description = "";

	/**
	 * Defaults to "1", so an order that never sets it reports one; Integer.parseInt on it then
	 * gives 1, while null or non-digit text would throw.
	 */
	private String count = "1";




	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_phone() {
		return customer_phone;
	}

	public void setCustomer_phone(String customer_phone) {
		this.customer_phone = customer_phone;
	}

	public String getCustomer_address() {
		return customer_address;
	}

	public void setCustomer_address(String customer_address) {
		this.customer_address = customer_address;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getSetup_type_txt() {
		return setup_type_txt;
	}

	public void setSetup_type_txt(String setup_type_txt) {
		this.setup_type_txt = setup_type_txt;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSetup_info() {
		return setup_info;
	}

	public void setSetup_info(String setup_info) {
		this.setup_info = setup_info;
	}

	public String getPayment_status() {
		return payment_status;
	}

	public void setPayment_status(String payment_status) {
		this.payment_status = payment_status;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getSetup_type() {
		return setup_type;
	}

	public void setSetup_type(String setup_type) {
		this.setup_type = setup_type;
	}

	public String getStatus_txt() {
		return status_txt;
	}

	public void setStatus_txt(String status_txt) {
		this.status_txt = status_txt;
	}

	public String getSource_txt() {
		return source_txt;
	}

	/**
	 * The parameter is named source_text, but it is stored into source_txt.
	 */
	public void setSource_txt(String source_text) {
		this.source_txt = source_text;
	}

	/**
	 * Returns "" rather than null when never set, because of the field initializer.
	 */
	public String getBooktime() {
		return booktime;
	}

	public void setBooktime(String booktime) {
		this.booktime = booktime;
	}

	public String getCover_array_url() {
		return cover_array_url;
	}

	public void setCover_array_url(String cover_array_url) {
		this.cover_array_url = cover_array_url;
	}

	public String getComplete_time() {
		return complete_time;
	}

	public void setComplete_time(String complete_time) {
		this.complete_time = complete_time;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getProvinces_txt() {
		return provinces_txt;
	}

	public void setProvinces_txt(String provinces_txt) {
		this.provinces_txt = provinces_txt;
	}

	public String getCitys_txt() {
		return citys_txt;
	}

	public void setCitys_txt(String citys_txt) {
		this.citys_txt = citys_txt;
	}

	public String getDistricts_txt() {
		return districts_txt;
	}

	public void setDistricts_txt(String districts_txt) {
		this.districts_txt = districts_txt;
	}

	public String getWorker_name() {
		return worker_name;
	}

	public void setWorker_name(String worker_name) {
		this.worker_name = worker_name;
	}

	public String getWorker_mobile() {
		return worker_mobile;
	}

	public void setWorker_mobile(String worker_mobile) {
		this.worker_mobile = worker_mobile;
	}

	public String getSetup_type_class_txt() {
		return setup_type_class_txt;
	}

	public void setSetup_type_class_txt(String setup_type_class_txt) {
		this.setup_type_class_txt = setup_type_class_txt;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParentNickname() {
		return parentNickname;
	}

	public void setParentNickname(String parentNickname) {
		this.parentNickname = parentNickname;
	}

	public String getParentMobile() {
		return parentMobile;
	}

	public void setParentMobile(String parentMobile) {
		this.parentMobile = parentMobile;
	}

	/**
	 * Returns the text "1" when never set.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
