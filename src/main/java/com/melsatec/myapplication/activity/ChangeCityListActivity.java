/*
 * Shows a server-supplied list of cities with a letter sidebar and returns the tapped city's name
 * to the calling screen. initView wires the sidebar to the list through the adapter's section
 * lookup, hides the soft keyboard whenever the list is touched, and then calls getCityListUrl.
 * That request sends only the access token. A reply with code 0 and a non-empty data array
 * replaces the adapter's list in one step, and the item-click handler reads back from that same
 * adapter.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.CitysItemEntity;
import com.melsatec.myapplication.user_app.ChangeCityItemAdapter;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.MyLetterSortView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangeCityListActivity extends AppCompatActivity implements View.OnClickListener{

    private String userName;
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private MyLetterSortView right_letter;//页面右边A-Z的字母
    private TextView tv_mid_letter;//字母栏跟随滑动的TextView
    private ListView mCityListView;

    /**
     * Shared by the sidebar, which asks it for section positions, and the click handler, which
     * reads items through it; it holds no cities until getCityListUrl succeeds.
     */
    private ChangeCityItemAdapter adapter;
    int pn = 0;
    /**
     * Set to true once a successful reply has filled the list.
     */
    private boolean isEnd = false;
    private List<CitysItemEntity.CitysItemBean> list = new ArrayList<>();

    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_city);

        initView();
    }

    private void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("选择城市");

        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        right_letter = (MyLetterSortView) findViewById(R.id.right_letter);
        tv_mid_letter= (TextView) findViewById(R.id.tv_mid_letter);
        right_letter.setTextView(tv_mid_letter);
        mCityListView = (ListView) findViewById(R.id.medicine_lv);
        adapter = new ChangeCityItemAdapter(this);
        mCityListView.setAdapter(adapter);

        //设置字母触摸事件监听，跳到对应字母的位置
        right_letter.setOnTouchingLetterChangedListener(new MyLetterSortView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used, so touching B asks the
                // adapter for the position of section 'B'. A result of -1 leaves the list where it
                // is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mCityListView.setSelection(position);
                }
            }
        });

        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // The tapped city goes back to the screen that opened the list, which then closes.
                Intent data = new Intent();
                // The item comes through the adapter, so the cast depends on the adapter holding
                // CitysItemBean objects; callers read the name from the city_name extra.
                data.putExtra("city_name", ((CitysItemEntity.CitysItemBean) parent.getItemAtPosition(position)).getName());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mCityListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //判断 输入键盘 是否处于弹出状态并隐藏
                if (getWindow().getAttributes().softInputMode !=
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    // A focused view is required because hiding goes through that view's window
                    // token; with no focus, nothing is hidden.
                    if (getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and item
                // clicks still fire.
                return false;
            }
        });

        getCityListUrl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    public void getCityListUrl(){
        RequestParams params = new RequestParams("https://www.service-api.example/api.php/App/getCitySite.html");
        try {
            // Only the access token is sent, so the city list does not depend on the cached user.
            params.addBodyParameter("access_token", Constants.accessToken());

            params.setAsJsonContent(true);
        } catch (Exception e) {
            // If building the parameters throws, the post below still runs with whatever was
            // added.
            e.printStackTrace();
        }
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                System.out.println("OrdersInfoActivity 数据请求成功："+ result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    CitysItemEntity cityEntity = gson.fromJson(result, CitysItemEntity.class);
                    // The data array is checked before the code. A null or empty array, or a
                    // non-zero code, leaves the adapter untouched, so the list stays empty.
                    if (cityEntity.getDataArray() != null &&
                            !cityEntity.getDataArray().isEmpty()) {
                        if (cityEntity.getCode() == 0) {
                            // The received list replaces the old reference rather than being
                            // appended to it.
                            list = cityEntity.getDataArray();
                            adapter.setList(list);
                            isEnd=true;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only printed; the list stays as it was.
                System.out.println("ChangeCityListActivity 数据请求失败！" + ex);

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
