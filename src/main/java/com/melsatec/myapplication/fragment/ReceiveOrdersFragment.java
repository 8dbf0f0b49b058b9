/*
 * Shows a paged, pull-to-refresh list of incoming orders fetched from a JSON POST endpoint, and
 * keeps a new-order count in step with it. Setup in onCreateViewLazy binds the views, configures
 * the list and requests the first page, then registers a broadcast receiver that can reload page
 * one or mark one row as taken. The page counter pn is shared by the pull handlers, the receiver
 * and the request callbacks: it is advanced or reset before a request and stepped back when
 * loading a later page fails. Each successful list response triggers a count request, whose result
 * is cached per user, passed to the host activity and launcher badge, and rebroadcast.
 */
package com.melsatec.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.adapter.ReceiveOrdersItemAdapter;
import com.melsatec.myapplication.domain.MsgCountEntity;
import com.melsatec.myapplication.domain.ReceiveOrdersItemBean;
import com.melsatec.myapplication.domain.ReceiveOrdersItemEntity;
import com.melsatec.myapplication.utils.BadgeUtils;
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

/**
 * 接单中心Fragment
 */
public class ReceiveOrdersFragment extends LazyFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The title-bar views are bound by xUtils injection in onCreateViewLazy, so they stay null
     * until that call has run.
     */
    @ViewInject(R.id.title_bar_back_btn)
    private ImageButton title_bar_back_btn;
    @ViewInject(R.id.title_bar_text)
    private TextView title_bar_text;
    @ViewInject(R.id.title_bar_scan_img)
    private ImageButton title_bar_scan_img;

    //列表
    @ViewInject(R.id.receive_orders_list_view)
    private PullToRefreshListView receive_orders_list_view;

    private ListView lv;
    private ReceiveOrdersItemAdapter adapter;
    /**
     * Rows currently shown. The data of page one replaces this list outright, later pages are
     * appended to it, and the result is then handed to the adapter.
     */
    private List<ReceiveOrdersItemBean> list = new ArrayList<>();
    /**
     * Phone number read from shared preferences, used as the prefix of per-user preference keys
     * such as the user token and the cached new-order count.
     */
    private String userName;
    /**
     * Controls the automatic load in onLastItemVisible. It starts false and is set true after any
     * page with rows arrives.
     */
    private boolean isEnd = false;
    /**
     * Page number sent to the server, starting at 1. The callbacks read it to decide whether to
     * replace or append rows.
     */
    int pn = 1;

    /**
     * Registered on the host activity in initReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;



    /**
     * Builds the fragment with its lazy-load flag stored in the argument bundle, so the flag
     * survives when the fragment is re-created.
     */
    public static ReceiveOrdersFragment newInstance(boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        ReceiveOrdersFragment fragment = new ReceiveOrdersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_receive_orders,null);
        setContentView(view);
        // Injection must run before initData, because initData touches the bound views right away.
        x.view().inject(ReceiveOrdersFragment.this, view);
        initData();
        initReceiver();
    }

    /**
     * 创建广播
     */
    private void initReceiver() {
        //创建广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    //刷新接单列表
                    if (intent.getAction().equals("Refresh_Receive_Orders_List")){
                        // A reload starts again from page one, so the response replaces the list
                        // instead of appending to it.
                        pn = 1;
                        getReceiveOrdersUrl(pn);
                    }else if(intent.getAction().equals("Refresh_Receive_Item_Info")){
                        // The position defaults to 0 when the extra is absent. The bounds check
                        // drops positions outside the loaded rows, for example 10 when only 10
                        // rows are loaded.
                        int pos = intent.getIntExtra("item_position",0);
                        if (list != null && pos >= 0 && pos < list.size() && adapter != null) {
                            list.get(pos).setStatus_txt("未预约");
                            list.get(pos).setBtn_status("已接单");
                            adapter.setList(list);
                            // Taking an order changes how many new orders remain, so the count is
                            // fetched again.
                            getOrdersNewCountUrl();
                        }
                    }
                }
            }
        };
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("Refresh_Receive_Orders_List");
        mFilter.addAction("Refresh_Receive_Item_Info");
        // Registered on the activity, so it has to be unregistered in onDestroy while getActivity
        // still returns it.
        getActivity().registerReceiver(receiver, mFilter);
    }

    private void initData() {
        title_bar_text.setText("示例服务网-接单中心");
        title_bar_back_btn.setVisibility(View.GONE);
        title_bar_scan_img.setVisibility(View.GONE);
        title_bar_scan_img.setOnClickListener(this);

        userName = CacheUtils.getSharePreStr(getActivity(),"IS_SAVE_TEL");

        //接单列表
        lv = receive_orders_list_view.getRefreshableView();
        // BOTH enables pull-down to reload and pull-up to load the next page. The labels below
        // belong only to the end, pull-up, loading layout.
        receive_orders_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        receive_orders_list_view.setOnRefreshListener(this);
        receive_orders_list_view.getLoadingLayoutProxy(false, true).setPullLabel("下拉加载更多");
        receive_orders_list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        receive_orders_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
        //判断上拉是否滑到最底部
        receive_orders_list_view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                //判断listView的内容是否充满屏幕
                if (lv.getBottom() == lv.getChildAt(lv.getChildCount() - 1).getBottom() && !isEnd) {
                    receive_orders_list_view.setRefreshing(true);
                }
            }
        });

        adapter = new ReceiveOrdersItemAdapter(getActivity());
        receive_orders_list_view.setAdapter(adapter);

        // Loads the first page when the view is first shown, since pn starts at 1.
        getReceiveOrdersUrl(pn);
    }



    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always returns to page one, so the response replaces the whole list.
        pn = 1;
        getReceiveOrdersUrl(pn);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loading more asks for the next page. If the request fails, onError steps pn back, so a
        // retry asks for the same page again.
        pn = pn + 1;
        getReceiveOrdersUrl(pn);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_bar_scan_img:
                ((MainActivity)getActivity()).setCurrentItem(3);
                break;
        }
    }

    /**
     * 接单中心 请求回调数据
     */
    public void getReceiveOrdersUrl(int page) {
        // Posts the page request as JSON with the page number, a fixed page size of 10 rows, the
        // app access token and the user token cached under the userName prefix.
        RequestParams params = new RequestParams("https://www.service-portal.example/api.php/App/getOrdersNewList.html");
        params.addBodyParameter("token" ,"");
        params.addBodyParameter("page" ,page+"");
        params.addBodyParameter("list_rows" ,"10");
        params.addBodyParameter("access_token" ,Constants.accessToken());
        params.addBodyParameter("user_token" ,CacheUtils.getSharePreStr(getActivity(),userName + "USER_TOKEN"));
        params.setAsJsonContent(true);//以json的方式提交
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("ReceiveOrdersFragment 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    ReceiveOrdersItemEntity entity = gson.fromJson(result,ReceiveOrdersItemEntity.class);
                    // Code 0 marks success. Any other code leaves the list unchanged but still
                    // leads to the count request below.
                    if (entity.getCode() == 0) {
                        receive_orders_list_view.onRefreshComplete();
                        //给Adapter中的接单列表赋值
                        if (entity.getDataArray() != null && entity.getDataArray().getData() != null && !entity.getDataArray().getData().isEmpty()
                                && pn <= Integer.parseInt(entity.getDataArray().getLast_page())){
                            // Rows are applied only when the page has data and pn does not exceed
                            // last_page. For example, pn 3 with last_page 2 falls to the else
                            // branch. Page one replaces the list with the parsed one, and later
                            // pages append to it.
                            if (pn == 1){
                                list = entity.getDataArray().getData();
                            }else {
                                list.addAll(entity.getDataArray().getData());
                            }
                            adapter.setList(list);
                            isEnd = true;
                        }else {
                            //判断如果上次加载数据不为空，清空,并且是第一页的时候
                            if (list != null && !list.isEmpty() && adapter != null && pn == 1) {
                                // An empty first page clears rows that are still shown from an
                                // earlier load, and the adapter is given null.
                                list.clear();
                                adapter.setList(null);
                            }
                            //当页码大于1时，说明已经处于上拉加载状态
                            if (pn > 1) {
                                // An empty result past page one means the pages have run out. pn
                                // keeps the value that returned nothing.
                                ToastUtil.show("没有更多数据了!");
                            }
                        }
                    }
                    //获取新单数目
                    getOrdersNewCountUrl();
                }
                // Also reached when the body is empty, so the pull indicator is stopped in every
                // onSuccess case.
                receive_orders_list_view.onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("ReceiveOrdersFragment 数据请求失败！" + ex);
                receive_orders_list_view.onRefreshComplete();
                //上拉加载失败时页码退回
                if (pn > 1) {
                    // For example, a failed request for page 3 sets pn back to 2. A failed first
                    // page keeps pn at 1.
                    pn = pn - 1;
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

    @Override
    public void onDestroy() {
        // Undoes the registration made in initReceiver before the fragment is torn down.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 获取接单中心新单数目
     */
    public void getOrdersNewCountUrl() {
        // Fetches the number of new orders with the same access and user tokens as the list
        // request.
        RequestParams params = new RequestParams("https://www.service-portal.example/api.php/App/getOrdersNewCount.html");
        try {
            params.addBodyParameter("access_token" ,Constants.accessToken());
            params.addBodyParameter("user_token" ,CacheUtils.getSharePreStr(getActivity(),userName + "USER_TOKEN"));
            params.setAsJsonContent(true);//以json的方式提交
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment has left its activity. Without this
                // check, the preference writes, the MainActivity cast and the broadcast would run
                // against a null activity.
                if (getActivity() == null) {
                    return;
                }
                System.out.println("getOrdersNewCountUrl 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    MsgCountEntity entity = gson.fromJson(result,MsgCountEntity.class);
                    if (entity.getCode() == 0) {
                        Intent intent_num = new Intent("Receive_Orders_List_Num");
                        // The count arrives as a numeric string. A positive value is cached,
                        // passed to MainActivity, set as the launcher badge and broadcast in
                        // receive_orders_num. Zero or a negative value resets all of these to 0.
                        // An empty string resets the badge and the activity count and broadcasts
                        // 0, but leaves the cached count untouched.
                        if (!TextUtils.isEmpty(entity.getData())) {
                            if (Integer.parseInt(entity.getData()) > 0) {
                                //缓存新单数目
                                CacheUtils.putInt(getActivity(),userName+"ORDERS_NEW_COUNT",Integer.parseInt(entity.getData()));
                                ((MainActivity)getActivity()).setReceiveOrdersNum(Integer.parseInt(entity.getData()));
                                //设置角标数字
                                BadgeUtils.setBadgeCount(getActivity(),Integer.parseInt(entity.getData()));
                                intent_num.putExtra("receive_orders_num",Integer.parseInt(entity.getData()));
                            } else {
                                CacheUtils.putInt(getActivity(),userName+"ORDERS_NEW_COUNT",0);
                                ((MainActivity)getActivity()).setReceiveOrdersNum(0);
                                BadgeUtils.resetBadgeCount(getActivity());
                                intent_num.putExtra("receive_orders_num",0);
                            }
                            getActivity().sendBroadcast(intent_num);
                        }else {
                            BadgeUtils.resetBadgeCount(getActivity());
                            intent_num.putExtra("receive_orders_num",0);
                            ((MainActivity)getActivity()).setReceiveOrdersNum(0);
                            getActivity().sendBroadcast(intent_num);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the badge and the cached count keep their previous
                // values.
                System.out.println("getOrdersNewCountUrl 数据请求失败！" + ex);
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
