/*
 * Collects a search term and hands it to the order list screen, which does the actual lookup. The
 * term is trimmed and checked before the list is opened, and this screen closes itself once the
 * list starts.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.utils.ToastUtil;

/**
 *    订单搜索：用输入的搜索条件("search_data")打开订单列表
 *
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private EditText search_et;
    private Button search_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("搜索订单");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        search_et = (EditText) findViewById(R.id.search_et);
        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.search_btn:
                // Trimmed so that input made only of spaces counts as empty and is rejected by the
                // check below.
                String search_data = search_et.getText().toString().trim();
                if (TextUtils.isEmpty(search_data)) {
                    ToastUtil.show("请输入搜索条件!");
                    return;
                }
                Intent intent = new Intent(this, OrdersInfoActivity.class);
                // Status and payment status are sent as empty strings next to the term, so the
                // list screen gets a value for each of these keys rather than none.
                intent.putExtra("status", "");
                intent.putExtra("payment_status", "");
                intent.putExtra("orders_info_title", "搜索订单");
                intent.putExtra("search_data", search_data);
                startActivity(intent);
                // Finishing here removes the search screen from the back stack, so pressing back
                // on the results returns to the screen that opened search.
                finish();
                break;
        }
    }
}
