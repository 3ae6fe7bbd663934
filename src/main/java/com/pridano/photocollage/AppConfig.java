/*
 * Sets up process-wide static settings that the other screens read: storage folders, an image size
 * limit, and a bitmap format and memory scale chosen from the heap size and device model. It also
 * loads the parsed template data and works out layout sizes from the screen. Everything is filled
 * by init, which the activities call on create and on resume; until then the fields hold their
 * defaults or earlier values. init also pushes the screen size, cell size and gallery row height
 * into CollageTemplates, so those stay unset until init has run once.
 */
package com.pridano.photocollage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap.Config;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.caldador.common.util.FileUtils;
import com.pridano.photocollage.shape.ShapeFactory;
import com.pridano.photocollage.view.CollageTemplates;

public class AppConfig {
	public static final String appFolder = "photocollages";	
	
	public static String tmpDir;
	public static String photoDir;
	public static int reserved;
	/**
	 * Side length in pixels for the editor area, set by init to the smaller of the usable width
	 * and the usable height.
	 */
	public static int availableSize;
	/**
	 * availableSize divided by maxImageSize; for example 680 / 1280 gives 0.53125.
	 */
	public static float scaleFactor;
	public static String templateData;
	
	public static int screenWidth;
	public static int screenHeight;
	
	public static Config bitmapConfig;	
	
	public static int unitSize = 0;
	public static int regionShadowSize = 0;
	
	public static int maxImageSize = 1024;
	
	public static boolean templateEncoded = true;
	
	/**
	 * Becomes true only when the heap is at least 96 MB, and nothing here sets it back to false.
	 */
	public static boolean largeHeap = false;
	
	public static float memoryScale = 1f;
	
	public static void init(Activity activity) {
		
		// Folders go under external storage when it is mounted; otherwise the same relative layout
		// is used from the file system root.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tmpDir = Environment.getExternalStorageDirectory().getPath() + "/data/" + appFolder + "/tmp/";
			photoDir = Environment.getExternalStorageDirectory().getPath() + "/" + appFolder + "/";
		} else {
			tmpDir = "/data/" + appFolder + "/tmp/";
			photoDir = "/" + appFolder + "/";
		}
		
		FileUtils.createDirectory(tmpDir);
		FileUtils.createDirectory(photoDir);	
		
		bitmapConfig = Config.ARGB_8888;
		
		// Pick the image size limit and bitmap format from the available heap
		long heapSize = Runtime.getRuntime().maxMemory();						
		// Tiers are checked from the largest down, with a strict > below the first tier. A heap of
		// exactly 64 MB therefore falls to the third tier: 960 px, ARGB_8888, scale 0.75.
		if(heapSize >= 96L * 1024 * 1024) { 			
			largeHeap = true;
			maxImageSize = 1280;
			bitmapConfig = Config.ARGB_8888;
		} else if(heapSize > 64L * 1024 * 1024) {		
			maxImageSize = 1024;
			bitmapConfig = Config.ARGB_8888;
			memoryScale = 0.85f;
        } else if(heapSize > 48L*1024*1024) {		
        	maxImageSize = 960;
        	bitmapConfig = Config.ARGB_8888;
        	memoryScale = 0.75f;
        } else if(heapSize > 24L * 1024 * 1024) {		
        	maxImageSize = 800;
        	bitmapConfig = Config.RGB_565;
        	memoryScale = 0.75f;
        } else {  
        	maxImageSize = 600;
        	bitmapConfig = Config.RGB_565;
        	memoryScale = 0.65f;
        }
		
		// Device models that get fixed memory settings
		String model = Build.MODEL;
		// These overrides run after the heap tiers, so they win whatever heap size was found.
		if("Q-Smart model S6".equals(model)
				|| "C5155".equals(model)
				|| "Liquid MT".equals(model)
				|| "LG-P500".equals(model)
				) {
			maxImageSize = 600;
        	bitmapConfig = Config.RGB_565;
        	memoryScale = 0.65f;
		}
		
		// A second override for some models from one manufacturer; it keeps 1024 px but forces
		// RGB_565.
		if("Amazon".equals(Build.MANUFACTURER)) {
			if("KFJWA".equals(model) ||
					"KFJWI".equals(model) ||
					"KFTT".equals(model) ||
					"KFOT".equals(model) ||
					"Kindle Fire".equals(model)) {
				
				maxImageSize = 1024;
				bitmapConfig = Config.RGB_565;				
				memoryScale = 0.7f;
			}
		}
        				
		try {
			templateEncoded = true;
			// Templates are parsed at most once per process, so later init calls from onResume
			// skip this while ShapeFactory.jsonData is set. A read or parse failure is only
			// printed, and init carries on.
			if(ShapeFactory.jsonData==null) {
				templateData = FileUtils.readText(activity.getAssets().open("template.dat"));
				ShapeFactory.loadJson(templateData, templateEncoded);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		DisplayMetrics outMetrics = new DisplayMetrics();	
		display.getMetrics(outMetrics);
		
		// Example: a width of 720 less 40 px of view padding gives 680. A height of 1280 less 100
		// of top padding and 300 (150 dp at density 2) gives 880. availableSize becomes 680.
		availableSize = outMetrics.widthPixels - activity.getResources().getDimensionPixelSize(R.dimen.view_padding);
		int top = activity.getResources().getDimensionPixelSize(R.dimen.editor_top_padding);
		int availableHeight = outMetrics.heightPixels - top - (int) dpToPx(activity, 150);
		availableSize = (availableSize < availableHeight)? availableSize : availableHeight;
		
		screenHeight = outMetrics.heightPixels;
		screenWidth = outMetrics.widthPixels;
		
		unitSize = activity.getResources().getDimensionPixelSize(R.dimen.size_unit);
		regionShadowSize = activity.getResources().getDimensionPixelSize(R.dimen.region_shadow_size);

		CollageTemplates.screenHeight = outMetrics.heightPixels;
	    CollageTemplates.screenWidth = outMetrics.widthPixels;
		
	    int w = CollageTemplates.screenWidth 	 
				 - activity.getResources().getDimensionPixelSize(R.dimen.view_padding)
				 - 10;
		int h = CollageTemplates.screenHeight 		
				 - activity.getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height)
				 - activity.getResources().getDimensionPixelSize(R.dimen.padding_bottom)
				 - 20;
	    
	    // Four cells must fit both across and down; for example w 670 and h 1000 give a cellSize
	    // of 167.
	    CollageTemplates.cellSize = Math.min(w / 4, h / 4);
	    
	    final int bottomPadding = activity.getResources().getDimensionPixelSize(R.dimen.gallery_padding_bottom);

	    // Sized so that five gallery rows fill the screen above the bottom padding, for example
	    // (1280 - 80) / 5 = 240.
	    CollageTemplates.galleryRowHeight = (CollageTemplates.screenHeight - bottomPadding) / 5;
	    
	    scaleFactor = ((float)availableSize/ maxImageSize);
	    
	}
	
	/**
	 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating: 150 dp
	 * at density 1.5 gives 225.5, then 225.
	 */
	public static float dpToPx(Activity activity, int dp) {
	    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
	    return (int) (dp * (displayMetrics.density) + 0.5f);
	}
	
}
