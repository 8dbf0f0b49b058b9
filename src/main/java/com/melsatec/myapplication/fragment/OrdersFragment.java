/*
 * Shows per-user order counts in five labels and opens filtered order lists, the schedule, the
 * search or the helper screen on tap. On startup and on each lazy resume, the elapsed time between
 * now and a per-user timestamp in shared preferences decides the source of the counts. If no
 * timestamp exists or the interval exceeds SPACING_TIME, the timestamp is reset and
 * getMyOrdersCountListUrl posts to the server, which fills the labels and writes a per-user cache
 * file. Otherwise that cache file is read back and parsed into the same labels. userName,
 * orders_first_time and now_time are set by initData and reused by onResumeLazy.
 */
package com.melsatec.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.activity.MyShifuActivity;
import com.melsatec.myapplication.activity.OrdersInfoActivity;
import com.melsatec.myapplication.application;
import com.melsatec.myapplication.city.JsonUtil;
import com.melsatec.myapplication.city.Utils;
import com.melsatec.myapplication.domain.OrdersListCountBean;
import com.melsatec.myapplication.domain.OrdersListCountEntity;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.TimeUtils;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 所有订单
 */
public class OrdersFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Refresh button on the right of the title bar; initData hides it, so its click branch runs
     * only if something makes it visible again.
     */
    @ViewInject(R.id.title_bar_right_img)
    private ImageButton mRight_Refresh;
    @ViewInject(R.id.ib_main_title_bar_menu)
    private ImageButton mIbMenu;
    @ViewInject(R.id.tv_main_title_bar_tile)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_quanbu)
    private TextView tv_quanbu;
    @ViewInject(R.id.tv_yianzhuang)
    private TextView tv_yianzhuang;
    @ViewInject(R.id.tv_weianzhuang)
    private TextView tv_weianzhuang;
    @ViewInject(R.id.tv_weifukuan)
    private TextView tv_weifukuan;
    @ViewInject(R.id.tv_yifukuan)
    private TextView tv_yifukuan;

    /**
     * Switches MainActivity's pager to another page when tapped.
     */
    @ViewInject(R.id.btn_to_receive_orders)
    private Button btn_to_receive_orders;
    /**
     * Shown only when the stored login type is "5".
     */
    @ViewInject(R.id.btn_to_my_shifu)
    private Button btn_to_my_shifu;

    /**
     * Search input; its trimmed text is passed to OrdersInfoActivity as "search_data".
     */
    @ViewInject(R.id.orders_search_et)
    private EditText orders_search_et;
    @ViewInject(R.id.orders_search_btn)
    private Button orders_search_btn;

    /**
     * Tappable rows; each opens OrdersInfoActivity with its own status and payment_status filter.
     */
    @ViewInject(R.id.quanbu_rl)
    private RelativeLayout quanbu_rl;
    @ViewInject(R.id.yianzhuang_rl)
    private RelativeLayout yianzhuang_rl;
    @ViewInject(R.id.yiyuyue_rl)
    private RelativeLayout yiyuyue_rl;
    @ViewInject(R.id.weiyuyue_ll)
    private RelativeLayout weiyuyue_ll;
    @ViewInject(R.id.weifukuan_ll)
    private RelativeLayout weifukuan_ll;
    @ViewInject(R.id.yifukuan_rl)
    private RelativeLayout yifukuan_rl;

    /**
     * Last trimmed search text, reassigned on each search click.
     */
    private  String search_data ="";

    /**
     * Saved value under the preference key "IS_SAVE_TEL", used as the prefix for every per-user
     * preference key and the cache file name.
     */
    private String userName;

    /**刷新时间**/
    public final static int SPACING_TIME= Integer.parseInt(application.getConfigSetupNumberRuntime());

    /**
     * Last fetch time read from preferences in initData; it is compared with now_time against
     * SPACING_TIME, which is parsed from the application config when the class loads (a
     * non-numeric config value makes Integer.parseInt throw).
     */
    private String orders_first_time="";
    /**
     * Time of the initData call, formatted as "yyyy-MM-dd HH:mm:ss" so it matches the stored
     * timestamp format.
     */
    private String now_time="";

    /**
     * The flag is stored in the arguments under "intent_boolean_lazyLoad", the only argument this
     * fragment sets.
     */
    public static OrdersFragment newInstance(boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        OrdersFragment fragment = new OrdersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Inflated with a null parent; setContentView then attaches it to the fragment.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_all_orders, null);
        setContentView(view);
        // Binds every @ViewInject field; it must run before initData, which dereferences those
        // views.
        x.view().inject(this, view);

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        //左
        mTvTitle.setText("示例平台-订单");
        // The menu button is hidden but still wired, so its click branch is reachable only if it
        // is made visible.
        mIbMenu.setVisibility(View.GONE);
        mIbMenu.setOnClickListener(this);

        //右
        mRight_Refresh.setVisibility(View.GONE);
        mRight_Refresh.setImageResource(R.drawable.right_refresh_icon);
        mRight_Refresh.setOnClickListener(this);

        // The login type is looked up under a key built from the user name, e.g. user "abc" reads
        // "abcLOGIN_TYPE".
        userName = CacheUtils.getSharePreStr(getActivity(),"IS_SAVE_TEL");
        String loginType = CacheUtils.getSharePreStr(getActivity(), userName + "LOGIN_TYPE");

        if (loginType.equals("5")) {
            btn_to_my_shifu.setVisibility(View.VISIBLE);
        } else {
            btn_to_my_shifu.setVisibility(View.GONE);
        }

        quanbu_rl.setOnClickListener(this);
        yianzhuang_rl.setOnClickListener(this);
        yiyuyue_rl.setOnClickListener(this);
        weiyuyue_ll.setOnClickListener(this);
        weifukuan_ll.setOnClickListener(this);
        yifukuan_rl.setOnClickListener(this);

        btn_to_receive_orders.setOnClickListener(this);
        btn_to_my_shifu.setOnClickListener(this);
        orders_search_btn.setOnClickListener(this);

         // Each user has a separate fetch timestamp, stored under userName + "ORDERS_FIRST_TIME".
         orders_first_time = CacheUtils.getSharePreStr(getActivity(), userName + "ORDERS_FIRST_TIME");

        System.out.println("initData");
        //获取当前时间
        Calendar c = Calendar.getInstance();
        //设置日期输出的样式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        now_time = sdf.format(c.getTime());
        // An empty timestamp means no fetch is on record, so one is stored and the server is
        // queried.
        if (TextUtils.isEmpty(orders_first_time)) {
            CacheUtils.putSharePre(getActivity(), userName + "ORDERS_FIRST_TIME", now_time);
            getMyOrdersCountListUrl();
        } else if (TimeUtils.spacingTime(now_time, orders_first_time) > SPACING_TIME) {
            CacheUtils.putSharePre(getActivity(), userName + "ORDERS_FIRST_TIME", now_time);
            getMyOrdersCountListUrl();
        } else {
            System.out.println("读取本地数据" + userName + "myOrdersCount.txt");
            // Reads the file getMyOrdersCountListUrl writes from entity.toString(); the counts
            // show only if JsonUtil.parseJson can turn that text back into an entity.
            String read_str = Utils.readFile(getActivity(), userName + "myOrdersCount.txt");
            OrdersListCountEntity model = JsonUtil.parseJson(read_str, OrdersListCountEntity.class);
            if (model != null) {
                OrdersListCountBean data = model.getData();
                // A cached entity without data leaves the labels at their layout defaults and
                // skips the trailing log line.
                if(data==null){
                    return;
                }
                if (data != null) {
                    tv_quanbu.setText("全部订单 (" + data.getQuanbu() + ")");
                    tv_yianzhuang.setText("已安装订单 (" + data.getYianzhuang() + ")");
                    tv_weianzhuang.setText("未安装订单 (" + data.getWeianzhuang() + ")");
                    tv_weifukuan.setText("未付款订单 (" + data.getWeifukuan() + ")");
                    tv_yifukuan.setText("已付款订单 (" + data.getYifukuan() + ")");
                }
            }
        }

        System.out.println("orders_first_time"+ orders_first_time+"``````now_time"+ now_time+"比上次请求间隔" + TimeUtils.spacingTime(now_time, orders_first_time)+"分钟");
    }

    @Override
    public void onResumeLazy() {
        System.out.println("onResumeLazy)");
        // Uses the orders_first_time and now_time captured in initData rather than recomputing
        // them, so it repeats initData's choice: with no stored time on record it writes and
        // fetches again, and a fetch that initData made because the interval had passed is
        // repeated on every resume.
        if (TextUtils.isEmpty(orders_first_time)) {
            CacheUtils.putSharePre(getActivity(), userName + "ORDERS_FIRST_TIME", now_time);
            getMyOrdersCountListUrl();
        } else if (TimeUtils.spacingTime(now_time, orders_first_time) > SPACING_TIME) {
            CacheUtils.putSharePre(getActivity(), userName + "ORDERS_FIRST_TIME", now_time);
            getMyOrdersCountListUrl();
        } else {
            // Same cache read as in initData, refreshing the labels from the file on resume.
            String read_str = Utils.readFile(getActivity(), userName + "myOrdersCount.txt");
            OrdersListCountEntity model = JsonUtil.parseJson(read_str, OrdersListCountEntity.class);
            if (model != null) {
                OrdersListCountBean data = model.getData();
                if(data==null){
                    return;
                }
                if (data != null) {
                    tv_quanbu.setText("全部订单 (" + data.getQuanbu() + ")");
                    tv_yianzhuang.setText("已安装订单 (" + data.getYianzhuang() + ")");
                    tv_weianzhuang.setText("未安装订单 (" + data.getWeianzhuang() + ")");
                    tv_weifukuan.setText("未付款订单 (" + data.getWeifukuan() + ")");
                    tv_yifukuan.setText("已付款订单 (" + data.getYifukuan() + ")");
                }
            }
        }
        // The superclass call comes after the labels are updated.
        super.onResumeLazy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast needs the host activity to be MainActivity; any other host throws
            // ClassCastException.
            case R.id.ib_main_title_bar_menu:
                ((MainActivity) getActivity()).OpenLeftMenu();
                break;
            case R.id.title_bar_right_img:
                // The refresh runs only when TimeUtils.isFirstClick() returns true.
                if (TimeUtils.isFirstClick()) {
                    ToastUtil.show("正在刷新订单...");
                    getMyOrdersCountListUrl();
                }
                break;
            // Every order-list row sends the same three extras; the "all" row leaves both filters
            // empty.
            case R.id.quanbu_rl:
                Intent intent_quanbu = new Intent(getActivity(), OrdersInfoActivity.class);
                intent_quanbu.putExtra("status", "");
                intent_quanbu.putExtra("payment_status", "");
                intent_quanbu.putExtra("orders_info_title", "全部订单");
                startActivity(intent_quanbu);
                break;
            case R.id.yianzhuang_rl:
                Intent intent_yianzhanug = new Intent(getActivity(), OrdersInfoActivity.class);
                intent_yianzhanug.putExtra("status", "4,5");
                intent_yianzhanug.putExtra("payment_status", "");
                intent_yianzhanug.putExtra("orders_info_title", "已安装订单");
                startActivity(intent_yianzhanug);
                break;
            case R.id.weiyuyue_ll:
                Intent intent_weiyuyue = new Intent(getActivity(), OrdersInfoActivity.class);
                intent_weiyuyue.putExtra("status", "2,3");
                intent_weiyuyue.putExtra("payment_status", "");
                intent_weiyuyue.putExtra("orders_info_title", "未安装订单");
                startActivity(intent_weiyuyue);
                break;
            // The unpaid and paid rows share status "4,5" and differ only in payment_status, "0"
            // versus "1".
            case R.id.weifukuan_ll:
                Intent intent_weifukuan = new Intent(getActivity(), OrdersInfoActivity.class);
                intent_weifukuan.putExtra("status", "4,5");
                intent_weifukuan.putExtra("payment_status", "0");
                intent_weifukuan.putExtra("orders_info_title", "未付款订单");
                startActivity(intent_weifukuan);
                break;
            case R.id.yifukuan_rl:
                Intent intent_yifukuan = new Intent(getActivity(), OrdersInfoActivity.class);
                intent_yifukuan.putExtra("status", "4,5");
                intent_yifukuan.putExtra("payment_status", "1");
                intent_yifukuan.putExtra("orders_info_title", "已付款订单");
                startActivity(intent_yifukuan);
                break;
            // Page index 2 of MainActivity's pager.
            case R.id.btn_to_receive_orders:
                ((MainActivity) getActivity()).setCurrentItem(2);
                break;
            case R.id.btn_to_my_shifu:
                Intent intent_shifu = new Intent(getActivity(), MyShifuActivity.class);
                // Opens the helper list with the send button flag turned off.
                intent_shifu.putExtra("ShowSendBtn", false);
                startActivity(intent_shifu);
                break;

            // The schedule row filters on status "3" alone.
            case R.id.yiyuyue_rl:
                Intent intent_yiyuyue = new Intent(getActivity(), OrdersInfoActivity.class);
                intent_yiyuyue.putExtra("status", "3");
                intent_yiyuyue.putExtra("payment_status", "");
                intent_yiyuyue.putExtra("orders_info_title", "日程安排");
                startActivity(intent_yiyuyue);
                break;
            case R.id.orders_search_btn:
                // Whitespace-only input trims to empty and gets the prompt instead of a search.
                search_data = orders_search_et.getText().toString().trim();
                if (!TextUtils.isEmpty(search_data)) {
                    Intent intent_search = new Intent(getActivity(), OrdersInfoActivity.class);
                    intent_search.putExtra("status", "");
                    intent_search.putExtra("payment_status", "");
                    intent_search.putExtra("orders_info_title", "搜索订单");
                    intent_search.putExtra("search_data", search_data);
                    startActivity(intent_search);
                    // The field is cleared only after the search activity has been started.
                    orders_search_et.setText("");
                }else{
                    ToastUtil.show("请输入搜索条件!");
                }
                break;
        }
    }

    /**
     * 请求数据
     */
    public void getMyOrdersCountListUrl() {
        RequestParams params = new RequestParams("https://www.orders.example/api.php/App/getMyOrdersCountList.html");

        try {
            // Both tokens go into a JSON body; the user token comes from the per-user preference
            // userName + "USER_TOKEN".
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(getActivity(), userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback's result fills the labels and the cache only on success; the fetch
        // timestamp was already written by the caller.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("OrdersFragment " + "getMyOrdersCountListUrl 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    // Gson throws on text that is not valid JSON for this class; the empty-string
                    // check above only rules out an empty body.
                    OrdersListCountEntity entity = gson.fromJson(result, OrdersListCountEntity.class);
                    System.out.println("OrdersFragment " + "entity 数据请求成功：" + entity);
                    System.out.println("OrdersFragment " + "entity.getData() 数据请求成功：" + entity.getData());
                    // Only a code of 0 with non-null data updates the labels; any other response
                    // leaves the previous counts on screen.
                    if (entity.getCode() == 0) {
                        if (entity.getData() != null) {
                            tv_quanbu.setText("全部订单 (" + entity.getData().getQuanbu() + ")");
                            tv_yianzhuang.setText("已安装订单 (" + entity.getData().getYianzhuang() + ")");
                            tv_weianzhuang.setText("未安装订单 (" + entity.getData().getWeianzhuang() + ")");
                            tv_weifukuan.setText("未付款订单 (" + entity.getData().getWeifukuan() + ")");
                            tv_yifukuan.setText("已付款订单 (" + entity.getData().getYifukuan() + ")");

                            // Overwrites the per-user cache read by the cached branches of
                            // initData and onResumeLazy.
                            Utils.writeFile(getApplicationContext(),entity.toString(),userName+"myOrdersCount.txt");

                            System.out.println(entity.toString());

                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the labels keep whatever they showed before.
                System.out.println("OrdersFragment  getMyOrdersCountListUrl 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
