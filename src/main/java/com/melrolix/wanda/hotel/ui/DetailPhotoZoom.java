/*
 * Full-screen pager over the photo paths passed in the intent, opened at the tapped index.
 * onCreate reads the "photoList" and "position" extras and builds the same image options as the
 * detail screen. It then binds a PagerAdapter that creates one ImageView per page and loads it
 * with the host prefix. The back button finishes the activity.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.wanda.hotel.R;

import java.util.ArrayList;
import java.util.List;

public class DetailPhotoZoom extends Activity {

    private ViewPager viewPager;

    private List<String> photoList;

    private PhotoAdapter photoAdapter;

    private ImageButton backButton;

    private int initPosition = 0;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_photo_zoom);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageloading)
                .showImageForEmptyUri(R.drawable.notimage)
                .showImageOnFail(R.drawable.notimage)
                .cacheOnDisk(true).considerExifParams(true).build();

        photoList = new ArrayList<>();

        // A missing extra leaves the empty list in place, so the pager has zero pages instead of
        // failing.
        ArrayList<String> tempList = getIntent().getStringArrayListExtra("photoList");
        if(tempList != null){
            photoList = tempList;
        }
        // Defaults to the first page when the extra is absent.
        initPosition = getIntent().getIntExtra("position",0);


        backButton = (ImageButton)findViewById(R.id.common_back_button);

        viewPager = (ViewPager)findViewById(R.id.detail_photo_zoom_viewpager);

        photoAdapter = new PhotoAdapter();

        viewPager.setAdapter(photoAdapter);

        // Must follow setAdapter, since the pager has no pages to move to until it has an adapter.
        viewPager.setCurrentItem(initPosition);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is identified by the ImageView that instantiateItem returns for it.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {

            /**
             * getItemPosition這個方法調用notifyDataSetChanged的時候會調用到，它將返回一個值來決策是否要刷新視圖，
             * 默認情況下這裡面是返回POSITION_UNCHANGED，也就是不會刷新，需要重寫改成POSITION_NONE才會被刷新。
             */

            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a new view for each page. The pager removes pages it no longer keeps through
            // destroyItem.
            final ImageView imageView = new ImageView(DetailPhotoZoom.this);
            imageLoader.displayImage("http://app.service.example" + photoList.get(position), imageView, options);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Large images shrink to fit the screen; small ones are not enlarged.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                container.removeView((View) object);
            }
        }
    }
}
