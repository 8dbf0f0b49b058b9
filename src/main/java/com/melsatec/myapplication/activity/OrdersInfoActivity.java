/*
 * Shows a paged, filterable list of installation orders fetched from a remote service, and keeps
 * rows in step with broadcasts sent by other screens. onCreate reads the starting filters and
 * title from the launching Intent, initView wires the buttons and list and requests page 1, and
 * initReceiver registers the receiver that onDestroy unregisters. Filter buttons, the search
 * button and pull gestures all change shared fields (status, payment_status, search_time,
 * search_data, pn) and then call getOrdersUrl, which packs those fields into the request body. The
 * reply callback replaces the list on page 1 and appends on later pages, sets the title total and
 * rewrites a per-user cached count file.
 */
package com.melsatec.myapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.adapter.OrdersItemAdapter;
import com.melsatec.myapplication.city.AddressDtailsEntity;
import com.melsatec.myapplication.city.JsonUtil;
import com.melsatec.myapplication.city.Utils;
import com.melsatec.myapplication.domain.OrdersListCountBean;
import com.melsatec.myapplication.domain.OrdersListCountEntity;
import com.melsatec.myapplication.domain.ReceiveOrdersItemBean;
import com.melsatec.myapplication.domain.ReceiveOrdersItemEntity;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.TimeUtils;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrdersInfoActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Created and registered in initReceiver during onCreate and unregistered in onDestroy, so
     * onDestroy relies on it being non-null.
     */
    private BroadcastReceiver receiver;
    private PullToRefreshListView orders_list_view;
    private ListView lv;
    private EditText orders_search_et;
    private Button orders_search_btn;
    /**
     * Install-type filter row (all, not installed, unpaid, installed); it is shown when the screen
     * starts with both status and payment_status empty.
     */
    private Button btn_order_all,btn_weianzhuang,btn_weifukuan, btn_yianzhuang;
    private OrdersItemAdapter adapter;
    /**
     * Set to true in onSuccess after a page with data is shown; while it is true the last-item
     * listener does not start a load.
     */
    private boolean isEnd = false;
    /**
     * Current 1-based page. Every filter change and pull-down reset it to 1, and pull-up
     * increments it. onSuccess reads this field, not the page argument, to decide between
     * replacing and appending.
     */
    int pn = 1;
    private ImageButton title_bar_back_btn;
    private TextView title_bar_text;
    private ImageButton title_bar_scan_img;
    private String show_select_area;
    private List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areaEntity;//安装员所负责的区域信息
    /**
     * Backing rows for the adapter; after a successful page 1 this field points at the list parsed
     * from the response.
     */
    private List<ReceiveOrdersItemBean> list = new ArrayList<ReceiveOrdersItemBean>();
    /**
     * Recomputed as "yyyy-MM-dd" on every click and used to build search_time ranges.
     */
    private String today="";

    private String search_area_code = "";
    private String search_orders_num = "";
    private String search_orders_name = "";
    private String search_orders_tel = "";
    //最后下单时间搜索选项，格式 "yyyy-MM-dd 00:00:00,yyyy-MM-dd 23:59:59"
    private String search_time = "";
    /**
     * Sent verbatim inside the request token. Values set here are "", "2", "3", "2,3" and "4,5".
     * Its starting value also picks which filter row initView shows.
     */
    private String status = "";//搜索选项,查看指定状态的订单
    //付款状态 0未付款
    private String payment_status = "";
    /**
     * Appointment filter row, shown when the screen starts with status "2,3".
     */
    private Button btn_yuyue,btn_weiyuyue,btn_yiyuyue;
    /**
     * Base title from the Intent. onSuccess also matches it against fixed titles to choose which
     * cached count to update.
     */
    private String orders_info_title = "";
    /**
     * Suffix appended to the title after a filter is chosen, for example "-已安装", followed by the
     * total in brackets.
     */
    private String orders_info_title_item = "";
    /**
     * Chooses which OrdersItemAdapter constructor initView uses.
     */
    private boolean showSendBtn = true;

    /**
     * Last pressed button, kept disabled by setButton until another button is pressed.
     */
    private View currentButton;
    /**
     * Free search text; getOrdersUrl passes it through JSONObject.quote, so quotes and backslashes
     * in it are escaped.
     */
    private String search_data = "";
    //今日预约
    private Button btn_today,btn_yesterday,btn_week_day1,btn_week_day2,btn_week_day3,btn_week_day4;
    /**
     * Past-date ranges that end today: seven days and thirty days, both counting today.
     */
    private Button btn_a_week,btn_a_month;
    /**
     * Four alternative filter rows; initView makes exactly one of them visible.
     */
    private LinearLayout btn_day_ll,btn_week_ll,anzhuang_type_select_ll,yuyue_select_ll;
    private int mYear_before,mMonth_before,mDay_before,mYear_after,mMonth_after,mDay_after;
    /**
     * Phone value cached under IS_SAVE_TEL. It prefixes the preference key for the user token and
     * the name of the cached count file.
     */
    private String userName;

    private boolean[] flags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_info);

        if (getIntent() != null) {
            // getStringExtra gives null for a missing extra; TextUtils.isEmpty in initView treats
            // null as empty.
            status = getIntent().getStringExtra("status");
            payment_status = getIntent().getStringExtra("payment_status");
            orders_info_title = getIntent().getStringExtra("orders_info_title");
            showSendBtn = getIntent().getBooleanExtra("showSendBtn", true);
            // search_data is normalised to "" so later trims and JSON quoting never see null.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("search_data"))) {
                search_data = getIntent().getStringExtra("search_data");
            }else {
                search_data = "";
            }
        }
        // initView already sends the first request; the receiver is registered after it.
        initView();
    initReceiver();
    }

    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A full refresh reloads page 1 with whatever filters are currently set.
                    if (intent.getAction().equals("Refresh_Orders_List")) {//刷新整个列表
                        pn = 1;
                        getOrdersUrl(pn);
                    } else if (intent.getAction().equals("Refresh_Orders_Item_Book_Time")) {//预约时间
                        // item_position defaults to 0. The row is updated in memory only, with no
                        // network call, and setList redraws it.
                        int pos = intent.getIntExtra("item_position", 0);
                        if (list != null && !list.isEmpty() && adapter != null) {
                            list.get(pos).setStatus_txt("已预约");
                            list.get(pos).setBtn_status("提交安装");
                            adapter.setList(list);
                        }
                    } else if (intent.getAction().equals("Refresh_Orders_Item_Submit")) {//提交安装
                        int pos = intent.getIntExtra("item_position", 0);
                        if (list != null && !list.isEmpty() && adapter != null) {
                            list.get(pos).setStatus_txt("已安装");
                            list.get(pos).setBtn_status("已安装");
                            adapter.setList(list);
                        }
                    }
                }
            }
        };

        // The receiver is registered on this activity, so it only gets these three actions while
        // the activity is alive.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("Refresh_Orders_List");
        mFilter.addAction("Refresh_Orders_Item_Book_Time");
        mFilter.addAction("Refresh_Orders_Item_Submit");
        registerReceiver(receiver, mFilter);
    }

    private void initView() {
        // Read first because the getOrdersUrl call at the end of this method builds the user-token
        // key from it.
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        if (!TextUtils.isEmpty(orders_info_title)) {
            title_bar_text.setText(orders_info_title);
        }else {
            title_bar_text.setText("订单列表");
        }
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        title_bar_scan_img = (ImageButton) findViewById(R.id.title_bar_scan_img);
        title_bar_scan_img.setVisibility(View.GONE);
        title_bar_scan_img.setOnClickListener(this);

        orders_search_et = (EditText) findViewById(R.id.orders_search_et);
        // Pre-fills the search box from the Intent and moves the cursor to the end of the text.
        if (!TextUtils.isEmpty(search_data)) {
            orders_search_et.setText(search_data);
            orders_search_et.setSelection(orders_search_et.getText().length());
        }
        orders_search_btn = (Button) findViewById(R.id.orders_search_btn);
        orders_search_btn.setOnClickListener(this);
        //安装类型布局
        anzhuang_type_select_ll = (LinearLayout) findViewById(R.id.anzhuang_type_select_ll);
        btn_order_all = (Button) findViewById(R.id.btn_order_all);
        btn_weianzhuang = (Button) findViewById(R.id.btn_weianzhuang);
        btn_weifukuan = (Button) findViewById(R.id.btn_weifukuan);
        btn_yianzhuang = (Button) findViewById(R.id.btn_yianzhuang);
        //预约类型布局
        yuyue_select_ll = (LinearLayout) findViewById(R.id.yuyue_select_ll);
        btn_yuyue = (Button) findViewById(R.id.btn_yuyue);
        btn_weiyuyue = (Button) findViewById(R.id.btn_weiyuyue);
        btn_yiyuyue = (Button) findViewById(R.id.btn_yiyuyue);
        //按已过去的日期筛选布局
        btn_day_ll = (LinearLayout) findViewById(R.id.btn_day_ll);
        btn_today = (Button) findViewById(R.id.btn_today);
        btn_yesterday = (Button) findViewById(R.id.btn_yesterday);
        btn_a_week = (Button) findViewById(R.id.btn_a_week);
        btn_a_month = (Button) findViewById(R.id.btn_a_month);
        //按今天及之后几天筛选布局
        btn_week_ll = (LinearLayout) findViewById(R.id.btn_week_ll);
        btn_week_day1 = (Button) findViewById(R.id.btn_week_day1);
        btn_week_day2 = (Button) findViewById(R.id.btn_week_day2);
        btn_week_day3 = (Button) findViewById(R.id.btn_week_day3);
        btn_week_day4 = (Button) findViewById(R.id.btn_week_day4);

        btn_order_all.setOnClickListener(this);
        btn_weianzhuang.setOnClickListener(this);
        btn_weifukuan.setOnClickListener(this);
        btn_yianzhuang.setOnClickListener(this);

        btn_yuyue.setOnClickListener(this);
        btn_weiyuyue.setOnClickListener(this);
        btn_yiyuyue.setOnClickListener(this);
        btn_today.setOnClickListener(this);
        btn_yesterday.setOnClickListener(this);
        btn_a_week.setOnClickListener(this);
        btn_a_month.setOnClickListener(this);

        btn_week_day1.setOnClickListener(this);
        btn_week_day2.setOnClickListener(this);
        btn_week_day3.setOnClickListener(this);
        btn_week_day4.setOnClickListener(this);

        // Must run after the week-day buttons are looked up above, because it sets their text.
        setWeekDayBtnText();

        // Row choice, for example: status and payment_status both empty show the install-type row;
        // "2,3" shows the appointment row; "3" shows the week-day row; any other value, such as
        // "4,5", shows the past-date row.
        if (TextUtils.isEmpty(status) && TextUtils.isEmpty(payment_status)) {//未安装等
            anzhuang_type_select_ll.setVisibility(View.VISIBLE);
            yuyue_select_ll.setVisibility(View.GONE);
            btn_day_ll.setVisibility(View.GONE);
            btn_week_ll.setVisibility(View.GONE);
        }else if (status.equals("2,3")){ // 2,3 待预约的，4,5已安装的
            anzhuang_type_select_ll.setVisibility(View.GONE);
            yuyue_select_ll.setVisibility(View.VISIBLE);
            btn_day_ll.setVisibility(View.GONE);
            btn_week_ll.setVisibility(View.GONE);
        }else if(status.equals("3"))  //已预约的
        {
            anzhuang_type_select_ll.setVisibility(View.GONE);
            yuyue_select_ll.setVisibility(View.GONE);
            btn_day_ll.setVisibility(View.GONE);
            btn_week_ll.setVisibility(View.VISIBLE);
        }
        else {
            anzhuang_type_select_ll.setVisibility(View.GONE);
            yuyue_select_ll.setVisibility(View.GONE);
            btn_day_ll.setVisibility(View.VISIBLE);
            btn_week_ll.setVisibility(View.GONE);
        }



        orders_list_view = (PullToRefreshListView) findViewById(R.id.orders_list_view);
        lv = orders_list_view.getRefreshableView();
        // BOTH enables pull-down, which goes to onPullDownToRefresh, and pull-up, which goes to
        // onPullUpToRefresh. The labels below are set on the end proxy, which is the pull-up
        // footer.
        orders_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        orders_list_view.setOnRefreshListener(this);
        orders_list_view.getLoadingLayoutProxy(false, true).setPullLabel("下拉加载更多");// 刚下拉时，显示的提示
        orders_list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");//刷新时
        orders_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");// 下来达到一定距离时，显示的提示

        // 滚到底自动加载
        orders_list_view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Auto-load fires only when the last child's bottom lines up with the list's
                // bottom and isEnd is false; setRefreshing(true) then shows the loading state.
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                // 当滚动视图的底部和它的最后一项的底部接触,刷新
                if (lv.getBottom() == lastItemView.getBottom() && !isEnd) {
                    orders_list_view.setRefreshing(true);
                }
            }
        });
        // 用作展示数据的容器
        if (showSendBtn) {
            // With showSendBtn true the adapter receives the list view; otherwise it receives the
            // false flag.
            adapter = new OrdersItemAdapter(this, orders_list_view);
        }else {
            adapter = new OrdersItemAdapter(this, showSendBtn);
        }
        orders_list_view.setAdapter(adapter);
        // First load: pn is still 1 here, with the filters taken from the Intent.
        getOrdersUrl(pn);// 调用请求数据接口
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新
        pn = 1;
        // Keeps every filter and reloads from page 1, which onSuccess treats as a replacement of
        // the list.
        getOrdersUrl(pn);// 调用请求数据接口
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载更多
        pn++;
        // Requests the next page; onSuccess appends it only when it has data and pn does not
        // exceed last_page.
        getOrdersUrl(pn);// 调用请求数据接口
    }

    /**设置按钮的显示文字，并获取按钮代表的月日
     *
     */
    public void setWeekDayBtnText(){

        //week_day2   获取后缀为2的天数
        Calendar c2 = Calendar.getInstance();
        // Calendar is lenient, so a day past the month's end rolls over; for example day 31 plus 1
        // in a 30-day month becomes day 1 of the next month. MONTH is 0-based, which is why 1 is
        // added below.
        int week_day2 = c2.get(Calendar.DAY_OF_MONTH) + 1;
        c2.set(Calendar.DAY_OF_MONTH, week_day2);
        int mYear_w2 = c2.get(Calendar.YEAR);
        int mMonth_w2 = c2.get(Calendar.MONTH);
        int mDay_w2 = c2.get(Calendar.DAY_OF_MONTH);
        // Zero-pads month and day into "yyyy-MM-dd", for example month index 2 and day 5 give
        // "-03-05". onClick rebuilds the same string for the search range and the title suffix.
        StringBuilder strForwardDate_w2 = new StringBuilder().append(mYear_w2).append("-").append((mMonth_w2 + 1) < 10 ? "0" + (mMonth_w2 + 1) : (mMonth_w2 + 1)).append("-").append((mDay_w2 < 10) ? "0" + mDay_w2 : mDay_w2);
        // The button shows TimeUtils.dateToWeek of that string; onClick uses the same call for the
        // title suffix, so the button label and title agree.
        btn_week_day2.setText(TimeUtils.dateToWeek(strForwardDate_w2.toString()));

        //week_day3   获取后缀为3的天数
        Calendar c3 = Calendar.getInstance();
        // Same steps as above with an offset of 2 days.
        int week_day3 = c3.get(Calendar.DAY_OF_MONTH) + 2;
        c3.set(Calendar.DAY_OF_MONTH, week_day3);
        int mYear_w3 = c3.get(Calendar.YEAR);
        int mMonth_w3 = c3.get(Calendar.MONTH);
        int mDay_w3 = c3.get(Calendar.DAY_OF_MONTH);
        StringBuilder strForwardDate_w3 = new StringBuilder().append(mYear_w3).append("-").append((mMonth_w3 + 1) < 10 ? "0" + (mMonth_w3 + 1) : (mMonth_w3 + 1)).append("-").append((mDay_w3 < 10) ? "0" + mDay_w3 : mDay_w3);
        btn_week_day3.setText(TimeUtils.dateToWeek(strForwardDate_w3.toString()));

        //week_day4   获取后缀为4的天数
        Calendar c4 = Calendar.getInstance();
        // Same steps with an offset of 3 days.
        int week_day4 = c4.get(Calendar.DAY_OF_MONTH) + 3;
        c4.set(Calendar.DAY_OF_MONTH, week_day4);
        int mYear_w4 = c4.get(Calendar.YEAR);
        int mMonth_w4 = c4.get(Calendar.MONTH);
        int mDay_w4 = c4.get(Calendar.DAY_OF_MONTH);
        StringBuilder strForwardDate_w4 = new StringBuilder().append(mYear_w4).append("-").append((mMonth_w4 + 1) < 10 ? "0" + (mMonth_w4 + 1) : (mMonth_w4 + 1)).append("-").append((mDay_w4 < 10) ? "0" + mDay_w4 : mDay_w4);
        btn_week_day4.setText(TimeUtils.dateToWeek(strForwardDate_w4.toString()));
    }

    @Override
    public void onClick(final View view) {
        // Disables the pressed button and re-enables the previous one, so pressing the same filter
        // twice in a row is blocked.
        setButton(view);
        // Runs after setButton, so the search button is enabled again even when it was the one
        // just pressed, and searching can repeat.
        orders_search_btn.setEnabled(true);
        // Captured on every click, so any filter button also applies the text currently in the
        // search box.
        search_data = orders_search_et.getText().toString().trim();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Only the date part is formatted; each case adds " 00:00:00" or " 23:59:59" to form the
        // range.
        today = sdf.format(c.getTime());
        switch (view.getId()) {
            case R.id.btn_order_all://全部订单
                orders_info_title_item = "";
                // Old rows are cleared before the request so they are not shown while loading;
                // onSuccess also replaces the list on page 1.
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                pn = 1;
                // Only status and payment_status change here; search_time and search_data carry
                // over from earlier choices.
                status = "";
                payment_status = "";
                getOrdersUrl(pn);
                break;
            case R.id.btn_weianzhuang://未安装
                orders_info_title_item = "-未安装";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                pn = 1;
                status = "2,3";
                payment_status = "";
                getOrdersUrl(pn);
                break;
            case R.id.btn_weifukuan://未付款
                orders_info_title_item = "--未付款";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                pn = 1;
                // Unpaid means an installed status ("4,5") combined with payment_status "0".
                status = "4,5";
                payment_status = "0";
                getOrdersUrl(pn);
                break;
            case R.id.btn_yianzhuang://已安装
                orders_info_title_item = "-已安装";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                pn = 1;
                status = "4,5";
                payment_status = "";
                getOrdersUrl(pn);
                break;
            case R.id.btn_yuyue://全部预约
                orders_info_title_item = "";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                pn = 1;
                status = "2,3";
                payment_status = "";
                getOrdersUrl(pn);
                break;
            case R.id.btn_weiyuyue://未预约
                orders_info_title_item = "-未预约";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                pn = 1;
                status = "2";
                payment_status = "";
                getOrdersUrl(pn);
                break;
            case R.id.btn_yiyuyue://已预约
                orders_info_title_item = "-已预约";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                pn = 1;
                status = "3";
                payment_status = "";
                getOrdersUrl(pn);
                break;
            case R.id.btn_today://今日装机
                orders_info_title_item = "-今天";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                // A whole-day range for today, for example "D 00:00:00,D 23:59:59" where D is
                // today's date.
                search_time = today + " 00:00:00," +today + " 23:59:59";
                pn = 1;
                getOrdersUrl(pn);
                break;
            case R.id.btn_yesterday://昨日装机
                orders_info_title_item = "-昨天";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                // Calendar normalises day 0 to the last day of the previous month, so yesterday
                // works on the 1st.
                c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH)-1);
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                StringBuilder strForwardDate = new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay);
                search_time = strForwardDate.toString() + " 00:00:00," +strForwardDate.toString() + " 23:59:59";
                pn = 1;
                getOrdersUrl(pn);
                break;
            case R.id.btn_a_week://一周内
                orders_info_title_item = "-一周内";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                // Minus 6 gives seven calendar days including today; on the 10th the range starts
                // on the 4th.
                c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH)-6);
                int mYear_week = c.get(Calendar.YEAR);
                int mMonth_week = c.get(Calendar.MONTH);
                int mDay_week = c.get(Calendar.DAY_OF_MONTH);
                StringBuilder strForwardDate_week = new StringBuilder().append(mYear_week).append("-").append((mMonth_week + 1) < 10 ? "0" + (mMonth_week + 1) : (mMonth_week + 1)).append("-").append((mDay_week < 10) ? "0" + mDay_week : mDay_week);
                search_time = strForwardDate_week.toString() + " 00:00:00," +today + " 23:59:59";
                pn = 1;
                getOrdersUrl(pn);
                break;
            case R.id.btn_a_month://一个月内
                orders_info_title_item = "-一个月内";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                // Minus 29 gives thirty calendar days including today; on the 30th the range
                // starts on the 1st of the same month.
                c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH)-29);
                int mYear_month = c.get(Calendar.YEAR);
                int mMonth_month = c.get(Calendar.MONTH);
                int mDay_month = c.get(Calendar.DAY_OF_MONTH);
                StringBuilder strForwardDate_month = new StringBuilder().append(mYear_month).append("-").append((mMonth_month + 1) < 10 ? "0" + (mMonth_month + 1) : (mMonth_month + 1)).append("-").append((mDay_month < 10) ? "0" + mDay_month : mDay_month);
                search_time = strForwardDate_month.toString() + " 00:00:00," +today + " 23:59:59";
                pn = 1;
                getOrdersUrl(pn);
                break;
            case R.id.btn_week_day1://第一个按钮为“今天”
                orders_info_title_item = "-今天";
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                search_time = today + " 00:00:00," +today + " 23:59:59";
                pn = 1;
                getOrdersUrl(pn);
                break;
            case R.id.btn_week_day2://第二个按钮，明天
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                // Tomorrow; the title suffix comes from the same dateToWeek call that labelled
                // this button.
                c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH)+1);
                int mYear_week2 = c.get(Calendar.YEAR);
                int mMonth_week2 = c.get(Calendar.MONTH);
                int mDay_week2 = c.get(Calendar.DAY_OF_MONTH);
                StringBuilder strForwardDate_week2 = new StringBuilder().append(mYear_week2).append("-").append((mMonth_week2 + 1) < 10 ? "0" + (mMonth_week2 + 1) : (mMonth_week2 + 1)).append("-").append((mDay_week2 < 10) ? "0" + mDay_week2 : mDay_week2);
                orders_info_title_item = "-"+TimeUtils.dateToWeek(strForwardDate_week2.toString());
                search_time = strForwardDate_week2.toString() + " 00:00:00," +strForwardDate_week2.toString() + " 23:59:59";
                pn = 1;
                getOrdersUrl(pn);
                break;
            case R.id.btn_week_day3://第三个按钮，后天
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                // Two days ahead, built the same way as the button label.
                c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH)+2);
                int mYear_week3 = c.get(Calendar.YEAR);
                int mMonth_week3 = c.get(Calendar.MONTH);
                int mDay_week3 = c.get(Calendar.DAY_OF_MONTH);
                StringBuilder strForwardDate_week3 = new StringBuilder().append(mYear_week3).append("-").append((mMonth_week3 + 1) < 10 ? "0" + (mMonth_week3 + 1) : (mMonth_week3 + 1)).append("-").append((mDay_week3 < 10) ? "0" + mDay_week3 : mDay_week3);
                orders_info_title_item = "-"+TimeUtils.dateToWeek(strForwardDate_week3.toString());
                search_time = strForwardDate_week3.toString() + " 00:00:00," +strForwardDate_week3.toString() + " 23:59:59";
                pn = 1;
                getOrdersUrl(pn);
                break;
            case R.id.btn_week_day4://第四个按钮，三天后
                if (list != null && !list.isEmpty() && adapter != null) {
                    //点重新加载的时候清空
                    list.clear();
                    adapter.setList(null);
                }
                // Three days ahead, built the same way as the button label.
                c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH)+3);
                int mYear_week4 = c.get(Calendar.YEAR);
                int mMonth_week4 = c.get(Calendar.MONTH);
                int mDay_week4 = c.get(Calendar.DAY_OF_MONTH);
                StringBuilder strForwardDate_week4 = new StringBuilder().append(mYear_week4).append("-").append((mMonth_week4 + 1) < 10 ? "0" + (mMonth_week4 + 1) : (mMonth_week4 + 1)).append("-").append((mDay_week4 < 10) ? "0" + mDay_week4 : mDay_week4);
                orders_info_title_item = "-"+TimeUtils.dateToWeek(strForwardDate_week4.toString());
                search_time = strForwardDate_week4.toString() + " 00:00:00," +strForwardDate_week4.toString() + " 23:59:59";
                pn = 1;
                getOrdersUrl(pn);
                break;
            case R.id.orders_search_btn://搜索
                // Empty search text sends no request, and the current list stays as it is.
                if (!TextUtils.isEmpty(search_data)) {
                    if (list != null && !list.isEmpty() && adapter != null) {
                        //点重新加载的时候清空
                        list.clear();
                        adapter.setList(null);
                    }
                    pn = 1;
                    getOrdersUrl(pn);
                }
                break;
            case R.id.title_bar_back_btn://返回
                finish();
                break;
            case R.id.title_bar_scan_img://打开搜索页面
                Intent intent_search = new Intent(this, SearchActivity.class);
                // Uses request code 0; onActivityResult does nothing beyond calling super.
                startActivityForResult(intent_search, 0);
                break;
        }
    }

    private void setButton(View v){
        // The previous button is re-enabled only when it differs from the one just pressed; the
        // new one is then disabled and remembered.
        if (currentButton != null && currentButton.getId() != v.getId()){
            currentButton.setEnabled(true);
        }
        v.setEnabled(false);
        currentButton = v;
    }


    /**
     * Builds the POST body from the shared filter fields and the requested page, then handles the
     * reply asynchronously; every caller sets pn, and the fields it needs, before calling.
     */
    public void getOrdersUrl(int page) {

        //Url
        RequestParams params = new RequestParams("https://orders.example/api.php/App/getMyOrdersList.html");
        try {
            // The filter JSON is built by string concatenation: only search_data is quoted by
            // JSONObject.quote, while status, payment_status and search_time are inserted inside
            // literal quotes. For example, status "2,3" gives {"status":"2,3",...}. The text is
            // then UTF-8 encoded and Base64.DEFAULT encoded, which adds line breaks.
            params.addBodyParameter("token",Base64.encodeToString(("{\"status\":\"" + status + "\",\"payment_status\":\"" + payment_status +"\",\"search_data\":"+ JSONObject.quote(search_data)+",\"add_time\":\""+search_time+"\"}").getBytes("utf-8"), Base64.DEFAULT));
            // The page number is sent as text; list_rows fixes the page size at 10.
            params.addBodyParameter("page", page+"");
            params.addBodyParameter("list_rows", "10");
            params.addBodyParameter("access_token", Constants.accessToken());
            // The user token is read from preferences under the key userName followed by
            // "USER_TOKEN".
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);//写入内容为json
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Debug output only; here search_data is printed unquoted, unlike the body that is sent.
        System.out.println("OrdersInfoActivity 请求数据： " + page + "{\"status\":\"" + status + "\",\"payment_status\":\"" + payment_status +"\",\"search_data\":\""+ search_data+"\",\"add_time\":\""+search_time+"\"}");

        //Http
        x.http().post(params, new Callback.CommonCallback<String>() {
            // onSuccess and onError both call onRefreshComplete so the pull indicator stops;
            // onCancelled and onFinished do nothing.
            @Override
            public void onSuccess(String result) {
                System.out.println("OrdersInfoActivity 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    ReceiveOrdersItemEntity entity = gson.fromJson(result, ReceiveOrdersItemEntity.class);
                    if (entity.getCode() == 0) {
                        orders_list_view.onRefreshComplete();
                        if (!TextUtils.isEmpty(entity.getDataArray().getTotal())) {
                            title_bar_text.setText(orders_info_title + orders_info_title_item + "(" + entity.getDataArray().getTotal() + ")");
                        }

                        //更新订单列表数目
                        String read_str = Utils.readFile(OrdersInfoActivity.this, userName +"myOrdersCount.txt");
                        // Reads the user's cached count file, updates the count that matches
                        // orders_info_title, and writes it back. When no title matches, the
                        // unchanged model is written back.
                        OrdersListCountEntity model = JsonUtil.parseJson(read_str, OrdersListCountEntity.class);
                        if (model != null) {
                            OrdersListCountBean data = model.getData();
                            if ("全部订单".equalsIgnoreCase(orders_info_title)) {
                                data.setQuanbu(entity.getDataArray().getTotal());
                            }else if ("已安装订单".equalsIgnoreCase(orders_info_title)) {
                                data.setYianzhuang(entity.getDataArray().getTotal());
                            }else if ("未安装订单".equalsIgnoreCase(orders_info_title)) {
                                data.setWeianzhuang(entity.getDataArray().getTotal());
                            }else if ("未付款订单".equalsIgnoreCase(orders_info_title)) {
                                data.setWeifukuan(entity.getDataArray().getTotal());
                            }else if ("已付款订单".equalsIgnoreCase(orders_info_title)) {
                                data.setYifukuan(entity.getDataArray().getTotal());
                            }
                            Utils.writeFile(OrdersInfoActivity.this,model.toString(),userName+"myOrdersCount.txt");
                        }

                        // A page is used only when it has rows and pn is at most last_page parsed
                        // as an int. For example, with last_page "3", pn 3 is shown and pn 4 takes
                        // the else branch.
                        if (entity.getDataArray() != null && entity.getDataArray().getData() != null && !entity.getDataArray().getData().isEmpty() && pn <= Integer.parseInt(entity.getDataArray().getLast_page())) {
                            //pn==1 为第一页，替换数据，否则追加
                            if (pn == 1) {
                                // Page 1 swaps in the parsed list itself, so later pages append to
                                // that same object.
                                list = entity.getDataArray().getData();
                            } else {
                                list.addAll(entity.getDataArray().getData());
                            }
                            //把数据设置到适配器
                            adapter.setList(list);
                            // From here on the last-item listener stops starting loads.
                            isEnd = true;
                        } else {
                            // With no usable rows, page 1 clears the list and later pages only
                            // show a toast.
                            if (list != null && !list.isEmpty() && adapter != null && pn == 1) {
                                //点重新加载的时候，第一页没有数据时清空
                                list.clear();
                                adapter.setList(null);
                            }
                            // Only loads past page 1 report that there is no more data.
                            if (pn > 1) {
                                ToastUtil.show("没有更多数据了!");
                            }
                        }
                    }
                }
                // Runs for every reply, including empty results and non-zero codes, which skip the
                // call inside the success branch.
                orders_list_view.onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("OrdersInfoActivity 数据请求失败！" + ex);
                // A failed request leaves the list and pn unchanged; only the refresh indicator is
                // stopped.
                orders_list_view.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        /*保证广播被注销*/
        unregisterReceiver(receiver);

        // The receiver is unregistered before super.onDestroy, matching the registration done in
        // onCreate.
        super.onDestroy();
    }
}
