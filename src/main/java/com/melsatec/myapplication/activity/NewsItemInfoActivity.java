/*
 * Shows the same article detail as its parent screen and only swaps the title bar text to the news
 * heading.
 */
package com.melsatec.myapplication.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melsatec.myapplication.R;

/**
 *    资讯详情：与消息详情一样按"article_id"取文章详情并显示
 *
 */
public class NewsItemInfoActivity extends MsgItemInfoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_bar_text)).setText("资讯详情");
    }
}
