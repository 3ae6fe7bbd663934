/*
 * Shows one saved image with pinch zoom and offers rotate, share, delete and close. For display,
 * the image is decoded scaled to the display size. Rotation instead decodes the full file on a
 * worker thread, turns it 90 degrees and saves it. It then signals a main-thread Handler, which
 * dismisses the progress dialog and decodes the file again for display. The result code starts as
 * RESULT_CANCELED and becomes RESULT_FIRST_USER after a rotate or delete, which makes
 * BaseGalleryActivity reload.
 */
package com.pridano.photocollage;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.app.SherlockActivity;
import com.caldador.common.dialog.DialogUtils;
import com.caldador.common.image.BitmapUtils;
import com.caldador.common.image.ImageStorage;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

import java.io.File;

public class BaseResultActivity extends SherlockActivity {
	private ProgressDialog progressDialog;
	
	String imagePath;
	/**
	 * Folder passed to ImageStorage for saves and deletes; it stays empty unless a subclass sets
	 * it, for example in initExtra.
	 */
	protected String outputDir = "";
	protected String outputAlbum = "";
	
	/**
	 * The bitmap currently shown; it is recycled before being replaced and on finish.
	 */
	Bitmap bitmap;
	int displayWidth;
	int displayHeight;
    ImageViewTouch imageView;
    
    protected View rootView;
    private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs_result);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		findViewById(R.id.BtnRotate).setOnClickListener(buttonClickListener);
		findViewById(R.id.BtnShare).setOnClickListener(buttonClickListener);
		findViewById(R.id.BtnHome).setOnClickListener(buttonClickListener);
		findViewById(R.id.BtnDelete).setOnClickListener(buttonClickListener);
		
		imageView = (ImageViewTouch)findViewById(R.id.ResultImage);
		// The whole image is fitted inside the view; the decoded bitmap covers the display.
		imageView.setDisplayType(DisplayType.FIT_TO_SCREEN);
				
		imagePath = getIntent().getStringExtra("IMAGE_DATA");
			
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();	
		display.getMetrics(outMetrics);		
		displayWidth = outMetrics.widthPixels;
		displayHeight = outMetrics.heightPixels;
		
		// Must come after the metrics are read, because decoding is scaled to displayWidth and
		// displayHeight.
		displayImage();
		
		initExtra();
		
		// Default result; rotate and delete override it.
		setResult(RESULT_CANCELED);

        // Built on the main thread so its callback can touch views; the rotation thread sends it a
        // message when done.
        handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(progressDialog!=null&&progressDialog.isShowing()) {
					try{progressDialog.dismiss();} catch(Exception ignore) {};
					progressDialog = null;
				}
				
				displayImage();		
				
				return false;
			}
		});
		
	}

    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:                
                finish();
                break;
        }

		return true;
	}
    
    @Override
    protected void onDestroy() {    	
    	super.onDestroy();
    	
    	if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.cancel();
			}
    		progressDialog = null;
    	}
    	
    	releaseExtra();
    }
    
    protected void releaseExtra() {
    }

    
    protected void initExtra() {
    }
    
    
	private void displayImage() {
		try {
			// Any decode failure goes to showError, whose dialog can only close the screen.
			bitmap = BitmapUtils.loadScaledBitmap(imagePath, displayWidth, displayHeight);
	        imageView.setImageBitmap(bitmap);	        
	        
		} catch(Exception ex) {
			showError(ex);
		}
	}
	
	
	View.OnClickListener buttonClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.BtnRotate) {
				rotateImage();
			} else if(id == R.id.BtnShare) {
				shareImage();
			} else if(id == R.id.BtnHome) {
				finish();
			} else if(id == R.id.BtnDelete) {
				confirmDelete();
			}
		}
	};
	
	

	private void rotateImage() {
		// The view is cleared before the bitmap is recycled, so it never draws a recycled bitmap.
		imageView.setImageBitmap(null);
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		
		progressDialog = ProgressDialog.show(this, "Rotating", "Please wait...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Matrix matrix = new Matrix();
				matrix.preRotate(90);
				
				try {
					Bitmap tmpBitmap = BitmapUtils.loadBitmap(imagePath);
					// The matrix turns the image 90 degrees and filtering smooths the resampled
					// pixels, so a W x H image becomes H x W.
					bitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);
					tmpBitmap.recycle();
					
					// Strips only the last extension: "IMG_1.jpg" becomes "IMG_1" and "a.b.png"
					// becomes "a.b"; a name with no dot stays unchanged.
					String baseName = new File(imagePath).getName().replaceFirst("[.][^.]+$", "");
					// The save format follows the app-wide bitmap format chosen in AppConfig, so
					// low-memory devices save through the RGB 565 path.
					if(AppConfig.bitmapConfig == Bitmap.Config.RGB_565) {
						ImageStorage.saveRgb565Bitmap(bitmap, outputDir, baseName, outputDir, getContentResolver());
					} else {
						ImageStorage.saveBitmap(bitmap, outputDir, baseName, outputDir, getContentResolver());
					}
				} catch(final Exception ex) {
					// showError builds a dialog, so it is posted to the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showError(ex);
						}
					});
				}
				
				if(bitmap!=null) {
					bitmap.recycle();
					bitmap = null;
				}
				// Sent after success and after failure; the handler dismisses the dialog and
				// decodes the file again from imagePath.
				handler.sendEmptyMessage(0);
			}
		}).start();
		
		// Set at once, before the worker finishes, so the caller reloads even if the user leaves
		// during the rotation.
		setResult(RESULT_FIRST_USER);
	}

	
	private void confirmDelete() {
		DialogUtils.showConfirmDialog(this, "Delete Photo?", "OK", 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the same base-name rule as rotateImage.
						String baseName = new File(imagePath).getName().replaceFirst("[.][^.]+$", "");
						ImageStorage.deleteImage(outputDir, baseName, getContentResolver());
						setResult(RESULT_FIRST_USER);
						finish();
					}
				}, 
				"Cancel", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {									
					}
				});
		
	}
	
	private void shareImage() {
		Intent share = new Intent(Intent.ACTION_SEND);
		// The file path becomes a file Uri, which is passed in EXTRA_STREAM.
		Uri uriToImage = Uri.fromFile(new File(imagePath));		
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, uriToImage);
		startActivity(Intent.createChooser(share, "Share image using"));	
	}
	
	@Override
	public void finish() {
		// Detaches the bitmap from the view first, then frees it only if it is not already
		// recycled.
		imageView.setImageBitmap(null);
		if(bitmap!=null&&!bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		
		super.finish();
	}
	
	protected void showError(Exception ex) {
		ex.printStackTrace();
		try {
			// The dialog's button closes the screen, and a RuntimeException thrown while showing
			// the dialog is dropped.
			DialogUtils.showMessage(BaseResultActivity.this, "Error", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				    finish();
				}
			}, null);
		} catch(RuntimeException ignore) {}
	}
}
