package com.melsatec.myapplication.activity;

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
 *    意见反馈
 *
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private EditText feedback_text;
    private Button feedback_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("意见反馈");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        feedback_text = (EditText) findViewById(R.id.feedback_text);
        feedback_btn = (Button) findViewById(R.id.feedback_btn);
        feedback_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.feedback_btn:
                if (TextUtils.isEmpty(feedback_text.getText().toString().trim())) {
                    ToastUtil.show("请输入反馈内容!");
                    return;
                }
                ToastUtil.show("感谢您的反馈!");
                finish();
                break;
        }
    }
}
