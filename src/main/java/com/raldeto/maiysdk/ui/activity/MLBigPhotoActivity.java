/*
 * Full-screen view of the user's avatar, loaded from the icon address saved locally and returned
 * by DataUtil.getUserIcon; tapping the root layout closes the screen.
 */
package com.raldeto.maiysdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 查看头像大图，点击任意处关闭
 */
public class MLBigPhotoActivity extends BasesActivity {
    private ImageView img_photo;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_big_photo"));
    }

    @Override
    public void initView() {
        img_photo = (ImageView) findViewById(ResourceUtil.getId(this, "img_photo"));
        ImageLoaderUtils.displayCornersno(this, img_photo, DataUtil.getUserIcon(this));
        // The listener sits on the layout with id rl and the image has none of its own, so a tap
        // anywhere on that layout finishes the activity.
        findViewById(ResourceUtil.getId(this, "rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
