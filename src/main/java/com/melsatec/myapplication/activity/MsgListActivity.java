/*
 * Shows the current user's device list in a pull-to-refresh list. The user is the phone number
 * LoginActivity last accepted; getDevicesUrl posts it RSA-encrypted and hands the reply's list to
 * the adapter in place of the old one. Pulling down resets pn to 0, pulling up or reaching the
 * bottom increments it, and both refetch; tapping any row opens MsgItemInfoActivity.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.adapter.DeviceItemAdapter;
import com.melsatec.myapplication.domain.DevicesInfoBean;
import com.melsatec.myapplication.domain.DevicesInfoEntity;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MsgListActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageButton title_bar_back_btn;
    private TextView title_bar_text;
    private PullToRefreshListView msg_list_view;
    private ListView lv;
    /**
     * Becomes true once any non-empty reply arrives; after that, reaching the last row no longer
     * starts a refresh.
     */
    private boolean isEnd = false;
    private DeviceItemAdapter adapter;
    private String userName;
    /**
     * Page counter: reset to 0 on pull-down and incremented on pull-up.
     */
    int pn = 0;
    private List<DevicesInfoBean> list = new ArrayList<>();

    public MsgListActivity() {
        pn = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initView();
    }

    private void initView() {
        // Empty when no login has succeeded yet; the request is still sent with that value.
        userName = CacheUtils.getSharePreStr(this, LoginActivity.IS_SAVE_TEL);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("我的消息");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        msg_list_view = (PullToRefreshListView) findViewById(R.id.msg_list_view);
        lv = msg_list_view.getRefreshableView();
        // BOTH enables pulling at the top and the bottom; the three labels below set only the
        // bottom loading layout.
        msg_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        msg_list_view.setOnRefreshListener(this);
        msg_list_view.getLoadingLayoutProxy(false, true).setPullLabel("下拉加载更多");
        msg_list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        msg_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
        msg_list_view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Starts a bottom refresh only when the last child's bottom lines up with the
                // list's bottom edge and isEnd is still false.
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                if (lv.getBottom() == lastItemView.getBottom() && !isEnd)
                    msg_list_view.setRefreshing(true);
            }
        });

        adapter = new DeviceItemAdapter(this);
        msg_list_view.setAdapter(adapter);
        msg_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same screen; no row data is put into the intent.
                Intent itemInfo = new Intent(MsgListActivity.this,MsgItemInfoActivity.class);
                startActivity(itemInfo);
            }
        });

        getDevicesUrl();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pn = 0;
        getDevicesUrl();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pn++;
        getDevicesUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    public void getDevicesUrl() {
        RequestParams params = new RequestParams("https://www.app-service.example/api.php/index/appDeviceList.html");
        // The user name is put into the JSON text by concatenation, giving {"user":"<number>"}
        // before encryption.
        params.addBodyParameter("token", Rsa.encryptByPublic("{\"user\":\"" + userName + "\"}"));
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("ShopFragment 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    DevicesInfoEntity deviceEntity = gson.fromJson(result, DevicesInfoEntity.class);
                    // A positive code counts as success here; onRefreshComplete then stops the
                    // indicator, and non-empty data replaces the list instead of being appended.
                    if (deviceEntity.getCode() > 0) {
                        msg_list_view.onRefreshComplete();
                        if (deviceEntity.getData() != null && !deviceEntity.getData().isEmpty()) {
                            list = deviceEntity.getData();
                            adapter.setList(list);
                            isEnd = true;
                        }
                    }
                }
            }

            // Failures stop the refresh indicator and show a toast.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("ShopFragment 数据请求失败！" + ex);
                msg_list_view.onRefreshComplete();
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

    /**
     * Adds no cleanup beyond the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
