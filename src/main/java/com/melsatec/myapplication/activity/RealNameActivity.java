/*
 * Read-only real-name screen: shows the phone number stored in shared preferences and closes when
 * the title bar back button is tapped.
 */
package com.melsatec.myapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.utils.CacheUtils;

/**
 *    实名认证
 *
 */
public class RealNameActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private TextView real_name_tel_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("实名认证");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        real_name_tel_text = (TextView) findViewById(R.id.real_name_tel_text);
        // The number comes from the cached value under the key IS_SAVE_TEL and is read once here,
        // so a change made while this screen is open shows only after it is recreated.
        real_name_tel_text.setText("认证手机号: " + CacheUtils.getSharePreStr(this, "IS_SAVE_TEL"));
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }
}
