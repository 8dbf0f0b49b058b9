/*
 * Shows one message article fetched by the id passed as the "article_id" extra. initView wires the
 * title bar and, when an id is present, getArticleInfoUrl posts a Base64 JSON token with the
 * access and user tokens. On a successful reply the title, creation time and HTML content are
 * written into the three text views.
 */
package com.melsatec.myapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.NewInfoEntity;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *    消息详情：按"article_id"取文章详情并显示
 *
 */
public class MsgItemInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private TextView msg_info_title, msg_info_time, msg_info_content;
    private String article_id;
    /**
     * Cached login name, needed only to build the user token key.
     */
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_item_info);
        if (getIntent() != null) {
            // Read before initView, which decides from it whether to fetch.
            article_id = getIntent().getStringExtra("article_id");
        }
        initView();
    }

    private void initView() {
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("消息详情");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        msg_info_title = (TextView) findViewById(R.id.msg_info_title);
        msg_info_time = (TextView) findViewById(R.id.msg_info_time);
        msg_info_content = (TextView) findViewById(R.id.msg_info_content);
        // With no id the screen stays on its empty layout and no request is made.
        if (!TextUtils.isEmpty(article_id)) {
            getArticleInfoUrl();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    /**
     *    获取文章详情
     *
     */
    public void getArticleInfoUrl() {
        RequestParams params = new RequestParams(Constants.getArticleInfoUrl);
        try {
            // For id "7" the body is {"id":"7"}, turned into UTF-8 bytes and then Base64 with
            // DEFAULT flags, which adds line breaks.
            params.addBodyParameter("token", Base64.encodeToString(("{\"id\":\"" + article_id + "\"}").getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            // Key is the login name followed by "USER_TOKEN".
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("MsgItemInfoActivity getArticleInfoUrl 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    NewInfoEntity entity = gson.fromJson(result, NewInfoEntity.class);
                    // Only code 0 with non-null data updates the views; other replies leave them
                    // unchanged.
                    if (entity.getCode() == 0 && entity.getData() != null) {
                        msg_info_title.setText(entity.getData().getName());
                        msg_info_time.setText(entity.getData().getCreate_time());
                        // Html.fromHtml turns the markup into styled text; empty content leaves
                        // the content view as laid out.
                        if (!TextUtils.isEmpty(entity.getData().getContent())) {
                            msg_info_content.setText(Html.fromHtml(entity.getData().getContent()));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only printed, leaving the screen blank.
                System.out.println("MsgItemInfoActivity getArticleInfoUrl 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
