/*
 * Shows a swipeable gallery of image strings passed as the "photos" string-list extra, each loaded
 * by Glide into a zoomable PhotoView. The title shows the position as "n/size" and is updated from
 * page-scroll callbacks; the back icon finishes the screen.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorronor.common.widget.HackyViewPager;
import com.dorronor.waimai.R;

import java.util.ArrayList;

public class MyPhotoViewPageActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(com.taihaomai.shb.R.id.back_iv)
    ImageView titleBack;
    @BindView(com.taihaomai.shb.R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.pt_viewpager)
    HackyViewPager ptViewpager;
    private Context context;
    /**
     * Starts at 1 for the first title; the scroll listener overwrites it with the 0-based position
     * and adds 1 only for display.
     */
    private int num = 1;
    /**
     * Stays 0 when the extra is missing or empty, in which case the title is never set here.
     */
    private int size;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo_view_page);
        ButterKnife.bind(this);
        context = this;
        titleBack.setOnClickListener(this);

        ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");
        if(photos!=null && photos.size()>0){
            size = photos.size();
            titleTv.setText(num+"/"+size);
        }
        SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(this);
        ptViewpager.setAdapter(samplePagerAdapter);
        // The adapter is attached before data arrives; setData calls notifyDataSetChanged, so the
        // pager picks up the list.
        samplePagerAdapter.setData(photos);

        ptViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called while a drag is in progress, with the first visible page's index; for
                // example, with 5 photos and position 2, the title reads "3/5".
                num = position;
                titleTv.setText(num+1+"/"+size);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.taihaomai.shb.R.id.back_iv:
                finish();
                break;
        }
    }
    class SamplePagerAdapter extends PagerAdapter {
        private final Context context;
        private ArrayList<String> sDrawables;

        public SamplePagerAdapter(Context context) {
            this.context = context;
        }
        public void setData(ArrayList<String> sDrawable){
            this.sDrawables = sDrawable;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return sDrawables==null?0:sDrawables.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(context);
            // Each page gets a new PhotoView, and Glide loads the string at this position into it
            // asynchronously.
            Glide.with(context).load(sDrawables.get(position)).into(photoView);
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view returned by instantiateItem serves as the page key, so it is removed
            // directly; isViewFromObject compares by identity for the same reason.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
