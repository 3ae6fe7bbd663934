/*
 * Shows one page of collage template thumbnails as a grid of cells, loads each thumbnail from the
 * app assets, and opens the editor when a cell is tapped. The host calls setPageIndex before the
 * view is created. onCreateView then works out the inclusive template range from pageIndex and the
 * static sizes in CollageTemplates, fills the active cells and blanks the rest. When templates are
 * not globally unlocked, it loads the shared template data through ShapeFactory on demand. It then
 * shows a lock icon on each cell whose entry has lock 1 and whose index is missing from
 * CollageTemplates.unlockedIds.
 */
package com.pridano.photocollage.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldador.common.image.ImageLoader;
import com.pridano.photocollage.AppConfig;
import com.pridano.photocollage.BaseCollagesListActivity;
import com.pridano.photocollage.R;
import com.pridano.photocollage.js.JsData;
import com.pridano.photocollage.shape.ShapeFactory;

public class CollagePageFragment extends Fragment {
	/**
	 * Built with CollageTemplates.cellSize as its target size, so cellSize must be set before this
	 * fragment is created.
	 */
	public ImageLoader imageLoader;
	ImageView collageViews[];
	ImageView lockViews[];
	View wrapperViews[];
	/**
	 * Zero-based page number; it stays 0 unless setPageIndex is called before onCreateView.
	 */
	int pageIndex = 0;
	int unusedIndex;
	/**
	 * First and last template indexes shown on this page, both inclusive, recomputed on every
	 * onCreateView.
	 */
	int firstTemplate;
	int lastTemplate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance(getActivity(), CollageTemplates.cellSize,
				CollageTemplates.cellSize);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void setPageIndex(int index) {
		pageIndex = index;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With a null root, the layout_ attributes on the inflated root are not applied; the
		// container decides the page's own size.
		View view = inflater.inflate(R.layout.collage_page, null);
		collageViews = new ImageView[16];
		lockViews = new ImageView[16];
		wrapperViews = new View[16];
		// Writes the shared static page size, which the range math below and any other reader of
		// CollageTemplates then use.
		CollageTemplates.pageSize = 16;
		collageViews[0] = (ImageView) view.findViewById(R.id.Collage1);
		collageViews[1] = (ImageView) view.findViewById(R.id.Collage2);
		collageViews[2] = (ImageView) view.findViewById(R.id.Collage3);
		collageViews[3] = (ImageView) view.findViewById(R.id.Collage4);
		collageViews[4] = (ImageView) view.findViewById(R.id.Collage5);
		collageViews[5] = (ImageView) view.findViewById(R.id.Collage6);
		collageViews[6] = (ImageView) view.findViewById(R.id.Collage7);
		collageViews[7] = (ImageView) view.findViewById(R.id.Collage8);
		collageViews[8] = (ImageView) view.findViewById(R.id.Collage9);
		collageViews[9] = (ImageView) view.findViewById(R.id.Collage10);
		collageViews[10] = (ImageView) view.findViewById(R.id.Collage11);
		collageViews[11] = (ImageView) view.findViewById(R.id.Collage12);
		collageViews[12] = (ImageView) view.findViewById(R.id.Collage13);
		collageViews[13] = (ImageView) view.findViewById(R.id.Collage14);
		collageViews[14] = (ImageView) view.findViewById(R.id.Collage15);
		collageViews[15] = (ImageView) view.findViewById(R.id.Collage16);
		
		lockViews[0] = (ImageView) view.findViewById(R.id.CollageLock1);
		lockViews[1] = (ImageView) view.findViewById(R.id.CollageLock2);
		lockViews[2] = (ImageView) view.findViewById(R.id.CollageLock3);
		lockViews[3] = (ImageView) view.findViewById(R.id.CollageLock4);
		lockViews[4] = (ImageView) view.findViewById(R.id.CollageLock5);
		lockViews[5] = (ImageView) view.findViewById(R.id.CollageLock6);
		lockViews[6] = (ImageView) view.findViewById(R.id.CollageLock7);
		lockViews[7] = (ImageView) view.findViewById(R.id.CollageLock8);
		lockViews[8] = (ImageView) view.findViewById(R.id.CollageLock9);
		lockViews[9] = (ImageView) view.findViewById(R.id.CollageLock10);
		lockViews[10] = (ImageView) view.findViewById(R.id.CollageLock11);
		lockViews[11] = (ImageView) view.findViewById(R.id.CollageLock12);
		lockViews[12] = (ImageView) view.findViewById(R.id.CollageLock13);
		lockViews[13] = (ImageView) view.findViewById(R.id.CollageLock14);
		lockViews[14] = (ImageView) view.findViewById(R.id.CollageLock15);
		lockViews[15] = (ImageView) view.findViewById(R.id.CollageLock16);
		
		wrapperViews[0] = view.findViewById(R.id.Wrapper1);
		wrapperViews[1] = view.findViewById(R.id.Wrapper2);
		wrapperViews[2] = view.findViewById(R.id.Wrapper3);
		wrapperViews[3] = view.findViewById(R.id.Wrapper4);
		wrapperViews[4] = view.findViewById(R.id.Wrapper5);
		wrapperViews[5] = view.findViewById(R.id.Wrapper6);
		wrapperViews[6] = view.findViewById(R.id.Wrapper7);
		wrapperViews[7] = view.findViewById(R.id.Wrapper8);
		wrapperViews[8] = view.findViewById(R.id.Wrapper9);
		wrapperViews[9] = view.findViewById(R.id.Wrapper10);
		wrapperViews[10] = view.findViewById(R.id.Wrapper11);
		wrapperViews[11] = view.findViewById(R.id.Wrapper12);
		wrapperViews[12] = view.findViewById(R.id.Wrapper13);
		wrapperViews[13] = view.findViewById(R.id.Wrapper14);
		wrapperViews[14] = view.findViewById(R.id.Wrapper15);
		wrapperViews[15] = view.findViewById(R.id.Wrapper16);
		
		if (CollageTemplates.pageSize == 20) {
			collageViews[16] = (ImageView) view.findViewById(R.id.Collage17);
			collageViews[17] = (ImageView) view.findViewById(R.id.Collage18);
			collageViews[18] = (ImageView) view.findViewById(R.id.Collage19);
			collageViews[19] = (ImageView) view.findViewById(R.id.Collage20);
			
			lockViews[16] = (ImageView) view.findViewById(R.id.CollageLock17);
			lockViews[17] = (ImageView) view.findViewById(R.id.CollageLock18);
			lockViews[18] = (ImageView) view.findViewById(R.id.CollageLock19);
			lockViews[19] = (ImageView) view.findViewById(R.id.CollageLock20);
			
			wrapperViews[16] = view.findViewById(R.id.Wrapper17);
			wrapperViews[17] = view.findViewById(R.id.Wrapper18);
			wrapperViews[18] = view.findViewById(R.id.Wrapper19);
			wrapperViews[19] = view.findViewById(R.id.Wrapper20);
		} else {
			// With a 16-cell page the fifth row is removed from the layout, so it takes no space.
			view.findViewById(R.id.Row5).setVisibility(View.GONE);
		}

		// Each wrapper becomes a square of cellSize pixels; the LinearLayout params require the
		// wrappers' parents to be LinearLayouts.
		int i = 0;
		for (; i < CollageTemplates.pageSize; i++) {
			wrapperViews[i]
					.setLayoutParams(new LinearLayout.LayoutParams(
							CollageTemplates.cellSize, CollageTemplates.cellSize));
		}

		// Worked example with pageSize 16 and templateCount 183: page 11 gives first 176 and last
		// 191, clamped to 182, so 7 cells are active.
		firstTemplate = pageIndex*CollageTemplates.pageSize;
		lastTemplate = firstTemplate + CollageTemplates.pageSize - 1;
		if (lastTemplate >= CollageTemplates.templateCount) {
			lastTemplate = CollageTemplates.templateCount - 1;
		}

		int activeCellCount = lastTemplate - firstTemplate + 1;
		i = 0;
		for (; i < activeCellCount; i++) {
			// Final copies let the click listener capture this cell's position and template.
			final int j = i;
			final int templateIndex = firstTemplate + j;
			// Asset names are numbered from 1, so template index 0 loads templates/template_1.png;
			// the loading drawable shows until the image arrives.
			imageLoader.displayImage("templates/" + "template_"
					+ (templateIndex+1) + ".png", collageViews[j], ImageLoader.Source.ASSET,
					R.drawable.template_loading);

			collageViews[j].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click can arrive after the fragment is detached, so both checks guard the
					// cast; the host must be a BaseCollagesListActivity.
					if (isAdded()) {
						BaseCollagesListActivity activity = (BaseCollagesListActivity) getActivity();
						if (activity != null) {
							activity.openEditor(templateIndex, pageIndex);
						}
					}
				}
			});
			
			if (!CollageTemplates.unlocked) {
				// The template data is static and shared, so only the first page that needs it
				// loads it.
				if (ShapeFactory.jsonData == null) {
					try {
						ShapeFactory.loadJson(AppConfig.templateData,
								AppConfig.templateEncoded);
					} catch (Exception e) {
						// without template data no lock icons are shown
					}
				}
				
				// Clearing first ensures that only a locked cell carries the icon and a tag
				// holding its template index.
				lockViews[j].setImageDrawable(null);
				lockViews[j].setTag(null);
				// A template with no matching data entry is treated as unlocked.
				if (ShapeFactory.jsonData != null
						&& templateIndex < ShapeFactory.jsonData.size()) {
					JsData data = ShapeFactory.jsonData.get(templateIndex);
					if (data.lock==1) {
						// Ids are wrapped in underscores so partial numbers do not match: with
						// unlockedIds "_3_7_", template 7 finds "_7_", while template 17 searches
						// "_17_" and stays locked.
						if (CollageTemplates.unlockedIds
								.indexOf("_" + templateIndex + "_") < 0) {
							lockViews[j].setImageResource(R.drawable.lock);
							lockViews[j].setTag(templateIndex);
						}
					}
				}
			}
		}
		// Leftover cells on a short last page are emptied and made INVISIBLE, which keeps their
		// grid space; their lock views and wrappers are left as they are.
		for (i = activeCellCount; i < CollageTemplates.pageSize; i++) {
			collageViews[i].setImageBitmap(null);
			collageViews[i].setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
