/*
 * Shows a list fetched with the stored user token, lets the user filter it by search text, reload
 * it with a pull, or open the add screen. getShiFuListUrl posts the search text and replaces the
 * shared list field and the adapter's data. Only after a non-empty result does it call
 * getShiFuSetupNumUrl, which copies two setup counts onto the entries of that same list by id and
 * hands the list to the adapter again. search_data is kept between calls, so every later reload,
 * whether from onResume, a pull or the search button, sends the last text read in onClick.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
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
import com.melsatec.myapplication.adapter.MyShifuItemAdapter;
import com.melsatec.myapplication.domain.ShiFuItemEntity;
import com.melsatec.myapplication.domain.ShiFuItemInfoBean;
import com.melsatec.myapplication.domain.ShiFuSetupNumEntity;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的师傅
 */
public class MyShifuActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageButton title_bar_back_btn;
    private TextView title_bar_text;
    private Button add_shifu_btn;
    private EditText shifu_search_et;
    private Button shifu_search_btn;
    private PullToRefreshListView my_shifu_list;
    private ListView lv;

    /**
     * Read in initView from the preference key IS_SAVE_TEL, then put in front of "USER_TOKEN" to
     * form the preference key of the user token that both requests send.
     */
    private String userName;
    private boolean isEnd = false;   //为true时滑到底部不再自动加载
    private boolean showSendBtn = false;
    private String ordersID = "";

    private MyShifuItemAdapter adapter;
    private List<ShiFuItemInfoBean> list = new ArrayList<>();
    private String search_data = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shifu);

        if (getIntent() != null){
            // When the extras are absent, showSendBtn falls back to false, but getStringExtra
            // returns null, so ordersID becomes null rather than keeping its empty default.
            showSendBtn = getIntent().getBooleanExtra("ShowSendBtn",false);
            ordersID = getIntent().getStringExtra("OrdersID");
        }

        initView();
    }

    @Override
    protected void onResume() {
        // Reloads each time the activity returns to the foreground, such as after coming back from
        // the add screen. On first start this runs after the load already issued from initView in
        // onCreate.
        getShiFuListUrl();
        super.onResume();
    }

    private void initView() {
        userName = CacheUtils.getSharePreStr(this,"IS_SAVE_TEL");

        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("我的师傅");

        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        add_shifu_btn = (Button) findViewById(R.id.add_shifu_btn);
        add_shifu_btn.setOnClickListener(this);
        shifu_search_et = (EditText) findViewById(R.id.shifu_search_et);
        shifu_search_btn = (Button) findViewById(R.id.shifu_search_btn);
        shifu_search_btn.setOnClickListener(this);

        my_shifu_list = (PullToRefreshListView) findViewById(R.id.my_shifu_list);
        lv = my_shifu_list.getRefreshableView();
        // Only pull-down is enabled, and both refresh callbacks issue the same page-1 request, so
        // a pull always reloads the whole list.
        my_shifu_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        my_shifu_list.setOnRefreshListener(this);

        my_shifu_list.getLoadingLayoutProxy(false, true).setPullLabel("下拉加载更多");
        my_shifu_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        my_shifu_list.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");

        my_shifu_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A refresh starts only when the last child's bottom edge matches the list's
                // bottom, meaning the final row is fully shown. isEnd is set true after the first
                // successful load and nothing here resets it, so this auto-refresh can happen only
                // before that.
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                if (lv.getBottom() == lastItemView.getBottom()) {
                    if (isEnd == false) {
                        my_shifu_list.setRefreshing(true);
                    }
                }
            }
        });

        // The adapter must exist before the first request, because both response handlers call
        // adapter.setList.
        adapter = new MyShifuItemAdapter(this,showSendBtn,ordersID);
        my_shifu_list.setAdapter(adapter);

        getShiFuListUrl();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getShiFuListUrl();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getShiFuListUrl();
    }

    @Override
    public void onClick(View view) {
        // The trimmed text is stored before the switch, so any click, including back or add,
        // updates the filter used by later reloads. Pressing search with an empty box stores ""
        // without sending a request, and the next reload then fetches unfiltered.
        search_data = shifu_search_et.getText().toString().trim();

        switch (view.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.add_shifu_btn://添加师傅

                Intent intent_add = new Intent(this,AddShifuActivity.class);
                startActivity(intent_add);

                break;
            case R.id.shifu_search_btn:
                if (!TextUtils.isEmpty(search_data)){
                    // Old rows are cleared before the request, so earlier results do not stay
                    // visible while the filtered result is pending.
                    if (list != null && !list.isEmpty() && adapter != null){
                        list.clear();
                        adapter.setList(null);
                    }
                    getShiFuListUrl();
                }
                break;
        }
    }
    //获取师傅列表
    public void getShiFuListUrl() {
        RequestParams params = new RequestParams("https://www.service-host.example/api.php/App/getUsersSubAccount.html");
        try {
            JSONObject tokenJson = new JSONObject();
            tokenJson.put("search_data", search_data);
            // The search text travels only inside the token: a JSON object such as
            // {"search_data":"li"}, encoded as UTF-8 and then Base64 with the DEFAULT flags, which
            // end the output with a line break.
            params.addBodyParameter("token", Base64.encodeToString(tokenJson.toString().getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("page", "1");
            // A single page of up to 1000 rows is requested, so no paging is done here.
            params.addBodyParameter("list_rows", "1000");
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(MyShifuActivity.this,userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("MyShifuActivity 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    ShiFuItemEntity entity = gson.fromJson(result, ShiFuItemEntity.class);
                    // A non-zero code leaves the list unchanged and shows no message; the only
                    // effect is that the refresh ends.
                    if (entity.getCode() == 0) {
                        if (entity.getDataArray() != null && entity.getDataArray().getData() != null && !entity.getDataArray().getData().isEmpty()){
                            // The list field is replaced by the response list rather than appended
                            // to, and the counts request below writes into this new list.
                            list = entity.getDataArray().getData();
                            adapter.setList(list);

                            isEnd = true;

                            // Counts are requested only once a non-empty list exists, since the
                            // merge needs entries to match against.
                            getShiFuSetupNumUrl();
                        }else {
                            ToastUtil.show("没有更多数据了!");
                        }
                    }
                }
                // Runs whether or not the code was 0, so the pull indicator stops after every
                // successful response.
                my_shifu_list.onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("MyShifuActivity 数据请求失败！" + ex);
                ToastUtil.show("师傅列表获取失败!");
                my_shifu_list.onRefreshComplete();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //获取师傅的安装数量，并按id合并到列表中
    public void getShiFuSetupNumUrl(){
        RequestParams params = new RequestParams("https://www.service-host.example/api.php/App/getUsersSubAccountSetupNum.html");
        try {
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(MyShifuActivity.this,userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("MyShifuActivity  getShiFuSetupNumUrl 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    ShiFuSetupNumEntity entity = gson.fromJson(result, ShiFuSetupNumEntity.class);
                    if (entity.getCode() == 0) {

                        if (entity.getDataArray() != null && entity.getDataArray().getData() != null && !entity.getDataArray().getData().isEmpty()){

                            if (list != null && !list.isEmpty() && adapter != null) {
                                // Each list entry is compared by id with every count entry.
                                // Example: list ids 5 and 7 with counts [{id 7, setup_number 3,
                                // setup_number_not 1}] update only entry 7 to 3 and 1, and entry 5
                                // keeps its values. When an id repeats in the counts, the last
                                // match wins.
                                for (int i = 0; i < list.size(); i++) {
                                    for (int j = 0; j < entity.getDataArray().getData().size(); j++) {
                                        if (list.get(i).getId().equals(entity.getDataArray().getData().get(j).getId())) {
                                            list.get(i).setSetup_number(entity.getDataArray().getData().get(j).getSetup_number());
                                            list.get(i).setSetup_number_not(entity.getDataArray().getData().get(j).getSetup_number_not());
                                        }
                                    }
                                }

                                // Passing the list again lets the adapter show the merged counts.
                                adapter.setList(list);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure here is only logged, and the list stays shown without the merged
                // counts.
                System.out.println("MyShifuActivity  getShiFuSetupNumUrl 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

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
