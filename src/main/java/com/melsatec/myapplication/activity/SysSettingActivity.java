/*
 * Settings screen that shows the installed app version under a fixed title and closes on the back
 * button.
 */
package com.melsatec.myapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.utils.VersionUpdateManager;

/**
 *    系统设置：当前版本
 *
 */
public class SysSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private TextView sys_version_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_setting);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("系统设置");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        sys_version_text = (TextView) findViewById(R.id.sys_version_text);
        // The version text is fetched once, when the screen is created, through the
        // VersionUpdateManager instance for this context and prefixed with the current-version
        // label.
        sys_version_text.setText("当前版本: " + VersionUpdateManager.getInstance(this).getVersion());
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view wired to this listener; finish returns to the previous
        // screen.
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }
}
