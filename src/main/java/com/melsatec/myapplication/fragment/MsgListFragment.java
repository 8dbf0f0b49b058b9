/*
 * Message tab: a pull-to-refresh list of articles in category 5, loaded page by page, with item
 * taps opening a detail screen. The page counter pn is shared by the refresh handlers, the request
 * and its callbacks: pull-down and resume reset it to 1, pull-up increments it, and a failed
 * request steps it back. Each response either replaces the list (page 1) or appends to it, then
 * triggers a second request for the unread message count, which is pushed to MainActivity's badge.
 * Both callbacks end the refresh animation.
 */
package com.melsatec.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.activity.MsgItemInfoActivity;
import com.melsatec.myapplication.adapter.MsgItemAdapter;
import com.melsatec.myapplication.domain.MsgCountEntity;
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MsgListFragment extends LazyFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.msg_list_view)
    private PullToRefreshListView msg_list_view;

    /**
     * The inner ListView of the pull-to-refresh wrapper, used for header counts and the last-row
     * position check.
     */
    private ListView lv;
    private MsgItemAdapter adapter;

    @ViewInject(R.id.title_bar_back_btn)
    private ImageButton title_bar_back_btn;
    @ViewInject(R.id.title_bar_text)
    private TextView title_bar_text;

    private String userName;
    /**
     * Gates auto-loading when the last row becomes visible. It is set to true after any page with
     * data is shown and is not reset, so from then on more pages load only through a pull-up.
     */
    private boolean isEnd = false;
    int pn = 1;
    /**
     * The rows behind the adapter; click positions index into it after subtracting header views.
     */
    private List<NewsItemInfoBean> list = new ArrayList<>();

    public static MsgListFragment newInstance(boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        MsgListFragment fragment = new MsgListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_msg, null);
        setContentView(view);
        x.view().inject(this, view);
        initView();
    }

    private void initView() {
        userName = CacheUtils.getSharePreStr(getActivity(), "IS_SAVE_TEL");
        title_bar_text.setText("我的消息");
        title_bar_back_btn.setVisibility(View.GONE);

        lv = msg_list_view.getRefreshableView();
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        msg_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        msg_list_view.setOnRefreshListener(this);
        // Passing (false, true) changes only the labels of the bottom loading layout, the one used
        // for pull-up.
        msg_list_view.getLoadingLayoutProxy(false,true).setPullLabel("下拉加载更多");
        msg_list_view.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在加载...");
        msg_list_view.getLoadingLayoutProxy(false,true).setReleaseLabel("释放开始加载");

        msg_list_view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                // Starts a load only when the last child's bottom lines up with the list's bottom,
                // meaning the list is fully scrolled to the end, and only while isEnd is false.
                if (lv.getBottom() == lastItemView.getBottom() && !isEnd) {
                    msg_list_view.setRefreshing(true);
                }
            }
        });

        adapter = new MsgItemAdapter(getActivity());
        msg_list_view.setAdapter(adapter);
        msg_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转至新页面
                Intent itemInfo = new Intent(getActivity(), MsgItemInfoActivity.class);
                // The list view counts its header views in position, so with one header a tap at
                // position 1 maps to list index 0.
                itemInfo.putExtra("article_id", list.get(position - lv.getHeaderViewsCount()).getId());
                startActivity(itemInfo);
            }
        });

        getArticleListUrl(pn);
    }

    @Override
    public void onResumeLazy() {
        // Each resume resets to page 1 and reloads, so the list and the count badge refresh when
        // returning from a detail screen.
        pn = 1;
        getArticleListUrl(pn);
        super.onResumeLazy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pn = 1;
        getArticleListUrl(pn);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pn++;
        getArticleListUrl(pn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void getArticleListUrl(int page) {
        RequestParams params = new RequestParams("https://api.platform.example/api.php/App/getArticleList.html");
        String encoded = null;
        try {
            // The token is Base64 of a fixed category JSON and does not depend on the user; the
            // catch covers the charset lookup, and any parameters added before a failure are still
            // posted.
            encoded = Base64.encodeToString("{\"category_id\":\"5\"}".getBytes("utf-8"), Base64.DEFAULT);
            params.addBodyParameter("token", encoded);
            params.addBodyParameter("page", page + "");
            params.addBodyParameter("list_rows", "10");
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(getActivity(), userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("数据： " + page + "{\"category_id\":\"5\",\"list_rows\":\"10\"}");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("MsgListFragment 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    NewsItemEntity entity = gson.fromJson(result, NewsItemEntity.class);
                    if (entity.getCode() == 0) {
                        // Treated as no data: a missing array, an empty page, or pn past
                        // last_page, for example pn 4 with last_page "3". Rows are cleared only
                        // when pn is 1, so an empty refresh blanks the screen while an empty later
                        // page keeps the rows already shown.
                        if (entity.getDataArray() == null || entity.getDataArray().getData() == null || entity.getDataArray().getData().isEmpty() || pn > Integer.parseInt(entity.getDataArray().getLast_page())) {
                            if (list != null && !list.isEmpty() && (adapter != null) && pn == 1) {
                                list.clear();
                                adapter.setList(null);
                            }

                        } else {
                            if(pn==1) {
                                // Page 1 adopts the parsed list itself, so later pages append to
                                // that object.
                                list = entity.getDataArray().getData();
                            }else {
                                list.addAll(entity.getDataArray().getData());
                            }

                            adapter.setList(list);
                            isEnd = true;
                        }
                    }

                    // The count request runs after any non-empty reply, whatever its code, but not
                    // after an empty body.
                    getMessageCountUrl();

                }

                // Ends the spinner for both pull directions, including the no-data case.
                msg_list_view.onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("MsgListFragment 数据请求失败！" + ex);
                msg_list_view.onRefreshComplete();
                //上拉加载失败时页码退回
                if (pn > 1) {
                    // For example, if loading page 3 fails, pn returns to 2 and the next pull-up
                    // asks for page 3 again.
                    pn--;
                }
                ToastUtil.show("数据请求失败!");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void getMessageCountUrl() {
        RequestParams params = new RequestParams("https://api.platform.example/api.php/App/getMessageCount.html");
        String encoded = null;
        try {
            encoded = Base64.encodeToString("{\"category_id\":\"5\"}".getBytes("utf-8"), Base64.DEFAULT);
            params.addBodyParameter("token", encoded);
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(getActivity(), userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply can arrive after the fragment is detached; getActivity is then null, and
                // the MainActivity casts below would fail.
                if (getActivity() == null) {
                    return;
                }
                System.out.println("getMessageCountUrl 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    MsgCountEntity entity = gson.fromJson(result, MsgCountEntity.class);
                    if (entity.getCode() == 0) {
                        if(!TextUtils.isEmpty(entity.getData())){
                            // A positive count is passed through; zero, negative values such as
                            // "-2", and an empty field all set the badge to 0. Non-numeric text
                            // makes parseInt throw.
                            if(Integer.parseInt(entity.getData()) > 0) {
                                ((MainActivity) getActivity()).setMsgNum(Integer.parseInt(entity.getData()));
                            } else {
                                ((MainActivity) getActivity()).setMsgNum(0);
                            }
                        } else {
                            ((MainActivity) getActivity()).setMsgNum(0);
                        }
                    }
                }

                // Ends the refresh animation a second time, after the list callback has already
                // done so.
                msg_list_view.onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed count request only logs, so the badge keeps its previous value.
                System.out.println("getMessageCountUrl 数据请求失败！" + ex);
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
