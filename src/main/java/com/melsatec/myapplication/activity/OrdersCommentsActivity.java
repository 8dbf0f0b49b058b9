/*
 * Shows the remark log of one order and lets the user add a remark. onCreate reads the order id,
 * and initView sets up a pull-to-refresh list and loads the log at once. Pulling down, or
 * scrolling to the last row while isEnd is false, loads it again. getOrdersUsersReturnLogUrl
 * always asks for page 1 with up to 100 rows, replaces the adapter's whole list and toggles the
 * "no remarks" text. setOrdersUsersReturnLogUrl posts the trimmed input; when the expected code
 * and a non-empty message come back, it clears the input and reloads the log.
 */
package com.melsatec.myapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.adapter.OrdersCommentsItemAdapter;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.OrdersCommentsEntity;
import com.melsatec.myapplication.domain.OrdersCommentsItemBean;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrdersCommentsActivity extends AppCompatActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

    private ImageButton title_bar_back_btn;

    private TextView title_bar_text;
    private PullToRefreshListView comments_list_view;
    /**
     * The inner ListView from getRefreshableView; the last-item listener reads its children to
     * decide whether to trigger a load.
     */
    private ListView lv;
    private OrdersCommentsItemAdapter adapter;
    private String userName;
    private String ordersID;

    private TextView show_comments_text;
    private EditText edit_comments_text;
    private Button add_comments_btn;
    private String new_comments;

    /**
     * Set true after the first non-empty load and never reset in this class, so the scroll-to-end
     * trigger works only until the log has loaded once.
     */
    private boolean isEnd = false;
    /**
     * Replaced wholesale by each non-empty load rather than appended to.
     */
    private List<OrdersCommentsItemBean> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_comments);
        if(getIntent()!=null){
            ordersID = getIntent().getStringExtra("OrdersID");
        }
        initView();
    }

    private void initView() {
        //用户名
        userName = CacheUtils.getSharePreStr(this,"IS_SAVE_TEL");

        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("订单备注");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        show_comments_text = (TextView)findViewById(R.id.show_comments_text);
        // Shown by default and hidden only once a load returns at least one remark.
        show_comments_text.setVisibility(View.VISIBLE);
        edit_comments_text = (EditText)findViewById(R.id.edit_comments_text);
        add_comments_btn = (Button)findViewById(R.id.add_comments_btn);
        add_comments_btn.setOnClickListener(this);

        comments_list_view = (PullToRefreshListView)findViewById(R.id.comments_list_view);
        lv = comments_list_view.getRefreshableView();//得到listview对象
        // Only pull-down is enabled here, so the pull-up labels below apply to a layout the user
        // cannot pull.
        comments_list_view.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);//设置下拉刷新或者上拉加载模式
        comments_list_view.setOnRefreshListener(this);//设置监听

        // The (false, true) proxy addresses the end loading layout only, so these labels leave the
        // pull-down header unchanged.
        comments_list_view.getLoadingLayoutProxy(false, true).setPullLabel("下拉加载更多");
        comments_list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        comments_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");

        comments_list_view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Compares the bottom of the last attached child with the list's bottom, so a load
                // starts only when that row sits flush with the end.
                View lastChild = lv.getChildAt(lv.getChildCount() - 1);
                if (lv.getBottom() == lastChild.getBottom()) {
                    if (!isEnd) {
                        // Starting the refresh state calls this activity's refresh listener, which
                        // runs a full reload.
                        comments_list_view.setRefreshing(true);
                    }
                }
            }
        });

        adapter = new OrdersCommentsItemAdapter(this);
        comments_list_view.setAdapter(adapter);

        //请求数据
        getOrdersUsersReturnLogUrl();
    }

    /**
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getOrdersUsersReturnLogUrl();
    }

    /**
     * 上拉加载
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Performs the same full reload as pull-down, since the request always uses page 1.
        getOrdersUsersReturnLogUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.add_comments_btn:
                new_comments = edit_comments_text.getText().toString().trim();

                if(!TextUtils.isEmpty(new_comments)){

                    //提交备注，请求数据
                    setOrdersUsersReturnLogUrl();

                }else{
                    ToastUtil.show("请输入备注信息!");
                }
                break;
        }
    }

    //订单备注
    public void getOrdersUsersReturnLogUrl(){

        String url = "https://www.orders-backend.example/api.php/App/getOrdersUsersReturnLog.html";
        RequestParams params = new RequestParams(url);

        try {
            // For example, ordersID "7" gives {"oid":"7"}, which is only Base64 encoded, unlike
            // the RSA token in the cancel request.
            String jsonToken = "{\"oid\":\"" + ordersID + "\"}";
            String base64Str = Base64.encodeToString(jsonToken.getBytes("utf-8"), Base64.DEFAULT);
            params.addBodyParameter("token", base64Str);

            // The page and size are fixed, so a log longer than 100 rows shows only the first 100
            // the server returns.
            params.addBodyParameter("page", "1");
            params.addBodyParameter("list_rows", "100");

            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this,userName+"USER_TOKEN"));
            params.setAsJsonContent(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                System.out.println("OrdersCommentsActivity  getOrdersUsersReturnLogUrl 数据请求成功：" + result);

                if(!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    OrdersCommentsEntity entity = gson.fromJson(result, OrdersCommentsEntity.class);
                    // Only code 0 updates the screen; any other code leaves the list and empty
                    // text unchanged, but the refresh animation still stops below.
                    if (entity.getCode() == 0) {
                        // A null data array, null data or an empty list all count as having no
                        // remarks.
                        if(entity.getDataArray()!=null && entity.getDataArray().getData()!=null && !entity.getDataArray().getData().isEmpty()){

                            list = entity.getDataArray().getData();

                            //添加数据
                            adapter.setList(list);

                            isEnd = true;
                            show_comments_text.setVisibility(View.GONE);

                        }else{
                            //显示没有备注的文本
                            show_comments_text.setVisibility(View.VISIBLE);

                        }
                    }
                }
                // Runs for every successful response, including an empty one, so the spinner
                // always stops; onError stops it as well.
                comments_list_view.onRefreshComplete();//刷新完成
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("OrdersCommentsActivity  getOrdersUsersReturnLogUrl 数据请求失败！" + ex);
                comments_list_view.onRefreshComplete();//刷新完成
                ToastUtil.show("加载失败!");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //订单备注提交
    public void setOrdersUsersReturnLogUrl(){

        String url = "https://www.orders-backend.example/api.php/App/setOrdersUsersReturnLog.html";
        RequestParams params = new RequestParams(url);

        try {
            // Reads the field set by onClick just before this call; for example, oid "7" and the
            // text ok give {"oid":"7","msg":"ok"}.
            String data = "{\"oid\":\""+ordersID+"\",\"msg\":"+JSONObject.quote(new_comments)+"}";
            String base64Str = Base64.encodeToString(data.getBytes("utf-8"), Base64.DEFAULT);

            params.addBodyParameter("token", base64Str);

            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this,userName+"USER_TOKEN"));
            params.setAsJsonContent(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("OrdersCommentsActivity setOrdersUsersReturnLogUrl  数据请求成功：" + result);

                if(!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);

                    // Success requires BackCode.Back_OrdersCommentsCode; other codes show nothing
                    // and keep the typed text.
                    if (baseEntity!=null && baseEntity.getCode() == BackCode.Back_OrdersCommentsCode ) {

                        // The input is cleared and the log reloaded only when the server message
                        // is non-empty; otherwise the empty message is toasted and no reload
                        // happens.
                        if(!TextUtils.isEmpty(baseEntity.getMsg())){
                            ToastUtil.show(baseEntity.getMsg());
                            edit_comments_text.setText("");

                            //刷新备注列表
                            getOrdersUsersReturnLogUrl();
                        }else{
                            ToastUtil.show(baseEntity.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is only logged, and the typed remark stays in the field so it can be
                // sent again.
                System.out.println("OrdersCommentsActivity  setOrdersUsersReturnLogUrl 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
