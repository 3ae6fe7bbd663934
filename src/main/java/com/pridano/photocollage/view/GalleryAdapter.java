/*
 * Adapter that shows image files as square thumbnails of a fixed cell size, one for each entry of
 * the path array. getView reuses a recycled view when one is passed in. It sizes the image view,
 * asks the shared ImageLoader to display the file with a loading placeholder, and tags the view
 * with its path.
 */
package com.pridano.photocollage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldador.common.image.ImageLoader;
import com.pridano.photocollage.R;

public class GalleryAdapter extends BaseAdapter {

	Context context;
	/**
	 * Adapter positions index straight into this array, and its length is the item count.
	 */
	String imagePaths[];
	ImageLoader imageLoader;
	int cellSize;
	
	public GalleryAdapter(Context context, String imagePaths[], int cellWidth) {
		this.context = context;
		this.imagePaths = imagePaths;
		cellSize = cellWidth;
		imageLoader = ImageLoader.getInstance(context, cellWidth, cellWidth);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.gallery_item, null);
		}

		String imagePath = imagePaths[position];
		
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.GalleryItem);
		// RelativeLayout params require the GalleryItem view's parent in gallery_item to be a
		// RelativeLayout.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(cellSize, cellSize));
		imageLoader.displayImage(imagePath, imageView, ImageLoader.Source.FILE, R.drawable.template_loading);
		// The tag carries the file path, so code holding only the view can read which image it
		// shows.
		imageView.setTag(imagePath);
		return convertView;
	}
	
	@Override
	public int getCount() {
		return imagePaths.length;
	}

	@Override
	public Object getItem(int position) {
		return imagePaths[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the array changes.
		return position;
	}

}
