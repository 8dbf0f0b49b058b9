/*
 * Displays a feedback screen whose content comes only from its layout; the code sets the title bar
 * text and closes the screen on the back button.
 */
package com.melsatec.myapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;

/**
 *    意见反馈
 *
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("意见反馈");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        // The activity is the click listener, so onClick below receives the press.
        title_bar_back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any other view id falls through the switch and does nothing.
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }
}
