/*
 * Lists the file paths of media store images from one bucket in a two-way grid, and opens a tapped
 * image in BaseResultActivity. A worker thread does the loading and fills imagePaths. It then
 * signals a main-thread Handler, which rebuilds the adapter and dismisses the progress dialog. A
 * RESULT_FIRST_USER result from the viewer starts the same load again. Subclasses can set views
 * and bucketName in initViews, which runs before the first load.
 */
package com.pridano.photocollage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.app.SherlockActivity;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.pridano.photocollage.view.CollageTemplates;
import com.pridano.photocollage.view.GalleryAdapter;

public class BaseGalleryActivity extends SherlockActivity {
	ProgressDialog progressDialog;
	Handler handler;
	
	TwoWayGridView gridView;
	GalleryAdapter adapter;
	protected View emptyView;
	
	int columnCount;
	int columnWidth;
	int itemPadding;
	int scrollPosition;
	
	protected boolean loaded = false;	
	/**
	 * Compared exactly with the bucket display name; it must be set before loadImages, which
	 * starts at the end of onCreate.
	 */
	protected String bucketName = "";
	
	private int imageCount;
	/**
	 * Replaced as a whole on each load, and grid positions index into it.
	 */
	private String[] imagePaths;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs_gallery);
		gridView = (TwoWayGridView) findViewById(R.id.Gridview);
		
		initViews();
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
				
		
		// CollageTemplates.galleryRowHeight is (screen height - gallery bottom padding) / 5, so about five
		// rows fill the screen. AppConfig.init must have run first.
		gridView.setRowHeight(CollageTemplates.galleryRowHeight);
        
		gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View v, int position, long id) {
                // position matches an index in imagePaths, because the adapter is built from that
                // same array.
                openResult(imagePaths[position]);				
            }
        });

        
        
        // Created before loadImages runs, because the worker thread sends its finished message
        // here.
        handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// If the screen is closing, the result is dropped and the dialog is left to
				// onDestroy.
				if(!BaseGalleryActivity.this.isFinishing()) {
					updateAdapter();
					
		        	if(progressDialog!=null&&progressDialog.isShowing()) {
						try{progressDialog.dismiss();} catch(Exception ignore) {};
						progressDialog = null;
					}
				}
				return false;
			}
		});
        
        
        loadImages();   
        
	}
	
    @Override
    protected void onDestroy() {    	
    	super.onDestroy();
    	
    	// Cancels a progress dialog that is still showing, so it does not outlive the activity
    	// window.
    	if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			progressDialog = null;
		}
    	onDestroyExtra();
    }
    

    protected void onDestroyExtra() {
    }

	protected void initViews() {
	}
	
	protected void openResult(String imagePath) {
		Intent i = new Intent(this, BaseResultActivity.class);
		i.putExtra("IMAGE_DATA", imagePath);
		startActivityForResult(i, 0);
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
	
	private void loadImages() {
		progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...");
		new Thread(new Runnable() {
            @Override
            public void run() {    
            	String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};
            	// Supplies the one argument for the "= ?" clause, so the bucket name is bound as a
            	// value and not built into the query text.
            	String[] selection = {bucketName};            	
            	
                // Rows are sorted by display name in descending order.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "= ?", selection, MediaStore.Images.ImageColumns.DISPLAY_NAME + " DESC");
                if (cursor != null) {
                    imageCount = cursor.getCount();
                    imagePaths = new String[imageCount];                    
                    for (int i = 0; i < imageCount; i++) {
                        cursor.moveToPosition(i);
                        int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);                        
                        // Only the DATA column, the file path, is stored for each row.
                        imagePaths[i] = cursor.getString(dataColumnIndex);
                    }
                    cursor.close();
                } else {
                	// With no cursor the grid gets an empty array instead of null.
                	imageCount = 0;
                	imagePaths = new String[imageCount];                    
                }                
                
                // Sent in both branches, so the dialog is dismissed even when the query returned
                // nothing.
                handler.sendEmptyMessage(0);
            }
        }).start();		
	}
	
	
	private void updateAdapter() {
		// Builds a new adapter each time from the current imagePaths and the gallery row height.
		adapter = new GalleryAdapter(this, imagePaths, CollageTemplates.galleryRowHeight);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BaseResultActivity returns RESULT_FIRST_USER after a rotate or delete. The
		// list is then reloaded to reflect the change on disk.
		if(resultCode==RESULT_FIRST_USER) {
    		loadImages();
    	}			

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void finish() {
		super.finish();
	}

	
}
