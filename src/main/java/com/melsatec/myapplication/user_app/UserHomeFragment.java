/*
 * Builds a home screen inside a lazily created fragment: a pull-to-refresh list whose header view
 * holds a news teaser, a highlighted worker card, three four-column service grids and a
 * recommendation list. initData inflates the header, wires click handlers that open listing or
 * detail activities, attaches the header to the inner ListView, and then fires four independent
 * POST requests through xUtils. Each request's callback parses JSON with Gson and updates its own
 * views or adapter only when the response code is 0 and data is present. The page counter pn is
 * shared between the refresh handlers and the paged-list callback: onPullDownToRefresh resets it
 * to 1 and reloads three requests, while onPullUpToRefresh increments it and requests only the
 * next page.
 */
package com.melsatec.myapplication.user_app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.ChangeCityListActivity;
import com.melsatec.myapplication.activity.FindActivity;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.activity.NewsItemInfoActivity;
import com.melsatec.myapplication.activity.OrdersInfoActivity;
import com.melsatec.myapplication.domain.BaseForemanEntity;
import com.melsatec.myapplication.domain.NewsItemEntity;
import com.melsatec.myapplication.domain.UsersItemEntity;
import com.melsatec.myapplication.domain.UsersItemInfoBean;
import com.melsatec.myapplication.fragment.LazyFragment;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.TimeUtils;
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
 * One instance serves as the click listener for the title bar buttons and the worker card, and as
 * the two-direction refresh listener for the pull-to-refresh list.
 */
public class UserHomeFragment extends LazyFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
    @ViewInject(R.id.ib_main_title_bar_menu)
    private ImageButton mIbMenu;
    @ViewInject(R.id.tv_main_title_bar_tile)
    private TextView mTvTitle;
    @ViewInject(R.id.title_bar_right_img)
    private ImageButton mRight_img;
    private LinearLayout base_foreman_layout;
    private RecyclerView user_home_rv_anzhuang, user_home_rv_zhuangxiu, user_home_rv_jiazheng, user_home_rv_recommend;
    private UserHomeRvAdapter adapter, adapter_anzhuang, adapter_zhuangxiu, adapter_jiazheng;
    private UserRecommendItemAdapter adapter_recommend;
    private List<String> mDatas;
    private int[] mImg,mImg_anzhuang,mImg_zhuangxiu,mImg_jiazheng;
    private String[] mText,mText_anzhuang,mText_zhuangxiu,mText_jiazheng;
    private TextView new_head_title, new_head_time,tv_base_foreman_title,tv_base_foreman_status
            ,tv_base_foreman_setup_num,tv_change_city;
    private ImageView new_head_img;
    @ViewInject(R.id.user_home_list_view)
    private PullToRefreshListView user_home_list_view;
    /**
     * Gates the automatic refresh in onLastItemVisible; it starts false and the paged-list
     * callback sets it to true after any page with data, and nothing in this class sets it back.
     */
    private boolean isEnd = false;
    private ListView lv;
    private UserHomeItemAdapter list_adapter;
    /**
     * Current page of the paged list, starting at 1. The paged-list callback reads this field
     * rather than the page it requested, so it sees whatever value pn holds when the response
     * arrives.
     */
    int pn = 1;
    /**
     * Accumulated rows of the paged list. A first-page response replaces this reference with the
     * parsed list, later pages are appended to it, and the result is handed to list_adapter.
     */
    private List<UsersItemInfoBean> list = new ArrayList<>();
    /**
     * Value cached under the IS_SAVE_TEL preference key, read once in initData and used as the
     * prefix of the preference key that holds the user token.
     */
    private String userName;

    /**
     * Stores the lazy-load flag in the fragment arguments under intent_boolean_lazyLoad, so it
     * travels with the argument bundle when the framework recreates the fragment.
     */
    public static UserHomeFragment newInstance(boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        UserHomeFragment fragment = new UserHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The order of these steps matters: the view is handed to the lazy base class, and then
        // injection fills the @ViewInject fields. initData must run last because it dereferences
        // mTvTitle, mIbMenu, mRight_img and user_home_list_view, which stay null until inject
        // runs.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_user_app_home, null);
        setContentView(view);
        x.view().inject(this,view);
        initData();
    }

    /**
     * Sets up the title bar, builds the list header with its grids and cards, configures the
     * refresh behaviour and adapter, and then starts the initial requests.
     */
    private void initData() {
        // 0.设置标题
        mTvTitle.setText("速修到家网-首页");
        // 1.隐藏菜单按钮
        mIbMenu.setVisibility(View.GONE);

        // 1.2为菜单按钮设置点击事件 以打开菜单
        mIbMenu.setOnClickListener(this);

        // The right title-bar button opens the search screen through onClick, where
        // TimeUtils.isFirstClick gates repeated taps.
        mRight_img.setVisibility(View.VISIBLE);
        mRight_img.setImageResource(R.drawable.right_copy_icon);
        mRight_img.setOnClickListener(this);
        // This must be read before getPersonalUsersListUrl runs, because that method builds the
        // user-token preference key from it.
        userName = CacheUtils.getSharePreStr(getActivity(), "IS_SAVE_TEL");

        // Each label array is paired index by index with its drawable array, eight entries per
        // grid. The grid click handlers look up the label by the clicked position, so the two
        // arrays must stay aligned and the same length.
        mText_anzhuang = new String[]{"晾衣架", "指纹锁", "净水器", "灯具", "木地板", "五金卫浴", "家具", "窗帘"};
        mImg_anzhuang = new int[]{R.drawable.user_home_liangyijia,
                R.drawable.user_home_zhiwensuo,
                R.drawable.user_home_shuidi,
                R.drawable.user_home_dengju,
                R.drawable.user_home_mudiban,
                R.drawable.user_home_weiyu,
                R.drawable.user_home_jiaju,
                R.drawable.user_home_chuanglian};

        mText_zhuangxiu = new String[]{"水电改造", "防水", "墙体改造", "地板砖", "甲醛检测治理", "瓷砖美缝", "木工", "油漆工"};
        mImg_zhuangxiu = new int[]{R.drawable.user_home_shuidiangong,
                R.drawable.user_home_fangshui,
                R.drawable.user_home_qiangzhi,
                R.drawable.user_home_dibanzhuan,
                R.drawable.user_home_jiaquan,
                R.drawable.user_home_cizhuan,
                R.drawable.user_home_mugong,
                R.drawable.user_home_youqi};

        mText_jiazheng = new String[]{"开锁/修锁", "水电维修", "搬家", "疏通", "油烟机清洗", "保洁", "纱窗更换", "空调移机"};
        mImg_jiazheng = new int[]{R.drawable.user_home_kaisuo,
                R.drawable.user_home_shuidianweixiu,
                R.drawable.user_home_banjia,
                R.drawable.user_home_shutong,
                R.drawable.user_home_youyanji,
                R.drawable.user_home_baojie,
                R.drawable.user_home_shachuang,
                R.drawable.user_home_kongtiao};

        // A combined label and image set of 19 entries each, in matching order.
        mText = new String[]{"木地板", "五金卫浴", "家具", "窗帘", "水电改造", "防水", "墙体改造", "地板砖",
                "瓷砖美缝", "木工", "油漆工", "开锁/修锁", "水电维修", "搬家", "疏通", "油烟机清洗",
                "保洁", "纱窗更换", "空调移机"};
        mImg = new int[]{R.drawable.user_home_mudiban,
                R.drawable.user_home_weiyu,
                R.drawable.user_home_jiaju,
                R.drawable.user_home_chuanglian,
                R.drawable.user_home_shuidiangong,
                R.drawable.user_home_fangshui,
                R.drawable.user_home_qiangzhi,
                R.drawable.user_home_dibanzhuan,
                R.drawable.user_home_cizhuan,
                R.drawable.user_home_mugong,
                R.drawable.user_home_youqi,
                R.drawable.user_home_kaisuo,
                R.drawable.user_home_shuidianweixiu,
                R.drawable.user_home_banjia,
                R.drawable.user_home_shutong,
                R.drawable.user_home_youyanji,
                R.drawable.user_home_baojie,
                R.drawable.user_home_shachuang,
                R.drawable.user_home_kongtiao};

        // This is the inner ListView wrapped by the pull-to-refresh widget. It receives the header
        // view, and its children are measured in onLastItemVisible.
        lv = user_home_list_view.getRefreshableView();
        //添加 header 布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_app_home_head, null);

        // Every header widget below is looked up from this single inflated header view, which is
        // later added to lv as the list header.
        tv_change_city = (TextView) view.findViewById(R.id.tv_change_city);
        tv_change_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_city = new Intent(getActivity(), ChangeCityListActivity.class);
                startActivity(intent_city);
            }
        });

        new_head_img = (ImageView) view.findViewById(R.id.new_head_img);
        new_head_title = (TextView) view.findViewById(R.id.new_head_title);
        new_head_time = (TextView) view.findViewById(R.id.new_head_time);

        base_foreman_layout = (LinearLayout) view.findViewById(R.id.base_foreman_layout);
        base_foreman_layout.setOnClickListener(this);
        tv_base_foreman_title = (TextView) view.findViewById(R.id.tv_base_foreman_title);
        tv_base_foreman_status = (TextView) view.findViewById(R.id.tv_base_foreman_status);
        tv_base_foreman_setup_num = (TextView) view.findViewById(R.id.tv_base_foreman_setup_num);

        user_home_rv_anzhuang = (RecyclerView) view.findViewById(R.id.user_home_rv_anzhuang);
        //设置默认动画效果
        user_home_rv_anzhuang.setItemAnimator(new DefaultItemAnimator());
        // Four spans in a vertical grid, so the eight entries form two rows of four.
        GridLayoutManager layoutManager_anzhuang = new GridLayoutManager(getActivity(), 4);
        layoutManager_anzhuang.setOrientation(RecyclerView.VERTICAL);
        user_home_rv_anzhuang.setLayoutManager(layoutManager_anzhuang);
        adapter_anzhuang = new UserHomeRvAdapter(getActivity(), mText_anzhuang, mImg_anzhuang);
        user_home_rv_anzhuang.setAdapter(adapter_anzhuang);
        // A tap opens the category listing screen and passes the tapped label as title_text. For
        // example, position 2 sends the third label of the array.
        adapter_anzhuang.setOnItemClickListener(new UserHomeRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent_anzhuang = new Intent(getActivity(), UserHomeListActivity.class);
                intent_anzhuang.putExtra("title_text", mText_anzhuang[position]);
                startActivity(intent_anzhuang);
            }
        });

        user_home_rv_zhuangxiu = (RecyclerView) view.findViewById(R.id.user_home_rv_zhuangxiu);
        //设置默认动画效果
        user_home_rv_zhuangxiu.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager_zhuangxiu = new GridLayoutManager(getActivity(), 4);
        layoutManager_zhuangxiu.setOrientation(RecyclerView.VERTICAL);
        user_home_rv_zhuangxiu.setLayoutManager(layoutManager_zhuangxiu);
        adapter_zhuangxiu = new UserHomeRvAdapter(getActivity(), mText_zhuangxiu, mImg_zhuangxiu);
        user_home_rv_zhuangxiu.setAdapter(adapter_zhuangxiu);
        adapter_zhuangxiu.setOnItemClickListener(new UserHomeRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent_zhuangxiu = new Intent(getActivity(), UserHomeListActivity.class);
                intent_zhuangxiu.putExtra("title_text", mText_zhuangxiu[position]);
                startActivity(intent_zhuangxiu);
            }
        });

        user_home_rv_jiazheng = (RecyclerView) view.findViewById(R.id.user_home_rv_jiazheng);
        user_home_rv_jiazheng.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager_jiazheng = new GridLayoutManager(getActivity(), 4);
        layoutManager_jiazheng.setOrientation(RecyclerView.VERTICAL);
        user_home_rv_jiazheng.setLayoutManager(layoutManager_jiazheng);
        adapter_jiazheng = new UserHomeRvAdapter(getActivity(), mText_jiazheng, mImg_jiazheng);
        user_home_rv_jiazheng.setAdapter(adapter_jiazheng);
        adapter_jiazheng.setOnItemClickListener(new UserHomeRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent_jiazheng = new Intent(getActivity(), UserHomeListActivity.class);
                intent_jiazheng.putExtra("title_text", mText_jiazheng[position]);
                startActivity(intent_jiazheng);
            }
        });

        user_home_rv_recommend = (RecyclerView) view.findViewById(R.id.user_home_rv_recommend);
        user_home_rv_recommend.setItemAnimator(new DefaultItemAnimator());
        // The recommendation list is a single vertical column with a divider drawn between rows.
        LinearLayoutManager layoutManager_recommend = new LinearLayoutManager(getActivity());
        layoutManager_recommend.setOrientation(RecyclerView.VERTICAL);
        user_home_rv_recommend.setLayoutManager(layoutManager_recommend);
        adapter_recommend = new UserRecommendItemAdapter(getActivity());
        user_home_rv_recommend.setAdapter(adapter_recommend);
        user_home_rv_recommend.addItemDecoration(new DividerItemDecoration(getActivity()
                , DividerItemDecoration.VERTICAL));
        // A tap shows a toast with the position and opens the worker detail screen with an empty
        // status. No data from the tapped row is passed along.
        adapter_recommend.setOnItemClickListener(new UserHomeRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ToastUtil.show(position + "adapter_recommend+`````!");
                Intent intent_user_item = new Intent(getActivity(), UserHomeItemInfoActivity.class);
                intent_user_item.putExtra("status", "");
                startActivity(intent_user_item);
            }
        });

        //在ListView顶部添加一个子View
        lv.addHeaderView(view);

        // Only the pull-up gesture is enabled. getLoadingLayoutProxy(false, true) selects only the
        // end (bottom) loading layout, so the three labels below apply to the footer indicator.
        user_home_list_view.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        user_home_list_view.setOnRefreshListener(this);

        user_home_list_view.getLoadingLayoutProxy(
                false, true).setPullLabel("下拉加载更多");
        user_home_list_view.getLoadingLayoutProxy(
                false, true).setRefreshingLabel("正在加载...");
        user_home_list_view.getLoadingLayoutProxy(
                false, true).setReleaseLabel("释放开始加载");

        // Triggers a refresh when the last visible child's bottom edge lines up with the list's
        // bottom edge, meaning it is fully shown, and isEnd is still false. setRefreshing(true)
        // shows the footer indicator and leads to onPullUpToRefresh.
        user_home_list_view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                if (lv.getBottom() == lastItemView.getBottom() &&
                        !isEnd) {
                    user_home_list_view.setRefreshing(true);
                }
            }
        });
        // The adapter is set after the header has been added, because on older platform versions
        // ListView rejects addHeaderView once an adapter is set.
        list_adapter = new UserHomeItemAdapter(getActivity());
        user_home_list_view.setAdapter(list_adapter);

        //加载数据
        getArticleHeadUrl();
        // These requests run concurrently and may complete in any order. Each one writes only its
        // own views, and only the paged-list request ends the refresh indicator, in its
        // onFinished.
        getPersonalUsersListBaseForeman("");
        getPersonalUsersListBaseUrl("");
        getPersonalUsersListUrl("", pn);
    }

    /**
     * Adds nothing beyond the base class behaviour, and no data is reloaded on resume.
     */
    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Resets pn to 1 before requesting, so the paged-list callback replaces the list instead of
     * appending to it. The news teaser is not reloaded here.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pn = 1;

        //加载数据
        getPersonalUsersListBaseForeman("");
        getPersonalUsersListBaseUrl("");
        getPersonalUsersListUrl("", pn);
    }

    /**
     * Advances the page before requesting. For example, after page 1 has loaded, pn becomes 2,
     * page 2 is requested, and the callback appends its rows to list.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pn++;
        //加载数据
        getPersonalUsersListUrl("", pn);
    }

    /**
     * Routes clicks by view id. The menu case casts the host to MainActivity, so it requires this
     * fragment to be hosted by that activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.quanbu_rl:
                Intent intent_quanbu = new Intent(getActivity(), OrdersInfoActivity.class);
                intent_quanbu.putExtra("status", "");
                intent_quanbu.putExtra("payment_status", "");
                intent_quanbu.putExtra("orders_info_title", "全部订单");
                startActivity(intent_quanbu);
                break;
            case R.id.ib_main_title_bar_menu:
                ((MainActivity) getActivity()).OpenLeftMenu();
                break;

            case R.id.title_bar_right_img:
                if (TimeUtils.isFirstClick()) {
                    Intent intent_info = new Intent(getActivity(), FindActivity.class);
                    startActivity(intent_info);
                }
                break;

            // The worker card opens the same detail screen as the recommendation rows, also with
            // an empty status and no worker data attached.
            case R.id.base_foreman_layout:
                Intent intent_user_item = new Intent(getActivity(), UserHomeItemInfoActivity.class);
                intent_user_item.putExtra("status", "");
                startActivity(intent_user_item);
                break;
            default:
                break;
        }
    }

    /**
     * 首页新闻中心列表数据
     */
    public void getArticleHeadUrl() {

        // The body holds a Base64-encoded fixed JSON filter as token, asks for page 1 with a
        // single row, and is sent as JSON content. The try only guards the encoding step; if it
        // throws, the request is still posted with whichever parameters were already added.
        RequestParams params = new RequestParams("https://www.homefix.example/api.php/App/getArticleList.html");
        try {
            params.addBodyParameter("token", Base64.encodeToString("{\"is_best\":\"1\",\"category_id\":\"1\"}".getBytes("utf-8"), Base64.DEFAULT));

            params.addBodyParameter("page", "1");
            params.addBodyParameter("list_rows", "1");
            params.addBodyParameter("access_token", Constants.accessToken());
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callbacks write straight into the header views and return nothing to the caller.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("NewsCenterListActivity head 数据请求成功：" + result);

                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    // A response that does not match NewsItemEntity would make fromJson throw
                    // here, inside onSuccess, before any view is touched.
                    final NewsItemEntity entity = gson.fromJson(result, NewsItemEntity.class);

                    // Code 0 is the only case treated as success. Only the first article is shown,
                    // which matches list_rows 1.
                    if (entity.getCode() == 0) {
                        // 先判断数据是否为空
                        if (entity.getDataArray() != null
                                && entity.getDataArray().getData() != null
                                && !entity.getDataArray().getData().isEmpty()
                                ) {
                            new_head_title.setText(entity.getDataArray().getData().get(0).getName());
                            new_head_time.setText(entity.getDataArray().getData().get(0).getCreate_time());

                            // 根据tag,判断是否需要更新数据
                            if (!TextUtils.isEmpty(entity.getDataArray().getData().get(0).getCover_img())) {
                                // The tag keyed by R.id.new_head_img remembers the last bound
                                // relative image path, so a repeated response does not reload the
                                // image. For example, if the tag holds /a.jpg and the response
                                // also has /a.jpg, nothing happens; if the response has /b.jpg,
                                // the tag is updated and the host is prepended before binding.
                                if (new_head_img.getTag(R.id.new_head_img) == null ||
                                        !new_head_img.getTag(R.id.new_head_img).toString().equals(entity.getDataArray().getData().get(0).getCover_img())) {
                                    // 将tag设置为服务器返回的url
                                    new_head_img.setTag(R.id.new_head_img, entity.getDataArray().getData().get(0).getCover_img());
                                    x.image().bind(new_head_img, "https://www.homefix.example" + entity.getDataArray().getData().get(0).getCover_img());
                                }
                            }

                            // The listener captures the parsed entity, so a tap opens the article
                            // from the most recent successful response by its id.
                            new_head_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent itemInfo = new Intent(getActivity(), NewsItemInfoActivity.class);
                                    //用intent携带文章id过去
                                    itemInfo.putExtra("article_id", entity.getDataArray().getData().get(0).getId());
                                    getActivity().startActivity(itemInfo);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only logs the failure, so the header keeps whatever it showed before.
                System.out.println("NewsCenterListActivity  head 数据请求失败！" + ex);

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
     * 代理商身份数量
     */
    public void getPersonalUsersListBaseForeman(String city_code) {

        // The body carries the same kind of fixed Base64 filter plus the access token, with no
        // paging. The city_code argument does not enter the request.
        RequestParams params = new RequestParams("https://www.homefix.example/api.php/App/getPersonalUsersListBaseForeman.html");
        try {
            params.addBodyParameter("token", Base64.encodeToString("{\"citys\":\"4110\",\"dis\":\"0\",\"type\":\"0\"}".getBytes("utf-8"), Base64.DEFAULT));

            params.addBodyParameter("access_token", Constants.accessToken());

            params.setAsJsonContent(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                System.out.println("代理商 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {

                    Gson gson = new Gson();
                    BaseForemanEntity entity = gson.fromJson(result, BaseForemanEntity.class);

                    // Only the first entry is shown. Its title combines nickname and mobile, and
                    // its install count is wrapped in the label prefix and suffix.
                    if (entity.getCode() == 0) {
                        // 先判断数据是否为空
                        if (entity.getDataArray() != null && !entity.getDataArray().isEmpty()) {

                            //设置页面数据
                            tv_base_foreman_title.setText(entity.getDataArray().get(0).getNickname() + "    " + entity.getDataArray().get(0).getMobile());
                            // These setters run only when the array is non-empty, so an empty
                            // response leaves the previous card text in place.
                            tv_base_foreman_status.setText(entity.getDataArray().get(0).getSetup_type());
                            tv_base_foreman_setup_num.setText("已安装：" + entity.getDataArray().get(0).getSetup_num() + "单");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("代理商 数据请求失败！" + ex);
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
     * 推荐师傅列表数据
     */
    public void getPersonalUsersListBaseUrl(String city_code) {

        // Uses the same filter token as the worker-card request but a different endpoint, and its
        // whole result array becomes the recommendation list.
        RequestParams params = new RequestParams("https://www.homefix.example/api.php/App/getPersonalUsersListBase.html");
        try {
            params.addBodyParameter("token", Base64.encodeToString("{\"citys\":\"4110\",\"dis\":\"0\",\"type\":\"0\"}".getBytes("utf-8"), Base64.DEFAULT));

            params.addBodyParameter("access_token", Constants.accessToken());

            params.setAsJsonContent(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                System.out.println("推荐师傅 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {

                    Gson gson = new Gson();
                    BaseForemanEntity entity = gson.fromJson(result, BaseForemanEntity.class);

                    // An error code or an empty array leaves the adapter with its previous rows.
                    if (entity.getCode() == 0) {
                        // 先判断数据是否为空
                        if (entity.getDataArray() != null && !entity.getDataArray().isEmpty()) {

                            //设置页面数据
                            adapter_recommend.setList(entity.getDataArray());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("推荐师傅 数据请求失败！" + ex);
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
     * 师傅列表数据
     */
    public void getPersonalUsersListUrl(String city_code, int page) {

        // Requests ten rows per page for the given page. user_token is read from preferences under
        // userName followed by USER_TOKEN; for example, userName 138 gives the key 138USER_TOKEN,
        // and a null userName gives nullUSER_TOKEN through string concatenation.
        RequestParams params = new RequestParams("https://www.homefix.example/api.php/App/getPersonalUsersList.html");
        try {
            params.addBodyParameter("token", Base64.encodeToString("{\"citys\":\"4110\",\"dis\":\"0\",\"type\":\"0\"}".getBytes("utf-8"), Base64.DEFAULT));

            params.addBodyParameter("page", page+"");
            params.addBodyParameter("list_rows", "10");
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(getActivity(), userName+"USER_TOKEN"));
            params.setAsJsonContent(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                System.out.println("师傅列表 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {

                    Gson gson = new Gson();
                    UsersItemEntity entity = gson.fromJson(result, UsersItemEntity.class);

                    // Data is accepted only while pn is at or below the server's last page. For
                    // example, with last_page 3, pn 4 falls through to the else branch.
                    // Integer.parseInt throws if last_page is not a plain integer.
                    if (entity.getCode() == 0) {
                        // 先判断数据是否为空
                        if (entity.getDataArray() != null
                                && entity.getDataArray().getData() != null
                                && !entity.getDataArray().getData().isEmpty()
                                && pn <= Integer.parseInt(entity.getDataArray().getLast_page())) {
                            // Page 1 takes the parsed list object itself as list, and later pages
                            // are appended onto that same list before it is passed to the adapter.
                            if (pn == 1) {
                                list = entity.getDataArray().getData();
                            } else {
                                list.addAll(entity.getDataArray().getData());
                            }
                            //设置页面数据
                            list_adapter.setList(list);
                            // Once this is set, later last-item sightings no longer trigger an
                            // automatic refresh.
                            isEnd = true;
                        } else {
                            // When there is no usable data, the rows are cleared only if this was
                            // page 1 and rows exist, and the adapter is given null. For a later
                            // page, nothing shown changes, though pn keeps its incremented value.
                            if (list != null && list.isEmpty() == false && list_adapter != null) {
                                if (pn == 1) {
                                    list.clear();
                                    list_adapter.setList(null);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only logs the failure; onFinished still follows and stops the indicator, while
                // list and pn stay as they were.
                System.out.println("师傅列表 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation alike, so the
                // footer indicator stops whatever the outcome of the paged request.
                user_home_list_view.onRefreshComplete();

            }
        });
    }
}
