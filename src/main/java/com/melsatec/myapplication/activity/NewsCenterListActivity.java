/*
 * Pages through article lists for the category passed in the intent, plus a separate request for
 * one recommended article shown in a header. getArticleListUrl posts the category and a page
 * number, then replaces or extends the shared list depending on the pn field. getArticleHeadUrl
 * posts the same category with an is_best flag and fills the header views and their click target.
 * A pull-down resets pn to 1 and runs both requests; a pull-up advances pn and runs only the list
 * request; a failed page moves pn back so the next pull-up retries it.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.adapter.NewsItemAdapter;
import com.melsatec.myapplication.domain.NewsItemEntity;
import com.melsatec.myapplication.domain.NewsItemInfoBean;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新闻中心 / 培训中心 文章列表页面
 */
public class NewsCenterListActivity extends AppCompatActivity implements View.OnClickListener , PullToRefreshBase.OnRefreshListener2<ListView> {

    private ListView lv;
    private PullToRefreshListView news_list_view;
    private ImageButton title_bar_back_btn;
    private TextView title_bar_text;
    private ImageView new_head_img;
    private TextView new_head_title;
    private TextView new_head_time;

    private NewsItemAdapter adapter;

    private boolean isEnd = false;   //为true时滑到底部不再自动加载

    /**
     * Set from the intent extra category_id. "1" and "2" each set a title, and "1" also adds the
     * header view; any other value leaves the layout's default title and shows no header.
     */
    private String category_id = "";
    //页码
    int pn = 1;
    private List<NewsItemInfoBean> list = new ArrayList<>();
    private String userName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_center);

        if (getIntent() != null){
            category_id = getIntent().getStringExtra("category_id");
        }

        initView();
    }

    private void initView() {
        userName = CacheUtils.getSharePreStr(NewsCenterListActivity.this,"IS_SAVE_TEL");

        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        if (category_id.equals("1")){
            title_bar_text.setText("新闻中心");
        }else if (category_id.equals("2")){
            title_bar_text.setText("培训中心");
        }

        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        news_list_view = (PullToRefreshListView) findViewById(R.id.news_list_view);
        lv = news_list_view.getRefreshableView();

        View view = LayoutInflater.from(this).inflate(R.layout.news_center_head,null);
        new_head_img = (ImageView) view.findViewById(R.id.new_head_img);
        new_head_title = (TextView) view.findViewById(R.id.new_head_title);
        new_head_time = (TextView) view.findViewById(R.id.new_head_time);

        // Only category "1" shows the header, but getArticleHeadUrl still runs and fills these
        // views for any category.
        if (category_id.equals("1")) {
            lv.addHeaderView(view);
        }

        // Both directions are enabled: pulling down calls onPullDownToRefresh and pulling up calls
        // onPullUpToRefresh.
        news_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        news_list_view.setOnRefreshListener(this);

        news_list_view.getLoadingLayoutProxy(false, true).setPullLabel("下拉加载更多");
        news_list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        news_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");

        news_list_view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A refresh starts only when the final row is fully visible and isEnd is false.
                // isEnd becomes true after the first successful page and is never reset in this
                // class, so this works only until then.
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                if (lv.getBottom() == lastItemView.getBottom()) {
                    if (isEnd == false) {
                        news_list_view.setRefreshing(true);
                    }
                }
            }
        });

        adapter = new NewsItemAdapter(this);
        news_list_view.setAdapter(adapter);

        // The two requests run independently, and only the list response ends the refresh
        // indicator.
        getArticleListUrl(pn);
        getArticleHeadUrl();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the list response replace the list instead of appending to it.
        pn = 1;
        getArticleListUrl(pn);
        getArticleHeadUrl();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request so that the response handler sees the page just asked
        // for.
        pn++;
        getArticleListUrl(pn);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    //获取列表头部信息（推荐文章）
    public void getArticleHeadUrl() {
        RequestParams params = new RequestParams("https://www.service-host.example/api.php/App/getArticleList.html");
        // The filter JSON is built by concatenation; for example, category "1" gives
        // {"is_best":"1","category_id":"1"}. With page 1 and one row, only the first match is
        // returned.
        String token = "{\"is_best\":\"1\",\"category_id\":\"" + category_id + "\"}";
        try {
            params.addBodyParameter("token", Base64.encodeToString(token.getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("page", "1");
            params.addBodyParameter("list_rows", "1");
            params.addBodyParameter("access_token", Constants.accessToken());
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("NewsCenterListActivity head 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    final NewsItemEntity entity = gson.fromJson(result, NewsItemEntity.class);
                    if (entity.getCode() == 0) {
                        if (entity.getDataArray() != null && entity.getDataArray().getData() != null && !entity.getDataArray().getData().isEmpty()) {

                            new_head_title.setText(entity.getDataArray().getData().get(0).getName());

                            new_head_time.setText(entity.getDataArray().getData().get(0).getCreate_time());
                            if (!TextUtils.isEmpty(entity.getDataArray().getData().get(0).getCover_img())) {
                                // The cover path is stored as a tag keyed by the view id, so a
                                // refresh that returns the same path skips rebinding the image. A
                                // new path is stored and loaded from the host plus that relative
                                // path.
                                if (new_head_img.getTag(R.id.new_head_img) == null || !new_head_img.getTag(R.id.new_head_img).toString().equals(entity.getDataArray().getData().get(0).getCover_img())) {

                                    new_head_img.setTag(R.id.new_head_img, entity.getDataArray().getData().get(0).getCover_img());
                                    x.image().bind(new_head_img,"https://www.service-host.example" + entity.getDataArray().getData().get(0).getCover_img());
                                }
                            }

                            // The listener captures this response, so it opens the article from
                            // the latest successful head load. When a response has no data, the
                            // earlier listener stays in place.
                            new_head_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent itemInfo = new Intent(NewsCenterListActivity.this,NewsItemInfoActivity.class);
                                    itemInfo.putExtra("article_id",entity.getDataArray().getData().get(0).getId());
                                    startActivity(itemInfo);
                                }
                            });


                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("NewsCenterListActivity  head 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取文章列表信息
    public void getArticleListUrl(int page) {
        RequestParams params = new RequestParams("https://www.service-host.example/api.php/App/getArticleList.html");
        // Unlike the header request, there is no is_best flag here, and ten rows are asked for per
        // page.
        String token = "{\"category_id\":\"" + category_id + "\"}";
        try {
            params.addBodyParameter("token", Base64.encodeToString(token.getBytes("utf-8"), Base64.DEFAULT));
            // page is only sent to the server; the response handler uses pn instead.
            params.addBodyParameter("page", "" + page);
            params.addBodyParameter("list_rows", "10");
            params.addBodyParameter("access_token", Constants.accessToken());
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("NewsCenterListActivity 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    NewsItemEntity entity = gson.fromJson(result, NewsItemEntity.class);
                    if (entity.getCode() == 0) {
                        // last_page arrives as a string and is parsed here. Example: last_page "3"
                        // with pn 4 falls to the toast branch and the list stays, but pn stays 4,
                        // so each further pull-up asks for a higher page until a pull-down resets
                        // it.
                        if (entity.getDataArray() != null && entity.getDataArray().getData() != null && !entity.getDataArray().getData().isEmpty() && pn <= Integer.parseInt(entity.getDataArray().getLast_page())) {
                            // Page 1 replaces the list, and any later page appends to it.
                            if (pn == 1){
                                list = entity.getDataArray().getData();
                            }else {
                                list.addAll(entity.getDataArray().getData());
                            }

                            adapter.setList(list);
                            isEnd = true;
                        } else {
                            ToastUtil.show("没有更多数据了!");
                        }
                    }
                }
                // Runs after every successful response, whatever the code, so the pull indicator
                // always stops.
                news_list_view.onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("NewsCenterListActivity 数据请求失败！" + ex);
                // Example: if loading page 3 fails, pn goes back to 2, so the next pull-up asks
                // for page 3 again. Page 1 is never moved below 1.
                if (pn > 1) {
                    pn--;//加载更多失败，页码退回
                }
                news_list_view.onRefreshComplete();
                ToastUtil.show("加载失败!");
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
