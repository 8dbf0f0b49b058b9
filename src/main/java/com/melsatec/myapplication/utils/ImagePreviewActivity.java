/*
 * Shows a set of image URLs in a swipeable pager with a page counter, and closes on a tap.
 * showImagePrivew packs the start index and the URL array into the intent. onCreate reads them
 * back, builds one ImageView per page through the inner adapter, and keeps the counter in step
 * with the selected page.
 */
package com.melsatec.myapplication.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.base.OnPagerImageClickListener;

import org.xutils.x;

/**
 * 图片预览：左右滑动查看一组图片，点击图片关闭
 */
public class ImagePreviewActivity extends AppCompatActivity implements OnPagerImageClickListener {

    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_URLS = "urls";

    /**
     * Shared by the counter text and the adapter, which both read its length, so it must be set
     * before the adapter is attached.
     */
    private String[] urls;
    private TextView image_preview_index;

    /**
     * @param position 先显示的图片下标
     * @param urls     图片地址，相对路径时加上 Constants.publicUrl
     */
    public static void showImagePrivew(Context context, int position, String[] urls) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_URLS, urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        urls = getIntent().getStringArrayExtra(EXTRA_URLS);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        image_preview_index = (TextView) findViewById(R.id.image_preview_index);
        ViewPager image_preview_pager = (ViewPager) findViewById(R.id.image_preview_pager);
        image_preview_pager.setAdapter(new ImagePagerAdapter(this));
        // Added before setCurrentItem so that starting on a later page updates the counter.
        image_preview_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                image_preview_index.setText((position + 1) + "/" + urls.length);
            }
        });
        image_preview_pager.setCurrentItem(position);
        // Position 0 is already current, so no selection event fires for it and the text is set
        // here; for example, start 2 of 5 URLs shows "3/5".
        image_preview_index.setText((position + 1) + "/" + urls.length);
    }

    @Override
    public void onPagerClick() {
        finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private OnPagerImageClickListener listener;

        /**
         * Receives the activity, so a tap on any page calls onPagerClick and finishes it.
         */
        ImagePagerAdapter(OnPagerImageClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so an identity check matches a page to
            // its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = urls[position];
            // URLs that start with "http", which includes "https", load as given; any other URL
            // gets Constants.publicUrl put in front, so "a/b.jpg" becomes publicUrl + "a/b.jpg".
            x.image().bind(imageView, url.startsWith("http") ? url : Constants.publicUrl + url);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPagerClick();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view of a page the pager no longer keeps.
            container.removeView((View) object);
        }
    }
}
