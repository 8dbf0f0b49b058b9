/*
 * Shows the details screen for one record: it sets the title bar text and closes when the back
 * button is pressed. The saved phone number is read into userName during initView.
 */
package com.melsatec.myapplication.user_app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.utils.CacheUtils;

/**
 * 师傅信息
 */

public class UserHomeItemInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_home_item_info_layout);
        initView();
    }

    private void initView() {
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("师傅信息");

        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener, so any other id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
