/*
 * Hosts the main screen: a drawer holding MainMenuLeftFragment and a ViewPager of eight fragments
 * with a row of text tabs built in code. Tab i, TAB_TITLES[i] and fragments.get(i) share one
 * index, so a tap sets the pager page from the tab's tag and each page change recolours the tabs.
 * Public methods let callers holding this activity switch pages, open the drawer and show counts
 * on the receive-orders and message tabs.
 */
package com.melsatec.myapplication.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.fragment.AddOrdersFragment;
import com.melsatec.myapplication.fragment.FindFragment;
import com.melsatec.myapplication.fragment.HomeFragment;
import com.melsatec.myapplication.fragment.MainMenuLeftFragment;
import com.melsatec.myapplication.fragment.MsgListFragment;
import com.melsatec.myapplication.fragment.OrdersFragment;
import com.melsatec.myapplication.fragment.ReceiveOrdersFragment;
import com.melsatec.myapplication.fragment.ShopFragment;
import com.melsatec.myapplication.user_app.UserHomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *    主页面：左侧菜单 + 标签页
 *
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Order must match the fragments list in initView; TAB_RECEIVE_ORDERS and TAB_MSG index into
     * this array.
     */
    private static final String[] TAB_TITLES = {"首页", "订单", "接单", "下单", "消息", "我的", "设备", "到家"};
    private static final int TAB_RECEIVE_ORDERS = 2;
    private static final int TAB_MSG = 4;
    private DrawerLayout main_drawer_layout;
    private ViewPager main_view_pager;
    /**
     * Sized from TAB_TITLES, so adding a title needs a matching fragment.
     */
    private TextView[] tabs = new TextView[TAB_TITLES.length];
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    private void initView() {
        main_drawer_layout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_left_menu, new MainMenuLeftFragment()).commit();

        //接单、消息页面给标签提供数目，所以立即加载
        fragments.add(HomeFragment.newInstance(true));
        // Positions here must line up with TAB_TITLES, since the adapter returns
        // fragments.get(position) for the tab with that index.
        fragments.add(OrdersFragment.newInstance(true));
        fragments.add(ReceiveOrdersFragment.newInstance(false));
        fragments.add(AddOrdersFragment.newInstance(true));
        fragments.add(MsgListFragment.newInstance(false));
        fragments.add(new FindFragment());
        fragments.add(new ShopFragment());
        fragments.add(UserHomeFragment.newInstance(true));

        LinearLayout main_tab_bar = (LinearLayout) findViewById(R.id.main_tab_bar);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            tabs[i] = new TextView(this);
            tabs[i].setText(TAB_TITLES[i]);
            tabs[i].setTextSize(13);
            tabs[i].setGravity(Gravity.CENTER);
            // The tag stores the index that onClick reads back as the page to show.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
            // Width 0 with weight 1 gives each of the eight tabs an equal share of the bar.
            main_tab_bar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        main_view_pager = (ViewPager) findViewById(R.id.main_view_pager);
        //所有页面常驻，不反复创建
        main_view_pager.setOffscreenPageLimit(fragments.size() - 1);
        main_view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        main_view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the initial page, so the first tab is coloured here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
        }
    }

    private void setTabNum(int position, int num) {
        // For num 3 on TAB_MSG the tab reads 消息(3); zero or a negative count restores the plain
        // title.
        tabs[position].setText(num > 0 ? TAB_TITLES[position] + "(" + num + ")" : TAB_TITLES[position]);
    }

    @Override
    public void onClick(View v) {
        // A tab tap only changes the page; the colouring follows through onPageSelected.
        setCurrentItem((Integer) v.getTag());
    }

    public void setCurrentItem(int item) {
        main_view_pager.setCurrentItem(item);
    }

    public void OpenLeftMenu() {
        main_drawer_layout.openDrawer(GravityCompat.START);
    }

    public void setMsgNum(int num) {
        setTabNum(TAB_MSG, num);
    }

    public void setReceiveOrdersNum(int num) {
        setTabNum(TAB_RECEIVE_ORDERS, num);
    }
}
