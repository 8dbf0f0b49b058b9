/*
 * Loads the user list from the server page by page and shows it through UserHomeItemAdapter in a
 * pull-to-refresh list. Pulling down resets pn to 1 and replaces the list. Pulling up, or the last
 * row becoming fully visible while isEnd is false, fetches the next page and appends it. The reply
 * shares pn, list and isEnd with the refresh handlers and reads pn when it arrives, not the page
 * it asked for. onFinished ends the refresh spinner whether the request succeeded, failed or was
 * cancelled.
 */
package com.melsatec.myapplication.user_app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.UsersItemEntity;
import com.melsatec.myapplication.domain.UsersItemInfoBean;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页列表详情
 */

public class UserHomeListActivity extends AppCompatActivity implements View.OnClickListener
        , PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private String title_text = "";
    private PullToRefreshListView user_home_list_view;
    private ListView lv;

    private UserHomeItemAdapter adapter;
    /**
     * This becomes true once any non-empty page has been applied, and nothing here sets it back to
     * false, so from then on the last-item check starts no loads.
     */
    private boolean isEnd = false;
    /**
     * The current page number, starting at 1.
     */
    int pn = 1;
    /**
     * This list is handed to the adapter by reference, so the adapter's deletions show up here
     * too, and a page-1 reply replaces this object with the parsed list.
     */
    private List<UsersItemInfoBean> list = new ArrayList<>();
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home_list);
        if (getIntent() != null) {
            title_text = getIntent().getStringExtra("title_text");
        }
        initView();
    }

    private void initView() {
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText(title_text);

        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        user_home_list_view = (PullToRefreshListView) findViewById(R.id.user_home_list_view);
        lv = user_home_list_view.getRefreshableView();
        user_home_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        user_home_list_view.setOnRefreshListener(this);
        // getLoadingLayoutProxy(false, true) targets only the bottom loading layout, so these
        // labels apply to pull-up paging.
        user_home_list_view.getLoadingLayoutProxy(false, true).setPullLabel("下拉加载更多");
        user_home_list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        user_home_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");

        user_home_list_view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            // Fires when the last row is reached; comparing the two bottoms makes sure that row is
            // fully shown before paging starts.
            @Override
            public void onLastItemVisible() {
                //获取当前显示的最后一个子view
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                //最后一个子View的底部与ListView底部对齐且数据未加载完时
                if (lv.getBottom() == lastItemView.getBottom() && !isEnd) {
                    //刷新 加载下一页的数据
                    user_home_list_view.setRefreshing(true);
                }
            }
        });
        adapter = new UserHomeItemAdapter(this);
        user_home_list_view.setAdapter(adapter);
        getPersonalUsersListUrl("", pn);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pn is reset before the request so the reply sees pn == 1 and replaces the list rather
        // than appending to it.
        pn = 1;
        getPersonalUsersListUrl("", pn);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pn is advanced before the request and is not stepped back if the page turns out to be
        // past the end, so the next pull asks for the page after that.
        pn++;
        getPersonalUsersListUrl("", pn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    public void getPersonalUsersListUrl(String city_code, int page) {
        String url = "https://www.app-host.example/api.php/App/getPersonalUsersList.html";
        RequestParams params = new RequestParams(url);
        try {
            // This is a fixed filter JSON, Base64-encoded into the token field the same way as the
            // delete request in UserHomeItemAdapter.
            String jsons = "{\"citys\":\"4110\",\"dis\":\"0\",\"type\":\"0\"}";
            //经过base64编码
            String basestr = Base64.encodeToString(jsons.getBytes("utf-8"), Base64.DEFAULT);
            params.addBodyParameter("token", basestr);
            //page：当前第几页,list_rows:每页的条数
            params.addBodyParameter("page", page + "");
            // With 10 rows per page, page 3 asks for records 21 to 30.
            params.addBodyParameter("list_rows", "10");

            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
            //设为true之后以JSON作为RequestBody提交
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("师傅列表 " + "数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    UsersItemEntity entity = gson.fromJson(result, UsersItemEntity.class);
                    // Code 0 means success; any other code is ignored.
                    if (entity.getCode() == 0) {
                        // Returns without appending when the reply has no data, an empty page, or
                        // pn beyond last_page (for example last_page "2" with pn 3). Because of
                        // short-circuit order, last_page is parsed only when data is present. On
                        // page 1 this path also clears what was shown.
                        if (entity.getDataArray() == null || entity.getDataArray().getData() == null
                                || entity.getDataArray().getData().isEmpty()
                                || pn > Integer.parseInt(entity.getDataArray().getLast_page())) {
                            if (list != null && !list.isEmpty() && adapter != null) {
                                if (pn == 1) {
                                    list.clear();
                                    adapter.setList(null);
                                }
                            }
                            return;
                        }
                        if (pn == 1) {
                            list = entity.getDataArray().getData();
                        } else {
                            list.addAll(entity.getDataArray().getData());
                        }
                        adapter.setList(list);
                        isEnd = true;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("师傅列表 " + "数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                user_home_list_view.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
