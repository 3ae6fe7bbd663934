/*
 * Shows the collage templates as swipeable pages, with a dot indicator tracking the current page.
 * Each page is a CollagePageFragment given its page index. The starting page comes from the
 * PageIdx extra, and the page count and page size come from static CollageTemplates fields. The
 * ids of unlocked templates are kept as one string in default shared preferences under
 * UNLOCKED_COLLAGES.
 */
package com.pridano.photocollage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pridano.photocollage.view.CollagePageFragment;
import com.pridano.photocollage.view.CollageTemplates;
import com.viewpagerindicator.CirclePageIndicator;

public class BaseCollagesListActivity extends SherlockFragmentActivity {
	public ViewPager pager;
    public CirclePageIndicator indicator;
    public CollagePagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collages);
		
		CollageTemplates.firstIndex = getIntent().getIntExtra("PageIdx", 0);
		
		// AppConfig.init sets screenHeight in pixels. Screens 800px or taller get
		// 16 templates per page. Nothing here sets pageSize back, so it stays 16 for the rest of
		// the process.
		if(CollageTemplates.screenHeight >= 800) {
			CollageTemplates.pageSize = 16;
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);		
		
		adapter = new CollagePagerAdapter(getSupportFragmentManager());
        pager = (ViewPager)findViewById(R.id.pager);
	    pager.setAdapter(adapter);
	    indicator = (CirclePageIndicator)findViewById(R.id.indicator);
	    // The page is set on the pager before the indicator is attached, and again on the
	    // indicator, so both start on firstIndex.
	    pager.setCurrentItem(CollageTemplates.firstIndex);
	    indicator.setViewPager(pager);
	    indicator.setFillColor(Color.GRAY);    
	    indicator.setCurrentItem(CollageTemplates.firstIndex);
	    
		loadUnlockedCollages();

		setupExtra();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on each resume so the screen-derived sizes are recomputed; template parsing
		// is not repeated.
		AppConfig.init(this);
	}
	
	public void loadUnlockedCollages() {
		// Gives an empty string when nothing has been saved yet.
		CollageTemplates.unlockedIds = PreferenceManager.getDefaultSharedPreferences(this).getString("UNLOCKED_COLLAGES", "");
	}
	
	public void saveUnlockedCollages() {
		// commit writes synchronously, so the value is stored by the time this returns.
		PreferenceManager.getDefaultSharedPreferences(this)
			.edit()
			.putString("UNLOCKED_COLLAGES", CollageTemplates.unlockedIds)
			.commit();
	}
	
	public void setupExtra() {
		
	}
	
	
    @Override
    protected void onDestroy() {    	
    	super.onDestroy();
    }
    
    
    public class CollagePagerAdapter extends FragmentPagerAdapter {
        public CollagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no cached fragment for that
            // position.
            CollagePageFragment fragment = new CollagePageFragment();
            fragment.setPageIndex(position);            
            return fragment;
        }

        @Override
        public int getCount() {
            // Rounded up. For example, 40 templates at 16 per page give 3 pages, and 32 give 2.
            return (CollageTemplates.templateCount + CollageTemplates.pageSize - 1) / CollageTemplates.pageSize;
        }
    }
	

	/**
	 * The editor gets the template index and the current page under PageIdx, the same key this
	 * screen reads in onCreate.
	 */
	public void openEditor(int collageIdx, int pageIdx) {
		Intent i = new Intent(this, BaseEditActivity.class);
		i.putExtra("COLLAGE_IDX", collageIdx);
		i.putExtra("PageIdx", pageIdx);
		startActivity(i);
	}
	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:                
                finish();
                break;
        }

		// Every item is reported as handled; only home does anything, and it closes the screen.
		return true;
	}

}
