/*
 * Shows the images passed in the "LocalFile" extra in a swipeable pager and keeps the action-bar
 * title at the current position over the total.
 */
package com.norribex.leyubaby;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norribex.leyubaby.foreign.R;
import com.norribex.ui.photo.AlbumViewPager;
import com.norribex.ui.pullview.LocalImageHelper;

import java.util.ArrayList;

public class PreviewActivity extends Base_Bar_Activity
{
    AlbumViewPager mViewPager;
    private ArrayList<LocalImageHelper.LocalFile> checkedItems;
    private String centerTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_layout);
        initView();
        initListener();
    }

    public void initView(){
        setActionBarLefttext(R.string.photo_dia_camera_file, R.color.statusbar_titleColor);
        setShowActionBarLeft(false);
        setShowActionBarRigth(true,R.drawable.record_check);
        mViewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);

        // Read once here and used both by the pager adapter and by the page listener for the total
        // count.
        checkedItems = (ArrayList<LocalImageHelper.LocalFile>) getIntent().getSerializableExtra("LocalFile");

        AlbumViewPager.LocalViewPagerAdapter adapter = mViewPager.new LocalViewPagerAdapter(checkedItems);
        // Starts at 1 because the pager opens on the first image.
        centerTitle = String.valueOf(1)+"/"+checkedItems.size();
        mViewPager.setAdapter(adapter);
        setActionBarTitle(centerTitle);
    }

    public void initListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indexes start at 0: selecting index 2 of 5 images shows 3/5.
                centerTitle =  String.valueOf(i+1)+"/"+checkedItems.size();
                setActionBarTitle(centerTitle);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void ActionbarLeftClick(View v){
        super.ActionbarLeftClick(v);
        // The left action-bar button acts like the back key.
        this.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
    }

}
