/*
 * Home tab of the main screen: once its view is lazily created it inflates the layout, binds the
 * annotated views with xUtils, wires click handling, shows a cached count of new orders and
 * registers a broadcast receiver that keeps that count badge current. The receiver is registered
 * on the host activity in onCreateViewLazy and removed in onDestroy, so those two calls must stay
 * paired on the same activity. Clicks either start other activities or switch pages of the host
 * MainActivity. The stored user key read from preferences prefixes every per-user cache key used
 * here.
 */
package com.melsatec.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.CallUsActivity;
import com.melsatec.myapplication.activity.FindActivity;
import com.melsatec.myapplication.activity.HelpActivity;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.activity.NewsCenterListActivity;
import com.melsatec.myapplication.activity.SysSettingActivity;
import com.melsatec.myapplication.utils.CacheUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeFragment extends LazyFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_main_title_bar_tile)
    private TextView mTvTitle;
    @ViewInject(R.id.ib_main_title_bar_menu)
    private ImageButton mIbMenu;

    @ViewInject(R.id.user_info_layout)
    private LinearLayout user_info_layout;

    @ViewInject(R.id.home_receive_orders_num)
    private TextView home_receive_orders_num;

    @ViewInject(R.id.my_orders_ll)
    private LinearLayout my_orders_ll;

    @ViewInject(R.id.receive_orders_ll)
    private LinearLayout receive_orders_ll;

    @ViewInject(R.id.my_account_ll)
    private LinearLayout my_account_ll;

    @ViewInject(R.id.about_ours_ll)
    private LinearLayout about_ours_ll;

    @ViewInject(R.id.news_center_ll)
    private LinearLayout news_center_ll;

    private BroadcastReceiver receiver;
    private String userName;

    /**
     * Puts the lazy-load flag in the fragment arguments, which the framework keeps when it
     * re-creates the fragment.
     */
    public static HomeFragment newInstance(boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Inflating with a null parent means the layout's root layout parameters are ignored; the
        // view is then handed to the base class as content.
        View view =LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_home_fragment, null);
        setContentView(view);
        // Injection has to run before initData and initReceiver, because both dereference the
        // annotated fields and would hit null views otherwise.
        x.view().inject(this, view);
        initData();
        initReceiver();
    }

    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    int orders_num = intent.getIntExtra("receive_orders_num",0);
                    if (home_receive_orders_num != null) {
                        // Badge text rule: 0 shows "0", 1 to 99 show the number, and anything
                        // else, such as 150 or a negative value like -3, shows "99".
                        if(orders_num == 0){
                            home_receive_orders_num.setVisibility(View.VISIBLE);
                            home_receive_orders_num.setText("0");
                        }else if (orders_num > 0 && orders_num <= 99) {
                            home_receive_orders_num.setVisibility(View.VISIBLE);
                            home_receive_orders_num.setText(orders_num + "");
                        }else {
                            home_receive_orders_num.setVisibility(View.VISIBLE);
                            home_receive_orders_num.setText("99");
                        }
                    }
                }
            }
        };
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("Receive_Orders_List_Num");
        // Registered on the host activity, not the fragment, so the matching unregister in
        // onDestroy must use the same activity.
        getActivity().registerReceiver(receiver, mFilter);
    }

    @Override
    public void onDestroy() {
        // receiver stays null when the lazy view was never created; skipping the call avoids the
        // IllegalArgumentException Android throws for unregistering a receiver that was never
        // registered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private void initData() {
        mTvTitle.setText("全国网购线下安装服务平台");
        mIbMenu.setVisibility(View.GONE);
        mIbMenu.setOnClickListener(this);

        user_info_layout.setOnClickListener(this);
        my_orders_ll.setOnClickListener(this);
        receive_orders_ll.setOnClickListener(this);
        my_account_ll.setOnClickListener(this);
        about_ours_ll.setOnClickListener(this);
        news_center_ll.setOnClickListener(this);

        // The stored value is used as a per-user prefix; for a stored value "abc" the count below
        // is read from key "abcORDERS_NEW_COUNT".
        userName = CacheUtils.getSharePreStr(getActivity(), "IS_SAVE_TEL");
        // Only a positive cached count replaces the badge text; zero leaves whatever the layout
        // shows.
        if(CacheUtils.getInt(getActivity(), userName + "ORDERS_NEW_COUNT") > 0) {
            home_receive_orders_num.setText(CacheUtils.getInt(getActivity(), userName + "ORDERS_NEW_COUNT") + "");
        }
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
    }
    @Override
    public void onClick(View v) {
        // Every click in this fragment arrives here and is routed by view id.
        switch (v.getId()) {
            case R.id.user_info_layout:
                Intent intent_info = new Intent(getActivity(), FindActivity.class);
                startActivity(intent_info);
                break;
            case R.id.sys_setting_rl:
                Intent intent_sys = new Intent(getActivity(), SysSettingActivity.class);
                startActivity(intent_sys);
                break;
            case R.id.help_rl:
                Intent intent_help = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent_help);
                break;
            case R.id.news_center_ll:
                Intent intent_news = new Intent(getActivity(), NewsCenterListActivity.class);
                // The news and about entries open the same list activity and differ only in
                // category_id, "1" versus "2".
                intent_news.putExtra("category_id","1");
                startActivity(intent_news);
                break;
            case R.id.about_ours_ll:
                Intent intent_about = new Intent(getActivity(), NewsCenterListActivity.class);
                intent_about.putExtra("category_id","2");
                startActivity(intent_about);
                break;
            case R.id.my_orders_ll:
                ((MainActivity) getActivity()).setCurrentItem(1);
                break;
            case R.id.receive_orders_ll:
                ((MainActivity) getActivity()).setCurrentItem(2);
                break;
            case R.id.my_account_ll:
                Intent intent_account = new Intent(getActivity(), CallUsActivity.class);
                startActivity(intent_account);
                break;

            case R.id.ib_main_title_bar_menu:
                ((MainActivity) getActivity()).OpenLeftMenu();
                break;
            default:
                break;
        }
    }
}
