/*
 * Entry screen: it runs the shared setup of AppConfig, stamps and layout metrics before the
 * subclass hooks build the menu. When the screen is destroyed, it deletes the temporary folder.
 * AppConfig.init runs again on every resume.
 */
package com.pridano.photocollage;

import android.os.Bundle;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockActivity;
import com.caldador.common.layout.LayoutMetrics;
import com.caldador.common.stamps.StampManager;
import com.caldador.common.util.FileUtils;

public class BaseMenuActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs_menu);
		
		AppConfig.init(this);
		
		StampManager.init(this);
        
		LayoutMetrics.init(getResources());				
				
		ViewGroup rootView = (ViewGroup)findViewById(R.id.RootView);
		setupRootView(rootView);
        
        initMenu();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tmpDir comes from AppConfig.init, which creates the folder again the next time it runs.
		FileUtils.deleteDirectory(AppConfig.tmpDir);
		releaseExtra();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.init(this);
	}
	
	protected void setupRootView(ViewGroup rootView) {
		
	}
	
	
	protected void initMenu() {		
	}


	protected void releaseExtra() {
	}


	
}
