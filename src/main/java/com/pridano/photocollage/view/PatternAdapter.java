/*
 * Backs a grid of pattern thumbnails by counting the entries of assets/patterns once, when it is
 * constructed, and turning each position into an asset path by number. The count comes from how
 * many entries there are, not from their names, so the paths resolve only while the files are
 * numbered 1 to n with no gaps. The images are fetched through an ImageLoader sized to one
 * thumbnail, which shows the loading drawable until the asset arrives.
 */
package com.pridano.photocollage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caldador.common.image.ImageLoader;
import com.pridano.photocollage.R;

import java.io.IOException;

/**
 * Thumbnails of the background patterns in assets/patterns; position p shows pattern_(p+1).jpg.
 */
public class PatternAdapter extends BaseAdapter {
	Context context;
	ImageLoader imageLoader;
	int thumbSize;
	int count;

	public PatternAdapter(Context context) {
		this.context = context;
		thumbSize = context.getResources().getDimensionPixelSize(R.dimen.pattern_thumb_size);
		imageLoader = ImageLoader.getInstance(context, thumbSize, thumbSize);
		try {
			// A missing or unreadable folder leaves count at 0, which gives an empty grid.
			count = context.getAssets().list("patterns").length;
		} catch (IOException e) {
			// without the folder there is nothing to list
			count = 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its size, scaling and padding, so only new views need them set.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(thumbSize, thumbSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The padding is a sixteenth of the cell, for example 6 px of gap on a 96 px
			// thumbnail.
			int gap = thumbSize / 16;
			imageView.setPadding(gap, gap, gap, gap);
		}
		imageLoader.displayImage("patterns/pattern_" + (position + 1) + ".jpg", imageView,
				ImageLoader.Source.ASSET, R.drawable.template_loading);
		return imageView;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// This returns the same path getView loads, so a click handler can use the item directly.
		return "patterns/pattern_" + (position + 1) + ".jpg";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
