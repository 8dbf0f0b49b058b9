// Stand-in for the camera QR scanner (a device): the text the camera would read is typed here and handed on as the scanner would.
package com.tallalix.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;

public class CaptureActivity extends Activity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private EditText capture_result_text;
    private Button capture_ok_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("扫描二维码");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        capture_result_text = (EditText) findViewById(R.id.capture_result_text);
        capture_ok_btn = (Button) findViewById(R.id.capture_ok_btn);
        capture_ok_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.capture_ok_btn:
                // 扫描结果交给ResultActivity，与扫描成功时相同
                Intent intent = new Intent(CaptureActivity.this, ResultActivity.class);
                intent.putExtra("result", capture_result_text.getText().toString().trim());
                startActivity(intent);
                finish();
                break;
        }
    }
}
