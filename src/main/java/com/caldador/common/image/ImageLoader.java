/*
 * displayImage records which path a view wants, shows the stub, and queues a decode on one shared
 * daemon thread. The result is posted back to the main thread and applied only if the view still
 * wants that path. Every ImageLoader shares the worker, the handler and the wanted map; an
 * instance only fixes the target size and the context used for assets. Decodes run one at a time,
 * in request order.
 */
package com.caldador.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images from files or assets in ImageViews, decoded on a worker thread to about the size
 * the loader was made for. Each view shows its stub until its image arrives.
 */
public class ImageLoader {
	public enum Source {FILE, ASSET}

	/**
	 * A daemon thread, so the worker never keeps the process alive on its own.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The path each view is waiting for; a later call for the same view replaces it. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	private final Context context;
	private final int width;
	private final int height;

	private ImageLoader(Context context, int width, int height) {
		// The application context is kept, so a loader never holds on to an activity.
		this.context = context.getApplicationContext();
		this.width = width;
		this.height = height;
	}

	/**
	 * A loader that decodes to about width x height.
	 */
	public static ImageLoader getInstance(Context context, int width, int height) {
		return new ImageLoader(context, width, height);
	}

	public void displayImage(final String path, final ImageView view, final Source source, int stubRes) {
		// The map is shared by every loader and is read both here and in the posted task, so each
		// access to it is synchronized.
		synchronized (wanted) {
			wanted.put(view, path);
		}
		view.setImageResource(stubRes);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, source);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (wanted) {
							// a view reused for another path meanwhile keeps the newer request
							if (!path.equals(wanted.get(view))) {
								return;
							}
							wanted.remove(view);
						}
						// A failed decode leaves the stub showing.
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Decodes with the largest power-of-two subsampling that keeps both sides at least the
	 * wanted size; null when the image cannot be read.
	 */
	private Bitmap decode(String path, Source source) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(path, source, options);
			options.inJustDecodeBounds = false;
			// Same rule as BitmapUtils.sampleSize: a 4000x3000 file asked for 500x500 decodes at a
			// quarter, 1000x750, with no exact scaling afterwards.
			options.inSampleSize = BitmapUtils.sampleSize(options, width, height);
			return decode(path, source, options);
		} catch (IOException e) {
			return null;
		}
	}

	private Bitmap decode(String path, Source source, BitmapFactory.Options options) throws IOException {
		if (source == Source.FILE) {
			// decodeFile reports failure by returning null, which is passed on as it is.
			return BitmapFactory.decodeFile(path, options);
		}
		InputStream in = context.getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
