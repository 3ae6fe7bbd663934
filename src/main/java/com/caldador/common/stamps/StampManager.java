/*
 * Reads the stamp catalogue into two parallel static lists, collection names and each collection's
 * stamps, and builds a picker panel over them. init clears and refills both lists, so it must run
 * before showPanel. The panel's spinner adapter is given the names list itself, and its grid reads
 * the stamps list at the spinner's position. Each stamp keeps the asset manager so that its image
 * can be decoded again on demand.
 */
package com.caldador.common.stamps;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The stamp catalogue and its panel. The catalogue res/raw/stamps has one collection a line: its
 * name, a colon, then the asset paths of its stamp images separated by spaces.
 */
public class StampManager {

    public interface OnStampSelectedListener {
        void onStampSelected(StampItem stamp);
    }

    /**
     * One stamp image of a collection, kept in the assets.
     */
    public static class StampItem {
        /**
         * The collection name from the catalogue line the stamp was read from.
         */
        public final String collection;
        public final String path;
        private final AssetManager assets;

        StampItem(String collection, String path, AssetManager assets) {
            this.collection = collection;
            this.path = path;
            this.assets = assets;
        }

        /**
         * Decodes the image at full size.
         */
        public Bitmap loadBitmap() {
            // try-with-resources closes the stream whether decoding succeeds or not; a missing
            // asset becomes an unchecked exception.
            try (InputStream in = assets.open(path)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Index i of collections names the collection whose stamps are stamps.get(i); init adds to
     * both lists together so they stay aligned.
     */
    private static final List<String> collections = new ArrayList<String>();
    private static final List<List<StampItem>> stamps = new ArrayList<List<StampItem>>();

    public static void init(Context context) {
        // Clearing first means a second init replaces the catalogue instead of listing each
        // collection twice.
        release();
        AssetManager assets = context.getAssets();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(StampResources.Raw.stamps), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines without a colon, blank lines included, are skipped.
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                List<StampItem> items = new ArrayList<StampItem>();
                // Trimming before the split keeps leading spaces from giving an empty first path;
                // a line such as "Animals: cat.png  dog.png" gives two stamps.
                for (String path : line.substring(colon + 1).trim().split("\\s+")) {
                    items.add(new StampItem(name, path, assets));
                }
                collections.add(name);
                stamps.add(items);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void release() {
        collections.clear();
        stamps.clear();
    }

    /**
     * Shows layout stamp_panel in container: the collection spinner picks which stamps the grid
     * shows, and a tap on a stamp tells the listener.
     */
    public static void showPanel(final Activity activity, ViewGroup container, final OnStampSelectedListener listener) {
        View panel = activity.getLayoutInflater().inflate(StampResources.Layouts.stamp_panel, container, false);
        container.addView(panel);
        final GridView grid = (GridView) panel.findViewById(StampResources.Ids.StampGridview);
        Spinner spinner = (Spinner) panel.findViewById(StampResources.Ids.CollectionSpinner);
        // The adapter is handed the collections list itself, so it shows whatever init has loaded
        // by the time the panel is built.
        spinner.setAdapter(new ArrayAdapter<String>(activity, StampResources.Layouts.spinner_item, collections));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new adapter is made for each selection; the spinner also reports its first
                // item on layout, which fills the grid when the panel first shows.
                grid.setAdapter(new ArrayAdapter<StampItem>(activity, 0, stamps.get(position)) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Recycled thumb views are reused, but every bind still decodes the stamp
                        // at full size.
                        ImageView thumb = (ImageView) (convertView != null ? convertView
                                : activity.getLayoutInflater().inflate(StampResources.Layouts.stamp_thumb, parent, false));
                        thumb.setImageBitmap(getItem(position).loadBitmap());
                        return thumb;
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's item is the StampItem itself, so the listener gets the same object
                // that stamps holds.
                listener.onStampSelected((StampItem) parent.getItemAtPosition(position));
            }
        });
    }
}
