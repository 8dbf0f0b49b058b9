package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.utils.VersionUpdateManager;

/**
 *    系统设置：当前版本、退出登录
 *
 */
public class SysSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private TextView sys_version_text;
    private Button logout_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_setting);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("系统设置");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        sys_version_text = (TextView) findViewById(R.id.sys_version_text);
        sys_version_text.setText("当前版本: " + VersionUpdateManager.getInstance(this).getVersion());
        logout_btn = (Button) findViewById(R.id.logout_btn);
        logout_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.logout_btn:
                //退出登录 返回登录界面
                Intent intent_login = new Intent(this, LoginActivity.class);
                intent_login.putExtra("isAutoLogin", false);
                intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_login);
                finish();
                break;
        }
    }
}
