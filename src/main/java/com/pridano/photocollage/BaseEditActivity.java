/*
 * Runs a square photo-collage editor. A worker thread builds one region shape per slot of the
 * chosen layout, and a main-thread handler puts them in editorView. objectsView stacks text,
 * stamps and balloons above the regions, and drawingView holds freehand lines. Selecting a region
 * or an object shows a top bar whose buttons act on the current selection. Each bottom panel runs
 * inside an action mode, and ending that mode restores the bottom bar. Saving rebuilds every layer
 * at full output size on a worker thread, writes the image and opens the result screen.
 */
package com.pridano.photocollage;

import afzkl.development.mColorPicker.ColorPickerDialog;
import afzkl.development.mColorPicker.views.ColorPickerView;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nd.ballooncommon.BalloonObject;
import com.nd.ballooncommon.dialog.BalloonEditDialog;
import com.caldador.common.anim.AnimationHelper;
import com.caldador.common.dialog.DialogUtils;
import com.caldador.common.drawable.DrawableObject;
import com.caldador.common.drawable.ObjectsView;
import com.caldador.common.drawable.OnSelectListener;
import com.caldador.common.drw.DrawingLine;
import com.caldador.common.drw.DrawingPanel;
import com.caldador.common.drw.DrawingView;
import com.caldador.common.effect.ImageEffect;
import com.caldador.common.effect.EffectConfig;
import com.caldador.common.effect.EffectDialog;
import com.caldador.common.util.FileUtils;
import com.caldador.common.image.BitmapLoader;
import com.caldador.common.image.ImageStorage;
import com.caldador.common.photo.PhotoIntents;
import com.caldador.common.stamps.StampManager;
import com.caldador.common.stamps.StampObject;
import com.caldador.common.text.TextEditDialog;
import com.caldador.common.text.TextObject;
import com.caldador.common.view.HorizontalListView;
import com.pridano.photocollage.js.JsData;
import com.pridano.photocollage.shape.PolygonShape;
import com.pridano.photocollage.shape.Shape;
import com.pridano.photocollage.shape.ShapeFactory;
import com.pridano.photocollage.shape.ShapeStyle;
import com.pridano.photocollage.shape.StarShape;
import com.pridano.photocollage.view.EditorView;
import com.pridano.photocollage.view.PageRenderer;
import com.pridano.photocollage.view.PageStyle;
import com.pridano.photocollage.view.PatternAdapter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Subclasses adjust the editor through the protected hooks onInitialized, exitEditor, openResult
 * and onRelease, and set saveDirectory to choose where saved collages go.
 */
public class BaseEditActivity extends SherlockActivity {
    EditorView editorView;
    ObjectsView objectsView;
    DrawingView drawingView;
    LinearLayout bottomBar;
    RelativeLayout bottomContainer;
    View borderView;
    ActionMode actionMode;
    /**
     * Holds the action mode that the open bottom panel runs in. Each select listener finishes it
     * before changing the top bar, and onDestroyActionMode resets it to null, so at most one panel
     * is open at a time.
     */
    ActionMode activeActionMode = null;

    /**
     * One Shape per layout region, in layout order. The index matches editorView's
     * selected-polygon index and the shapes that saveCollage rebuilds at output size, so
     * saveCollage can copy each region's settings by position.
     */
    List<Shape> polygons;
    ProgressDialog progressDialog;
    /**
     * Index into ShapeFactory.jsonData, read from the COLLAGE_IDX intent extra; a missing extra
     * picks layout 0.
     */
    int collageIndex;
    /**
     * Any bitmaps placed here are recycled and the list is dropped when a panel's action mode
     * ends.
     */
    List<Bitmap> bitmaps;

    /**
     * Layout data kept after loading so that saveCollage can call ShapeFactory.createShapes again
     * at the output resolution instead of scaling the screen-sized shapes.
     */
    JsData jsData;
    /**
     * Created in onCreate, so its callback runs on the main thread. Worker threads post to it with
     * these codes: 20 when loading is done, 10 after an effect, 0 after saving, and -1 with the
     * exception in obj.
     */
    Handler handler;
    /**
     * Page style that editorView draws from and saveCollage copies into an output-sized PageStyle.
     * It holds the background as a pattern bitmap, a gradient or a plain fill color, plus the
     * corner radius and the page border.
     */
    private PageStyle settings;
    /**
     * The three QuickAction menus are built on first use and then reused.
     */
    QuickAction backgroundMenu;
    QuickAction addMenu;
    QuickAction imageSourceMenu;

    private PatternAdapter patternAdapter;

    /**
     * Default fill colors for the regions, given out in order by loadCollage: region i gets
     * swatchColors[i]. The array has twelve entries, so a layout with more regions throws inside
     * the loader's try block and is reported through message -1.
     */
    private int swatchColors[] = new int[]{
            Color.rgb(198, 193, 178),
            Color.rgb(209, 204, 191),
            Color.rgb(221, 219, 209),

            Color.rgb(181, 175, 160),
            Color.rgb(191, 186, 175),
            Color.rgb(209, 206, 198),

            Color.rgb(163, 158, 140),
            Color.rgb(175, 170, 163),
            Color.rgb(173, 175, 170),

            Color.rgb(142, 140, 221),
            Color.rgb(150, 147, 242),
            Color.rgb(145, 150, 147)
    };

    private enum EditMode {Region, Objects}

    /**
     * Tells the shared top-bar buttons (rotate, remove, edit) whether they act on the selected
     * region or the selected object. It is null when nothing is selected, and then those buttons
     * do nothing.
     */
    private EditMode editMode = null;

    /**
     * Set on the loading thread by hasCamera. When false, the add-image button goes straight to
     * the gallery and no source menu appears.
     */
    boolean cameraAvailable = false;

    /**
     * Request codes matched in onActivityResult. A pick or a capture usually leads on to
     * REQUEST_CROP_IMAGE.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    public static final int REQUEST_CAPTURE_IMAGE = 2;
    public static final int REQUEST_CROP_IMAGE = 3;
    /**
     * Temp file that the next image result is written to. launchGallery, launchCamera and
     * startCrop each replace it with a new timestamped name in AppConfig.tmpDir, so it always
     * names the file of the latest request.
     */
    private Uri tempPhotoUri;

    /**
     * Passed to ImageStorage as the output folder when saving; it is empty unless a subclass sets
     * it.
     */
    protected String saveDirectory = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Must run before any AppConfig size, unit or bitmap config is read below, because those
        // values feed the page style and the views.
        AppConfig.init(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        EffectConfig.setBitmapConfig(AppConfig.bitmapConfig);
        editorView = (EditorView) findViewById(R.id.EditorView);
        objectsView = (ObjectsView) findViewById(R.id.ObjecsView);
        objectsView.setOnSelectListener(objectSelectListener);
        drawingView = (DrawingView) findViewById(R.id.DrawingView);
        bottomBar = (LinearLayout) findViewById(R.id.BottomBar);
        bottomContainer = (RelativeLayout) findViewById(R.id.BottomContainer);

        findViewById(R.id.BtnBorder).setOnClickListener(toolbarClickListener);
        findViewById(R.id.BtnBackground).setOnClickListener(toolbarClickListener);

        findViewById(R.id.BtnDraw).setOnClickListener(toolbarClickListener);
        findViewById(R.id.BtnAdd).setOnClickListener(toolbarClickListener);

        findViewById(R.id.BtnAddImage).setOnClickListener(toolbarClickListener);
        findViewById(R.id.BtnRotateLeft).setOnClickListener(toolbarClickListener);
        findViewById(R.id.BtnRotateRight).setOnClickListener(toolbarClickListener);
        findViewById(R.id.BtnRemove).setOnClickListener(toolbarClickListener);
        findViewById(R.id.BtnPolyBg).setOnClickListener(toolbarClickListener);
        findViewById(R.id.BtnEffect).setOnClickListener(toolbarClickListener);

        // Default page: the full available size, a corner radius of five units and pattern 44.
        // settings.tint stores the zero-based pattern index (43), so saveCollage reloads the same
        // asset as pattern_(43 + 1).jpg.
        collageIndex = getIntent().getIntExtra("COLLAGE_IDX", 0);
        settings = new PageStyle();
        settings.size = AppConfig.availableSize;
        settings.cornerRadius = 5 * AppConfig.unitSize;
        settings.gradientLength = 1.0f;

        try {
            settings.background = BitmapLoader.loadAsset(this, "patterns/pattern_44.jpg", AppConfig.scaleFactor);
            settings.tint = 43;
        } catch (Exception e) {
            // the default pattern is optional; without it the plain fill color is used
        }

        // The style is given to editorView before the shapes exist, so the page background can
        // draw while loading runs.
        editorView.setStyle(settings);

        // Every message closes the progress dialog unless the activity is finishing, so loading,
        // effect, save and error messages all end the current wait. Code 20 installs the loaded
        // shapes and sizes the object and drawing layers to match. Code -1 shows the error dialog
        // after the progress dialog has closed.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 10) {
                    editorView.invalidate();
                }
                if (msg.what == 20) {
                    editorView.setItems(polygons);
                    editorView.setOnSelectListener(polygonSelectListener);
                    // The object and drawing layers are square, with the same side as the page, so
                    // their coordinates line up with the regions.
                    objectsView.setSize(AppConfig.availableSize, AppConfig.availableSize);
                    drawingView.setSize(AppConfig.availableSize, AppConfig.availableSize);

                    editorView.invalidate();
                    // Starts the top-bar fade-out after a short delay, since nothing is selected
                    // yet.
                    fadeOutTopBar(50);
                }
                if (!isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (msg.what == -1) {
                    showError((Exception) msg.obj);
                }
                return false;
            }
        });
        // The handler must exist before this call, because the loading thread posts its result to
        // it.
        loadCollage();

        onInitialized();
    }

    /**
     * Shows a blocking progress dialog, then builds the shapes off the main thread. It assigns
     * each one a ShapeStyle with its swatch color, probes the camera, and reports through message
     * 20 or, on any exception, message -1 with the exception attached.
     */
    private void loadCollage() {
        progressDialog = ProgressDialog.show(this, "", "Initializing...", true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsData = ShapeFactory.jsonData.get(collageIndex);
                    polygons = ShapeFactory.createShapes(jsData, AppConfig.availableSize);

                    for (int i = 0; i < polygons.size(); i++) {
                        ShapeStyle shapeStyle = new ShapeStyle();
                        shapeStyle.fillColor = swatchColors[i];
                        polygons.get(i).setStyle(shapeStyle);
                    }
                    // Camera.open is slow and can throw, so the probe runs on this worker thread
                    // and not in the click handler.
                    cameraAvailable = hasCamera();
                    Message message = handler.obtainMessage(20);
                    handler.sendMessage(message);
                } catch (Exception ex) {
                    Message message = handler.obtainMessage(-1);
                    message.obj = ex;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onResume() {
        // StampManager.release is called from releaseResources, and both managers are initialised
        // again on every resume so they are ready when the editor returns to the foreground.
        super.onResume();

        AppConfig.init(this);
        StampManager.init(this);
    }

    /**
     * Logs the exception and shows a dialog whose button closes the editor. IOException gets a
     * storage message, and anything else gets a low-memory message. If the storage dialog itself
     * cannot be shown, the editor finishes at once.
     */
    public void showError(Exception ex) {
        ex.printStackTrace();
        if (ex instanceof IOException) {
            try {
                DialogUtils.showMessage(BaseEditActivity.this, "Error accessing memory. Please check your sdcard!", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseEditActivity.this.finish();
                    }
                }, null);
            } catch (Exception ee) {
                ee.printStackTrace();
                finish();
            }

        } else {
            DialogUtils.showMessage(BaseEditActivity.this, "This is ashamed! There may be errors if your device does not have enough internal memory. \nPlease restart app to see if it works. Thanks", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseEditActivity.this.finish();
                }
            }, null);
        }
    }

    /**
     * Hook called at the end of onCreate. Loading may still be running at that point, so polygons
     * can still be null.
     */
    protected void onInitialized() {

    }

    /**
     * Every way out of the editor goes through here (back key, back press and the home button), so
     * a subclass can override it to confirm before leaving or to leave differently. The default
     * simply finishes.
     */
    protected void exitEditor() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        // The back key is routed to exitEditor here. The event still goes on to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitEditor();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackPressed() {
        exitEditor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The item keeps the default id, so onMenuItemSelected recognises it by its title "Save".
        menu.add("Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                exitEditor();
                return true;
            default:
                if ("Save".equals(item.getTitle())) {
                    saveCollage();
                    return true;
                }
                break;
        }
        return false;
    }


    /**
     * Turns an image result into the selected region's image. A pick or a capture is sent to the
     * cropper when it can start, and the crop result is applied later. Each time an image is
     * applied, polygonSelectListener.onSelect is run again so the top bar switches from add-image
     * to the remove, rotate and effect buttons.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri resultUri;
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == BaseEditActivity.RESULT_OK) {
                    if (data != null) {
                        // Before KitKat, the picked URI comes from getData. Some pickers return it
                        // as the action string instead, which is parsed here; a failed parse
                        // leaves no URI, and the pick is ignored.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            resultUri = data.getData();
                            if (resultUri == null) {
                                try {
                                    resultUri = Uri.parse(data.getAction());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    resultUri = null;
                                }
                            }
                        } else {
                            Uri originalUri = data.getData();
                            // On KitKat and later, the read and write grants the picker offered
                            // are kept as persistable permissions. The document URI is then
                            // resolved to a file path, because the crop and copy steps below work
                            // on files.
                            final int takeFlags = data.getFlags()
                                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            getContentResolver().takePersistableUriPermission(originalUri, takeFlags);

                            resultUri = Uri.fromFile(new File(FileUtils.getPath(getApplicationContext(), originalUri)));
                        }
                        if (resultUri != null) {
                            // startCrop returns false when cropping cannot start; the picked image
                            // is then used uncropped, through a copy in the temp file that startCrop
                            // named, as the editor deletes a region's image file.
                            if (!startCrop(resultUri)) {
                                try {
                                    FileUtils.copy(resultUri.getPath(), tempPhotoUri.getPath());
                                } catch (IOException e) {
                                    // no copy: setPolygonImage finds no file, as for a missing pick
                                    e.printStackTrace();
                                }
                                setPolygonImage(tempPhotoUri);
                                polygonSelectListener.onSelect(editorView.getSelectedPolygonIdx());
                            }
                        }

                    }
                }
                break;
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == BaseEditActivity.RESULT_OK) {
                    // now there's image in tempPhotoUri, which startCrop points at the crop output
                    Uri photoUri = tempPhotoUri;
                    if (!startCrop(photoUri)) {
                        setPolygonImage(photoUri);
                        polygonSelectListener.onSelect(editorView.getSelectedPolygonIdx());
                    }
                }
                break;
            case REQUEST_CROP_IMAGE:
                if (resultCode == BaseEditActivity.RESULT_OK) {
                    Log.d("BaseEditActivity", "Crop Result!!!!!");
                    // tempPhotoUri is the crop output file that startCrop named. setPolygonImage
                    // returns false when there is no selection or the file is missing, and then
                    // the top bar is left as it was.
                    if (setPolygonImage(tempPhotoUri)) {
                        polygonSelectListener.onSelect(editorView.getSelectedPolygonIdx());
                    }
                }
                break;


        }
    }

    /**
     * Loads the file behind path into the selected region and redraws. Returns false when no
     * region is selected, path is null, the file does not exist or loading throws; a thrown error
     * is also shown through showError. Callers use a true result to refresh the top bar.
     */
    private boolean setPolygonImage(Uri path) {
        int index = editorView.getSelectedPolygonIdx();
        if (index < 0) {
            return false;
        }
        if (path == null) {
            return false;
        }
        String imagePath = path.getPath();

        if (FileUtils.exists(imagePath)) {


            try {
                Log.d("BaseEditActivity", "Start setting bitmap to shape");
                polygons.get(index).setImage(imagePath, true);
                Log.d("BaseEditActivity", "Finished setting bitmap to shape");
                editorView.invalidate();

                return true;


            } catch (Exception ex) {
                showError(ex);
            }

        }
        return false;
    }


    /**
     * Switches the page background to a plain fill. Any pattern bitmap is recycled and the
     * gradient is cleared first, so only settings.fillColor is left to draw. The picker then
     * applies each color change live.
     */
    private void showBackgroundColorPicker() {
        if (settings.background != null && !settings.background.isRecycled()) {
            settings.background.recycle();
            settings.background = null;
            Runtime.getRuntime().gc();
        }
        settings.gradient = null;
        editorView.refresh();

        ColorPickerDialog colorPicker = new ColorPickerDialog(this, settings.fillColor,
                new ColorPickerView.OnColorChangedListener() {

                    @Override
                    public void onColorChanged(int color) {

                        settings.fillColor = color;

                        editorView.refresh();

                    }
                });
        colorPicker.setAlphaSliderVisibility(View.GONE);
        colorPicker.show();
    }


    /**
     * Opens the page-border panel: a corner-radius slider, a check box that turns the border on or
     * off, a border color swatch and a width slider. Every control writes into settings and
     * refreshes editorView at once, so there is nothing to apply on close.
     */
    private void showBorderPanel() {
        bottomBar.setVisibility(View.INVISIBLE);

        bottomContainer.removeAllViews();

        // The panel view is inflated once and reused. Its listeners are set again on each open,
        // and they overwrite the ones from the previous open.
        if (borderView == null) {

            borderView = getLayoutInflater().inflate(
                    R.layout.borders_edit, null);
        }
        bottomContainer.addView(borderView);


        SeekBar seekBar = (SeekBar) borderView
                .findViewById(R.id.OutCornerSeekBar);
        // The corner slider works in raw pixels, matching cornerSeekListener, which writes
        // progress back without scaling. The default of five units therefore starts the thumb at 5
        // × unitSize.
        seekBar.setProgress((int) settings.cornerRadius);
        seekBar.setOnSeekBarChangeListener(cornerSeekListener);

        ((CheckBox) borderView.findViewById(R.id.ChkDrawStroke))
                .setChecked(settings.bordered);


        // Row3 holds the border controls. It is hidden entirely while the border is off, and the
        // color swatch is kept invisible so its space is held.
        if (settings.bordered) {
            borderView.findViewById(R.id.ImgStrokeColor).setVisibility(
                    View.VISIBLE);
            borderView.findViewById(R.id.Row3).setVisibility(View.VISIBLE);
            borderView.findViewById(R.id.ImgStrokeColor)
                    .setBackgroundColor(settings.borderColor);
        } else {
            borderView.findViewById(R.id.ImgStrokeColor).setVisibility(View.INVISIBLE);
            borderView.findViewById(R.id.Row3).setVisibility(View.GONE);
        }
        ((CheckBox) borderView.findViewById(R.id.ChkDrawStroke))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        settings.bordered = isChecked;
                        if (isChecked) {
                            borderView.findViewById(R.id.ImgStrokeColor)
                                    .setVisibility(View.VISIBLE);
                            borderView.findViewById(R.id.Row3).setVisibility(View.VISIBLE);
                            borderView.findViewById(R.id.ImgStrokeColor)
                                    .setBackgroundColor(settings.borderColor);
                        } else {

                            borderView.findViewById(R.id.ImgStrokeColor).setVisibility(
                                    View.INVISIBLE);
                            borderView.findViewById(R.id.Row3).setVisibility(View.GONE);
                        }

                        editorView.refresh();
                        editorView.invalidate();

                    }
                });
        borderView.findViewById(R.id.ImgStrokeColor).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ColorPickerDialog colorPicker = new ColorPickerDialog(
                                BaseEditActivity.this, settings.borderColor,
                                new ColorPickerView.OnColorChangedListener() {

                                    @Override
                                    public void onColorChanged(int color) {
                                        borderView.findViewById(R.id.ImgStrokeColor)
                                                .setBackgroundColor(color);

                                        settings.borderColor = color;

                                        editorView.refresh();
                                        editorView.invalidate();

                                    }
                                });
                        colorPicker.setAlphaSliderVisibility(View.GONE);
                        colorPicker.show();

                    }
                });

        // The width slider counts in units. For example, a borderWidth of 6 with unitSize 2 gives
        // progress 3, and moving to 4 writes back 8. Integer division drops any remainder when
        // reading the width.
        int strokeWidth = (settings.borderWidth /
                AppConfig.unitSize);

        // This lookup goes through the activity, so it finds the slider only because borderView
        // has already been added to bottomContainer above.
        SeekBar strokeWidthSeekBar = (SeekBar) findViewById(R.id.StrokeWidthSeekBar);
        strokeWidthSeekBar.setProgress(strokeWidth);
        strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.borderWidth = AppConfig.unitSize * progress;

                editorView.refresh();
                editorView.invalidate();
            }
        });

        // Clears both selections so the top bar closes while a page-wide panel is open. The action
        // mode then marks the panel as open until onDestroyActionMode puts the bottom bar back.
        editorView.clearSelection();
        objectsView.clearSelection();
        activeActionMode = startActionMode(new ActionModeCallback());
    }

    /**
     * Switches the page to a vertical gradient and opens the panel that edits its two end colors.
     * An existing gradient keeps its colors; otherwise it starts white at the top and black at the
     * bottom. Opening the panel applies the gradient at once.
     */
    private void showGradientPanel() {
        bottomBar.setVisibility(View.INVISIBLE);

        bottomContainer.removeAllViews();

        View layRoot = getLayoutInflater().inflate(R.layout.gradient_edit,
                null);

        bottomContainer.addView(layRoot);

        int startColor, endColor;
        if (settings.gradient != null) {
            startColor = settings.gradientStart;
            endColor = settings.gradientEnd;
        } else {
            startColor = Color.WHITE;
            endColor = Color.BLACK;
        }

        layRoot.findViewById(R.id.ImgStartColor).setBackgroundColor(startColor);
        layRoot.findViewById(R.id.ImgEndColor).setBackgroundColor(endColor);

        // The gradient replaces any pattern. The pattern bitmap is recycled and tint is set to -1,
        // so saveCollage does not reload a pattern asset for this page.
        if (settings.background != null && !settings.background.isRecycled()) {
            settings.background.recycle();
            settings.background = null;
            settings.tint = -1;
            Runtime.getRuntime().gc();
        }

        settings.gradientStart = startColor;
        settings.gradientEnd = endColor;

        // The gradient runs from y = 0 to the page size, so it covers the page exactly once.
        settings.gradient = new LinearGradient(0, 0, 0, settings.size,
                startColor, endColor, Shader.TileMode.REPEAT);

        editorView.refresh();

        layRoot.findViewById(R.id.ImgStartColor)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pickGradientColor(1);
                    }
                });

        layRoot.findViewById(R.id.ImgEndColor)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pickGradientColor(2);
                    }
                });

        editorView.clearSelection();
        objectsView.clearSelection();
        activeActionMode = startActionMode(new ActionModeCallback());
    }

    /**
     * StampManager fills bottomContainer with its own stamp list. Each pick adds one more stamp,
     * and the panel stays open until its action mode ends.
     */
    private void showStampPanel() {
        bottomBar.setVisibility(View.INVISIBLE);

        bottomContainer.removeAllViews();

        StampManager.showPanel(this, bottomContainer, new StampManager.OnStampSelectedListener() {

            @Override
            public void onStampSelected(StampManager.StampItem selectedStamp) {
                addStamp(selectedStamp);


            }
        });

        editorView.clearSelection();
        objectsView.clearSelection();
        activeActionMode = startActionMode(new ActionModeCallback());

    }

    /**
     * Places the stamp at scaleFactor and at a random spot near the top-left of the page. For
     * example, with availableSize 600, nextInt(420) + 50 puts each coordinate between 50 and 469.
     */
    private void addStamp(StampManager.StampItem stamp) {
        StampObject st = new StampObject();
        st.setStamp(stamp);
        st.setScale(AppConfig.scaleFactor);

        st.setPosition(new Random().nextInt(AppConfig.availableSize * 2 / 3 + 20) + 50,
                new Random().nextInt(AppConfig.availableSize * 2 / 3 + 20) + 50);
        st.update();
        objectsView.addObject(st);
    }


    /**
     * Shows the pattern strip. Tapping item p recycles the current pattern, clears the gradient,
     * loads patterns/pattern_(p + 1).jpg at screen scale and stores p in tint, which saveCollage
     * uses to reload the same asset at full size.
     */
    private void showPatternPanel() {
        bottomBar.setVisibility(View.INVISIBLE);

        bottomContainer.removeAllViews();

        View layRoot = getLayoutInflater().inflate(R.layout.patterns, null);

        bottomContainer.addView(layRoot);

        // The adapter is built on first open and kept for later opens.
        if (patternAdapter == null) {
            patternAdapter = new PatternAdapter(this);
        }

        HorizontalListView gallery = (HorizontalListView) layRoot
                .findViewById(R.id.PatternList);
        gallery.bindAdapter(patternAdapter);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The old pattern is recycled before the new one loads, so only one pattern bitmap
                // is held at a time. If loading fails, the page falls back to the plain fill color
                // and the error dialog closes the editor.
                if (settings.background != null && !settings.background.isRecycled()) {
                    settings.background.recycle();
                    settings.background = null;
                    Runtime.getRuntime().gc();
                }

                settings.gradient = null;

                try {
                    settings.background = BitmapLoader.loadAsset(BaseEditActivity.this,
                            "patterns/pattern_" + (position + 1) + ".jpg",
                            AppConfig.scaleFactor);
                    settings.tint = position;
                    editorView.refresh();

                } catch (Exception ex) {
                    showError(ex);
                }
            }
        });

        editorView.clearSelection();
        objectsView.clearSelection();
        activeActionMode = startActionMode(new ActionModeCallback());
    }

    /**
     * Opens the drawing tools. drawingView is switched into focusing mode for the life of the
     * panel, and onDestroyActionMode switches it back. The panel sits at the bottom of the
     * container, four units above the edge.
     */
    private void showDrawPanel() {
        bottomBar.setVisibility(View.INVISIBLE);
        bottomContainer.removeAllViews();
        drawingView.setFocusing(true);
        DrawingPanel drawPanel = new DrawingPanel(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, 0, AppConfig.unitSize * 4);
        drawPanel.setLayoutParams(lp);
        drawPanel.setDrawingView(drawingView);

        bottomContainer.addView(drawPanel);

        editorView.clearSelection();
        objectsView.clearSelection();
        activeActionMode = startActionMode(new ActionModeCallback());
    }

    /**
     * Opens a color picker for one end of the page gradient: 1 for the start and 2 for the end. A
     * LinearGradient keeps its colors from construction, so each change builds a new one from the
     * changed color and the stored color of the other end.
     */
    private void pickGradientColor(final int gradientPart) {
        ColorPickerDialog colorPicker = new ColorPickerDialog(BaseEditActivity.this, settings.fillColor, new ColorPickerView.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                switch (gradientPart) {
                    case 1:
                        bottomContainer.findViewById(R.id.ImgStartColor)
                                .setBackgroundColor(color);
                        settings.gradientStart = color;
                        settings.gradient = new LinearGradient(0, 0, 0, settings.size,
                                color, settings.gradientEnd,
                                Shader.TileMode.REPEAT);
                        editorView.refresh();
                        break;
                    case 2:
                        bottomContainer.findViewById(R.id.ImgEndColor)
                                .setBackgroundColor(color);
                        settings.gradientEnd = color;
                        settings.gradient = new LinearGradient(0, 0, 0, settings.size,
                                settings.gradientStart, color,
                                Shader.TileMode.REPEAT);
                        editorView.refresh();
                        break;
                }

            }
        });
        colorPicker.setAlphaSliderVisibility(View.GONE);
        colorPicker.show();
    }

    /**
     * Built once; action ids 1, 2 and 3 choose solid color, gradient or pattern. Both selections
     * are cleared each time the menu opens.
     */
    private void showBackgroundMenu() {
        if (backgroundMenu == null) {
            backgroundMenu = new QuickAction(this);

            ActionItem addColor = new ActionItem(
                    1, "Solid Color");
            ActionItem gradientMenu = new ActionItem(
                    2, "Gradient");
            ActionItem patternMenu = new ActionItem(
                    3, "Patterns");

            backgroundMenu.addActionItem(addColor);
            backgroundMenu.addActionItem(gradientMenu);


            backgroundMenu.addActionItem(patternMenu);
            backgroundMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos,
                                        int actionId) {
                    switch (actionId) {
                        case 1:
                            showBackgroundColorPicker();
                            break;
                        case 2:
                            showGradientPanel();
                            break;
                        case 3:
                            showPatternPanel();
                            break;
                    }
                }
            });
        }
        backgroundMenu.show(findViewById(R.id.BtnBackground));
        editorView.clearSelection();
        objectsView.clearSelection();
    }

    /**
     * Built once; action ids 1, 2 and 3 add text, open the stamp panel or add a balloon. Text and
     * balloons open their editors at once, while stamps are picked from a panel.
     */
    private void showAddMenu() {
        if (addMenu == null) {
            addMenu = new QuickAction(this);

            ActionItem addText = new ActionItem(
                    1, getString(R.string.str_button_text), this.getResources()
                    .getDrawable(R.drawable.add_text_icon));
            ActionItem addStamp = new ActionItem(
                    2, getString(R.string.str_button_stamp), this.getResources()
                    .getDrawable(R.drawable.add_stamp_icon));
            ActionItem addBalloon = new ActionItem(
                    3, getString(R.string.str_button_balloon), this.getResources()
                    .getDrawable(R.drawable.add_balloon_icon));


            addMenu.addActionItem(addText);
            addMenu.addActionItem(addStamp);
            addMenu.addActionItem(addBalloon);
            addMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos,
                                        int actionId) {
                    switch (actionId) {
                        case 1:
                            addText();
                            break;
                        case 2:
                            showStampPanel();
                            break;
                        case 3:
                            addBalloon();
                            break;
                    }
                }
            });
        }
        addMenu.show(findViewById(R.id.BtnAdd));
        editorView.clearSelection();
        objectsView.clearSelection();
    }

    /**
     * Opens the style panel for the selected region, which must exist, since its index is used
     * directly. The controls set the inset, the layer (on large-heap devices, and only for polygon
     * and star shapes), a transparent or solid fill with its color, and the region border's
     * visibility, color and width. Each change redraws at once.
     */
    private void showPolygonColorPanel() {
        bottomBar.setVisibility(View.INVISIBLE);
        bottomContainer.removeAllViews();

        final View view = getLayoutInflater().inflate(
                R.layout.polygon_color, null);

        bottomContainer.addView(view);


        // The shape is captured before editorView.clearSelection runs below, so every listener in
        // this panel keeps editing this region after the selection is cleared.
        final Shape shape = polygons.get(editorView.getSelectedPolygonIdx());
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.BorderSizeSeekBar);
        // The inset and width sliders count in units, as in showBorderPanel. For example, an inset
        // of 10 with unitSize 2 starts at progress 5.
        seekBar.setProgress((int) (shape.getInset() / AppConfig.unitSize));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shape.setInset(AppConfig.unitSize * progress);
                editorView.invalidate();
            }
        });
        // Only layer-capable shapes get the layer slider, and only when the device has a large
        // heap; otherwise the whole Row6 is removed.
        if (AppConfig.largeHeap && (shape instanceof PolygonShape || shape instanceof StarShape)) {
            SeekBar layerSeekBar = (SeekBar) view.findViewById(R.id.InCornerSeekBar);
            layerSeekBar.setProgress(shape.getLayer());
            layerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    shape.setLayer(progress);
                    editorView.invalidate();
                }
            });
        } else {
            view.findViewById(R.id.Row6).setVisibility(View.GONE);
        }

        // style is the shape's own ShapeStyle object. The listeners below change its fields in
        // place and then call updateFill so the shape uses the new fill.
        final ShapeStyle style = shape.getStyle();


        // Row3 holds the fill color swatch, and it is hidden while the region is transparent.
        if (style.mode == ShapeStyle.FillMode.TRANSPARENT) {
            ((RadioButton) view.findViewById(R.id.RdTransparent)).setChecked(true);
            view.findViewById(R.id.Row3).setVisibility(View.GONE);
        } else {
            ((RadioButton) view.findViewById(R.id.RdColor)).setChecked(true);
        }

        view.findViewById(R.id.ImgColor).setBackgroundColor(
                style.fillColor);

        view.findViewById(R.id.RdTransparent)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.Row3).setVisibility(View.GONE);
                        style.mode = ShapeStyle.FillMode.TRANSPARENT;
                        shape.updateFill();
                        editorView.invalidate();
                    }
                });

        view.findViewById(R.id.RdColor)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.Row3).setVisibility(View.VISIBLE);
                        style.mode = ShapeStyle.FillMode.SOLID_COLOR;
                        shape.updateFill();
                        editorView.invalidate();
                    }
                });

        view.findViewById(R.id.ImgColor).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ColorPickerDialog colorPicker = new ColorPickerDialog(
                                BaseEditActivity.this, style.fillColor, new ColorPickerView.OnColorChangedListener() {

                            @Override
                            public void onColorChanged(int color) {
                                style.fillColor = color;
                                view.findViewById(R.id.ImgColor).setBackgroundColor(
                                        style.fillColor);
                                shape.updateFill();

                                editorView.invalidate();
                            }
                        });
                        colorPicker.setAlphaSliderVisibility(View.GONE);
                        colorPicker.show();
                    }
                });
        boolean isVisible = shape.isVisible();
        ((CheckBox) view.findViewById(R.id.ChkDrawStroke))
                .setChecked(isVisible);

        if (isVisible) {
            view.findViewById(R.id.ImgStrokeColor).setVisibility(View.VISIBLE);
            view.findViewById(R.id.Row5).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ImgStrokeColor).setBackgroundColor(
                    shape.getBorderColor());
        } else {
            view.findViewById(R.id.ImgStrokeColor).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.Row5).setVisibility(View.GONE);
        }
        ((CheckBox) view.findViewById(R.id.ChkDrawStroke))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        shape.setVisible(isChecked);
                        if (isChecked) {
                            view.findViewById(R.id.ImgStrokeColor)
                                    .setVisibility(View.VISIBLE);
                            view.findViewById(R.id.Row5).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.ImgStrokeColor)
                                    .setBackgroundColor(shape.getBorderColor());
                        } else {

                            view.findViewById(R.id.ImgStrokeColor).setVisibility(
                                    View.INVISIBLE);
                            view.findViewById(R.id.Row5).setVisibility(View.GONE);
                        }

                        editorView.invalidate();

                    }
                });
        view.findViewById(R.id.ImgStrokeColor).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ColorPickerDialog colorPicker = new ColorPickerDialog(
                                BaseEditActivity.this, shape.getBorderColor(),
                                new ColorPickerView.OnColorChangedListener() {

                                    @Override
                                    public void onColorChanged(int color) {
                                        view.findViewById(R.id.ImgStrokeColor)
                                                .setBackgroundColor(color);

                                        shape.setBorderColor(color);

                                        editorView.invalidate();

                                    }
                                });
                        colorPicker.setAlphaSliderVisibility(View.GONE);
                        colorPicker.show();

                    }
                });

        int strokeWidth = (shape.getBorderWidth() /
                AppConfig.unitSize);

        // Found through the activity, like the border panel's width slider, which works because
        // this panel has already been added to bottomContainer.
        SeekBar strokeWidthSeekBar = (SeekBar) findViewById(R.id.StrokeWidthSeekBar);
        strokeWidthSeekBar.setProgress(strokeWidth);
        strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shape.setBorderWidth(AppConfig.unitSize * progress);
                editorView.invalidate();
            }
        });

        editorView.clearSelection();
        activeActionMode = startActionMode(new ActionModeCallback());

    }

    /**
     * With a camera, a vertical menu offers the gallery (id 1) or the camera (id 2). Without one,
     * the gallery opens directly.
     */
    private void showImageSourceMenu() {
        if (cameraAvailable) {
            if (imageSourceMenu == null) {

                imageSourceMenu = new QuickAction(this, QuickAction.VERTICAL);

                ActionItem galleryMenu = new ActionItem(1, "Gallery",
                        getResources().getDrawable(R.drawable.galleryicon));
                ActionItem cameraMenu = new ActionItem(2, "Camera",
                        getResources().getDrawable(R.drawable.cameraicon));

                imageSourceMenu.addActionItem(galleryMenu);
                imageSourceMenu.addActionItem(cameraMenu);
                imageSourceMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {
                        switch (actionId) {
                            case 1:
                                launchGallery();
                                break;
                            case 2:
                                launchCamera();
                                break;
                        }
                    }
                });
                imageSourceMenu.setOnDismissListener(new QuickAction.OnDismissListener() {

                    @Override
                    public void onDismiss() {


                    }
                });
            }

            imageSourceMenu.show(findViewById(R.id.BtnAddImage));
        } else {
            launchGallery();
        }

    }

    /**
     * Names a new timestamped temp file for the pick and starts the picker with request code
     * REQUEST_PICK_IMAGE.
     */
    private void launchGallery() {
        tempPhotoUri = Uri.fromFile(new File(AppConfig.tmpDir, "tmp_photo_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        PhotoIntents.pickImage(BaseEditActivity.this, tempPhotoUri, false, REQUEST_PICK_IMAGE);
    }


    /**
     * The camera writes its photo to the new temp file, and onActivityResult keeps that URI before
     * startCrop replaces tempPhotoUri.
     */
    private void launchCamera() {
        tempPhotoUri = Uri.fromFile(new File(AppConfig.tmpDir, "tmp_photo_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        PhotoIntents.captureImage(BaseEditActivity.this, tempPhotoUri, REQUEST_CAPTURE_IMAGE);
    }

    private Uri cropSourceUri;

    /**
     * Records the source and points tempPhotoUri at a new temp file for the cropped output, then
     * returns whether PhotoIntents could start the crop. Callers apply the image themselves when
     * it returns false, so tempPhotoUri has already changed by the time they run.
     */
    public boolean startCrop(Uri sourceUri) {
        cropSourceUri = sourceUri;
        tempPhotoUri = Uri.fromFile(new File(AppConfig.tmpDir, "tmp_photo_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        return PhotoIntents.cropImage(BaseEditActivity.this, cropSourceUri, tempPhotoUri, REQUEST_CROP_IMAGE);
    }

    /**
     * Removes the selected region's photo. The image and shader are released, the image file is
     * deleted, imagePath is set to null, and updateFill makes the region draw its style fill
     * again. onSelect then swaps the top bar back to the add-image button. Nothing happens when no
     * region is selected.
     */
    private void deletePolygon() {
        int idx = editorView.getSelectedPolygonIdx();
        if (idx >= 0) {
            Shape shape = polygons.get(idx);
            shape.clearImage(true);
            shape.recycleShader();
            FileUtils.delete(shape.imagePath);
            shape.imagePath = null;
            shape.updateFill();
            editorView.invalidate();
            polygonSelectListener.onSelect(idx);
        }
    }

    /**
     * The object is deselected while its index is still valid, and only then removed. onSelect(-1)
     * then closes the top bar and clears editMode.
     */
    private void deleteObject() {
        int idx = objectsView.getSelectedObjectIdx();
        if (idx >= 0) {
            objectsView.deselectObject(idx, false);
            objectsView.removeObject(idx);
            objectSelectListener.onSelect(-1);
        }
    }

    /**
     * Starts a placeholder balloon that is not yet on the page; editBalloon adds a copy of it only
     * when the dialog finishes with action 0.
     */
    private void addBalloon() {
        BalloonObject bl = new BalloonObject();
        bl.setText("Your Text");
        bl.setTypeface(Typeface.DEFAULT);
        objectsView.clearSelection();
        editBalloon(bl, true);
    }

    /**
     * Opens the balloon dialog. Action 0 is the only result acted on. A new balloon is a copy
     * placed at a random x of 10 to availableSize/2 + 29 and y of 60 to availableSize/2 + 79. An
     * existing balloon is the selected object, and the listed fields are copied onto it before its
     * bounds are recomputed.
     */
    private void editBalloon(BalloonObject bl, final boolean addNewOnDone) {
        BalloonEditDialog balloonDialog = new BalloonEditDialog(this, bl, new BalloonEditDialog.OnBalloonEditListener() {

            @Override
            public void onBalloonEdited(int action, BalloonObject data) {
                if (action == 0) {
                    if (addNewOnDone) {
                        BalloonObject newBl = data.copy();
                        int x = new Random().nextInt(AppConfig.availableSize / 2 + 20) + 10;
                        int y = new Random().nextInt(AppConfig.availableSize / 2 + 20) + 60;
                        newBl.setLeft(x);
                        newBl.setTop(y);
                        newBl.update();
                        newBl.updateBounds();

                        objectsView.addObject(newBl);
                        objectsView.invalidate();
                    } else {
                        BalloonObject bl = (BalloonObject) objectsView.getObjects().get(objectsView.getSelectedObjectIdx());
                        bl.setText(data.getText());
                        bl.setLeft(data.getLeft());
                        bl.setTextColor(data.getTextColor());
                        bl.setTypeface(data.typeface);
                        bl.setFillColor(data.fillColor);
                        bl.setBorderColor(data.getBorderColor());
                        bl.setBorderWidth(data.getBorderWidth());
                        bl.setTextSize(data.getTextSize());
                        bl.update();
                        bl.updateBounds();
                        objectsView.invalidate();
                    }

                }

            }
        });
        balloonDialog.show();
    }


    /**
     * Starts a placeholder text object (black with a light-gray 2px stroke) that is shown only in
     * the dialog; editText adds a new object when editing finishes.
     */
    private void addText() {
        TextObject txt = new TextObject();
        txt.setText("Your Text");
        txt.setTextColor(Color.BLACK);
        txt.setStrokeColor(Color.LTGRAY);
        txt.setStrokeWidth(2);
        txt.setTypeface(Typeface.DEFAULT);

        objectsView.clearSelection();
        editText(txt, true);
    }

    /**
     * Opens the text dialog, and only action 0 is applied. A new text copies the edited text,
     * colors, stroke and typeface into a fresh object at a random spot, with a size of 35 units
     * (70px when unitSize is 2). An edit writes the same fields onto the selected text object and
     * leaves its size and position as they were.
     */
    private void editText(final TextObject txt,
                          final boolean addNewOnDone) {
        TextEditDialog td = new TextEditDialog(this, txt,
                new TextEditDialog.OnTextEditListener() {

                    @Override
                    public void onTextEdited(int action, TextObject data) {
                        if (action == 0) {
                            if (addNewOnDone) {
                                TextObject newText = new TextObject();
                                newText.setText(data.getText());
                                newText.setTextColor(data.getTextColor());
                                newText.setStrokeColor(data.getStrokeColor());
                                newText.setStrokeWidth(data.getStrokeWidth());
                                newText.setTypeface(data.getTypeface());
                                newText.setPosition(new Random().nextInt(AppConfig.availableSize / 2 + 20) + 10,
                                        new Random().nextInt(AppConfig.availableSize / 2 + 20) + 60);
                                newText.setTextSize(AppConfig.unitSize * 35);
                                newText.update();
                                objectsView.addObject(newText);
                                objectsView.invalidate();
                            } else {
                                TextObject text = (TextObject) objectsView.getObjects().get(objectsView.getSelectedObjectIdx());
                                text.setText(data.getText());
                                text.setTextColor(data.getTextColor());
                                text.setStrokeColor(data.getStrokeColor());
                                text.setStrokeWidth(data.getStrokeWidth());
                                text.setTypeface(data.getTypeface());
                                text.update();
                                objectsView.invalidate();
                            }

                        }
                    }
                });

        td.show();
    }


    /**
     * Region images live in temp files that the editor owns, so each one is deleted when the
     * editor closes, after the bitmaps that use them are released.
     */
    @Override
    public void finish() {
        releaseResources();
        if (polygons != null) {
            for (int i = 0; i < polygons.size(); i++) {
                FileUtils.delete(polygons.get(i).imagePath);
            }
        }
        super.finish();
    }

    /**
     * Frees the large bitmaps: each region's image and shader, and every stamp's bitmap, and then
     * releases StampManager. saveCollage calls it before rendering to free memory, and finish
     * calls it again on the way out.
     */
    public void releaseResources() {

        if (polygons != null) {
            for (int i = 0; i < polygons.size(); i++) {
                Shape shape = polygons.get(i);
                // The false flag used here and in runEffect and saveCollage's copy, compared with
                // true in deletePolygon and after drawing each output region, is passed straight
                // to Shape.clearImage.
                shape.clearImage(false);
                shape.recycleShader();

            }
        }
        List<DrawableObject> items = objectsView.getObjects();
        for (int i = 0; i < items.size(); i++) {
            DrawableObject item = items.get(i);
            if (item.getType() == DrawableObject.Type.Stamp) {
                Bitmap stampBitmap = ((StampObject) item).getBitmap();
                if (stampBitmap != null) {
                    stampBitmap.recycle();

                }
            }
        }
        StampManager.release();

    }

    /**
     * One listener for the corner slider. It checks the seek bar id and writes progress into
     * cornerRadius as raw pixels.
     */
    private SeekBar.OnSeekBarChangeListener cornerSeekListener = new SeekBar.OnSeekBarChangeListener() {


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (seekBar.getId() == R.id.OutCornerSeekBar) {

                settings.cornerRadius = progress;
                editorView.refresh();

            }


        }
    };

    /**
     * The mode carries no menu items. It exists so that closing it, by the back key, the done
     * button or a select listener calling finish, runs onDestroyActionMode, which takes down
     * whichever bottom panel was open.
     */
    private final class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            bottomBar.setVisibility(View.VISIBLE);

            bottomContainer.removeAllViews();

            if (bitmaps != null && bitmaps.size() > 0) {
                for (int i = 0; i < bitmaps.size(); i++) {

                    if (!bitmaps.get(i).isRecycled()) {
                        bitmaps.get(i).recycle();
                    }
                }
                bitmaps.clear();
                bitmaps = null;
            }
            if (drawingView.getFocusing()) {
                drawingView.setFocusing(false);
            }
            activeActionMode = null;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }
    }

    /**
     * Runs when a region is selected or deselected. Any open panel is closed first. A valid index
     * clears the object selection and shows remove, rotate and effect when the region has a photo,
     * or only add-image when it has none. The edit button shows in both cases. An index below zero
     * hides the bar and clears editMode.
     */
    private OnSelectListener polygonSelectListener = new OnSelectListener() {
        @Override
        public void onSelect(int index) {
            if (activeActionMode != null) {
                activeActionMode.finish();
            }
            if (index < 0) {
                fadeOutTopBar(300);
                editMode = null;
            } else {
                objectsView.deselectObject(objectsView.getSelectedObjectIdx(), true);
                View layTop = findViewById(R.id.TopBar);
                // A bar that is already showing is hidden at once, so fadeInTopBar below, which
                // skips visible bars, plays again for the new selection.
                if (layTop.getVisibility() == View.VISIBLE) {
                    fadeOutTopBar(0);
                    layTop.setVisibility(View.INVISIBLE);
                }
                editMode = EditMode.Region;
                if (polygons.get(index).imagePath != null) {
                    layTop.findViewById(R.id.BtnRemove).setVisibility(View.VISIBLE);
                    layTop.findViewById(R.id.BtnAddImage).setVisibility(View.GONE);
                    layTop.findViewById(R.id.BtnRotateLeft).setVisibility(View.VISIBLE);
                    layTop.findViewById(R.id.BtnRotateRight).setVisibility(View.VISIBLE);
                    layTop.findViewById(R.id.BtnEffect).setVisibility(View.VISIBLE);
                } else {
                    layTop.findViewById(R.id.BtnRemove).setVisibility(View.GONE);
                    layTop.findViewById(R.id.BtnAddImage).setVisibility(View.VISIBLE);
                    layTop.findViewById(R.id.BtnRotateLeft).setVisibility(View.GONE);
                    layTop.findViewById(R.id.BtnRotateRight).setVisibility(View.GONE);
                    layTop.findViewById(R.id.BtnEffect).setVisibility(View.GONE);
                }
                layTop.findViewById(R.id.BtnPolyBg).setVisibility(View.VISIBLE);
                fadeInTopBar(300);
            }

        }
    };
    /**
     * The object-side twin of polygonSelectListener: it clears the region selection and sets
     * editMode to Objects. Text, stamps and balloons get remove and rotate buttons. Stamps get no
     * edit button, because they have no edit dialog. Other object types leave the top bar hidden.
     */
    private OnSelectListener objectSelectListener = new OnSelectListener() {
        @Override
        public void onSelect(int index) {
            if (activeActionMode != null) {
                activeActionMode.finish();
            }
            if (index < 0) {
                fadeOutTopBar(300);
                editMode = null;
            } else {
                editorView.clearSelection();
                View layTop = findViewById(R.id.TopBar);
                if (layTop.getVisibility() == View.VISIBLE) {
                    fadeOutTopBar(0);
                    layTop.setVisibility(View.INVISIBLE);
                }
                editMode = EditMode.Objects;
                DrawableObject item = objectsView.getObjects().get(index);
                if (item.getType() == DrawableObject.Type.Text ||
                        item.getType() == DrawableObject.Type.Stamp ||
                        item.getType() == DrawableObject.Type.Balloon) {
                    layTop.findViewById(R.id.BtnRemove).setVisibility(View.VISIBLE);
                    layTop.findViewById(R.id.BtnAddImage).setVisibility(View.GONE);
                    layTop.findViewById(R.id.BtnRotateLeft).setVisibility(View.VISIBLE);
                    layTop.findViewById(R.id.BtnRotateRight).setVisibility(View.VISIBLE);
                    layTop.findViewById(R.id.BtnEffect).setVisibility(View.GONE);
                    if (item.getType() == DrawableObject.Type.Stamp) {
                        layTop.findViewById(R.id.BtnPolyBg).setVisibility(View.GONE);
                    } else {
                        layTop.findViewById(R.id.BtnPolyBg).setVisibility(View.VISIBLE);
                    }
                    fadeInTopBar(300);
                }
            }

        }
    };

    /**
     * Sends every toolbar button to its action. Rotate and remove act on editorView or objectsView
     * according to editMode. The edit button opens the region style panel, or the text or balloon
     * editor with addNewOnDone false, so the dialog changes the selected object in place.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int btnId = view.getId();

            if (btnId == R.id.BtnBorder) {
                showBorderPanel();
            } else if (btnId == R.id.BtnBackground) {
                showBackgroundMenu();
            } else if (btnId == R.id.BtnAddImage) {
                showImageSourceMenu();
            } else if (btnId == R.id.BtnRotateLeft) {
                // In region mode, this button rotates the selected region's image; in object
                // mode, it rotates the selected object.
                if (editMode == EditMode.Region) {
                    // Each press turns the selection by five degrees; left is negative and right
                    // positive.
                    editorView.rotateItem(editorView.getSelectedPolygonIdx(), -5.0f);

                } else if (editMode == EditMode.Objects) {
                    objectsView.rotateObject(objectsView.getSelectedObjectIdx(), -5.0f);
                }
            } else if (btnId == R.id.BtnRotateRight) {
                if (editMode == EditMode.Region) {
                    editorView.rotateItem(editorView.getSelectedPolygonIdx(), 5.0f);

                } else if (editMode == EditMode.Objects) {
                    objectsView.rotateObject(objectsView.getSelectedObjectIdx(), 5.0f);
                }
            } else if (btnId == R.id.BtnRemove) {
                if (editMode == EditMode.Region) {
                    deletePolygon();
                } else if (editMode == EditMode.Objects) {
                    deleteObject();
                }
            } else if (btnId == R.id.BtnPolyBg) {
                if (editMode == EditMode.Region) {
                    showPolygonColorPanel();
                } else if (editMode == EditMode.Objects) {
                    DrawableObject item = objectsView.getObjects().get(objectsView.getSelectedObjectIdx());
                    if (item.getType() == DrawableObject.Type.Text) {
                        editText((TextObject) item, false);
                    } else if (item.getType() == DrawableObject.Type.Balloon) {
                        editBalloon((BalloonObject) item, false);
                    }
                }
            } else if (btnId == R.id.BtnAdd) {
                showAddMenu();
            } else if (btnId == R.id.BtnDraw) {
                showDrawPanel();
            } else if (btnId == R.id.BtnEffect) {
                applyEffect();
            }

        }
    };


    /**
     * Opens the effect dialog on the selected region's image file. It is reached only through the
     * effect button, which is shown only for a region with a photo, so imagePath is set. The
     * chosen effect goes to runEffect.
     */
    private void applyEffect() {
        int index = editorView.getSelectedPolygonIdx();
        if (index >= 0 && index < polygons.size()) {
            Shape shape = polygons.get(editorView.getSelectedPolygonIdx());
            Uri imageUri = Uri.fromFile(new File(shape.imagePath));
            if (imageUri != null) {

                EffectDialog effectDialog = new EffectDialog(this, imageUri, null, new EffectDialog.OnEffectSelectedListener() {
                    @Override
                    public void onEffectSelected(ImageEffect effect) {
                        runEffect(effect);
                    }
                });
                effectDialog.show();

            }
        }
    }

    /**
     * The current image and shader are freed on the main thread before the worker starts, so the
     * old and new versions are not held at once. The worker sets the effect, rebuilds the shader,
     * and posts message 10 to redraw and close the progress dialog.
     */
    private void runEffect(final ImageEffect effect) {

        progressDialog = ProgressDialog.show(BaseEditActivity.this, "Applying Effect", "Please wait...", true);
        final Shape shape = polygons.get(editorView
                .getSelectedPolygonIdx());
        shape.clearImage(false);
        shape.recycleShader();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage(10);

                shape.effect = effect;
                shape.createShader();
                handler.sendMessage(message);

            }
        }).start();

    }

    /**
     * Renders the collage at AppConfig.maxImageSize on a worker thread. The background comes
     * first, then each region, the text, stamps and balloons, the drawn lines, the page border,
     * and the rounded-corner mask when there is one. It then saves the file, opens the result
     * screen and finishes. Screen-sized lengths are multiplied by ratio, the output size over the
     * page size. Any exception posts message -1.
     */
    private void saveCollage() {
        progressDialog = ProgressDialog.show(BaseEditActivity.this, "Saving", "Please wait...", true);
        // Screen bitmaps are freed first so the full-size page and one region image can fit in
        // memory at the same time.
        releaseResources();

        Runtime.getRuntime().gc();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String prefix = "photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                    int res = AppConfig.maxImageSize;
                    Log.d("BaseEditActivity", "Target Resolution: " + res);
                    float ratio = res / settings.size;

                    PageRenderer renderer = new PageRenderer();

                    List<Shape> pols;

                    // The layout is rebuilt at output size, so region outlines are exact and are
                    // not scaled up from the screen shapes.
                    pols = ShapeFactory.createShapes(jsData, res);

                    renderer.setItems(pols);
                    PageStyle cps = new PageStyle();
                    cps.fillColor = settings.fillColor;
                    cps.gradient = settings.gradient;
                    cps.gradientStart = settings.gradientStart;
                    cps.gradientEnd = settings.gradientEnd;

                    Bitmap b = null;
                    // The screen pattern is swapped for the same asset loaded at scale 1.0. It is
                    // recycled right after the background is drawn.
                    if (settings.background != null) {
                        settings.background.recycle();
                        settings.background = null;
                        b = BitmapLoader.loadAsset(
                                BaseEditActivity.this,
                                "patterns/pattern_"
                                        + (settings.tint + 1) + ".jpg",
                                1.0f);

                        cps.background = b;


                    }


                    cps.cornerRadius = settings.cornerRadius
                            * ratio;
                    cps.gradientEnd = settings.gradientEnd;
                    cps.gradientStart = settings.gradientStart;

                    cps.bordered = settings.bordered;
                    cps.borderColor = settings.borderColor;

                    cps.borderWidth = (int) (settings.borderWidth * ratio);

                    cps.size = res;
                    renderer.setStyle(cps);
                    renderer.applyStyle();
                    Bitmap resultBitmap = Bitmap.createBitmap(res, res, AppConfig.bitmapConfig);
                    Canvas resultCanvas = new Canvas(resultBitmap);
                    renderer.drawBackground(resultCanvas);
                    if (cps.background != null) {
                        cps.background.recycle();
                        cps.background = null;
                    }

                    // pols and polygons come from the same layout data, so index i names the same
                    // region in both, and each output shape takes its photo, effect and style from
                    // the screen shape at that index.
                    for (int i = 0; i < pols.size(); i++) {
                        Shape shape = pols.get(i);
                        shape.getBounds();
                        Shape originalShape = polygons.get(i);
                        // park the rendered page in a memory-mapped temp file while the region image is loaded
                        File file = new File(AppConfig.tmpDir, prefix);
                        RandomAccessFile parkedPage = new RandomAccessFile(file, "rw");
                        int w = resultBitmap.getWidth();
                        int h = resultBitmap.getHeight();
                        Bitmap.Config config = resultBitmap.getConfig();

                        FileChannel parkedPageChannel = parkedPage.getChannel();
                        // The mapping holds rowBytes × height bytes. For example, a 2000×2000
                        // ARGB_8888 page has 8000-byte rows and needs 16,000,000 bytes. The page
                        // bitmap is recycled right after the copy, so it is not in memory while
                        // the region image loads.
                        MappedByteBuffer buf = parkedPageChannel.map(FileChannel.MapMode.READ_WRITE, 0, resultBitmap.getRowBytes() * h);
                        resultBitmap.copyPixelsToBuffer(buf);
                        resultBitmap.recycle();
                        resultBitmap = null;
                        if (originalShape.imagePath != null &&
                                !"".equals(originalShape.imagePath)) {

                            shape.effect = originalShape.effect;

                            shape.setImage(originalShape.imagePath, false);
                            Matrix fm = polygons.get(i).getImageMatrix();
                            float matrixValues[] = new float[9];
                            fm.getValues(matrixValues);

                            float x = matrixValues[Matrix.MTRANS_X] * ratio;
                            float y = matrixValues[Matrix.MTRANS_Y] * ratio;

                            // Only the translation entries (MTRANS_X and MTRANS_Y) are scaled to output
                            // size. For example, a translate of (100, 40) at ratio 2 gets
                            // postTranslate(100, 40) and ends at (200, 80).
                            fm.postTranslate(x - matrixValues[Matrix.MTRANS_X], y - matrixValues[Matrix.MTRANS_Y]);

                            shape.setImageMatrix(fm);
                        }


                        // The style object is shared with the screen shape, not copied. Layer and
                        // border width are scaled by ratio, while the inset keeps its screen
                        // value.
                        shape.setStyle(originalShape.getStyle());
                        shape.setVisible(polygons.get(i).isVisible());
                        shape.setBorderColor(polygons.get(i).getBorderColor());
                        shape.setLayer(
                                (int) (polygons.get(i)
                                        .getLayer() * ratio));
                        shape.setBorderWidth(
                                (int) (polygons.get(i)
                                        .getBorderWidth() * ratio));
                        shape.setInset(
                                polygons.get(i)
                                        .getInset());


                        // Rebuilds the page from the mapped file with the same width, height and
                        // config, then closes the file and deletes it before drawing the region.
                        resultBitmap = Bitmap.createBitmap(w, h, config);
                        buf.position(0);
                        resultBitmap.copyPixelsFromBuffer(buf);

                        parkedPageChannel.close();
                        parkedPageChannel = null;
                        parkedPage.close();
                        buf = null;


                        parkedPage = null;

                        FileUtils.delete(AppConfig.tmpDir + prefix);
                        resultCanvas = new Canvas(resultBitmap);
                        // Draws the region onto the restored page, then frees its image and shader
                        // and deletes the image file.
                        shape.draw(resultCanvas);
                        shape.clearImage(true);
                        shape.recycleShader();
                        FileUtils.delete(shape.imagePath);
                        shape = null;
                    }

                    List<DrawableObject> items = objectsView.getObjects();
                    for (int i = 0; i < items.size(); i++) {

                        DrawableObject item = items.get(i);
                        // Text and balloons are scaled by ratio, and then moved so their x and y
                        // are multiplied by ratio. For example, an item at (100, 40) with ratio 2
                        // is moved by (100, 40) and ends at (200, 80). Selection is cleared so no
                        // selection marks are drawn.
                        if (item.getType() == DrawableObject.Type.Text) {

                            item.scale(ratio);
                            item.setSelected(false);
                            float dx = item.getX();
                            float dy = item.getY();
                            item.translate(dx * ratio - dx, dy * ratio - dy);

                            item.draw(resultCanvas);

                        } else if (item.getType() == DrawableObject.Type.Stamp) {

                            StampObject stamp = (StampObject) item;
                            // Stamps are drawn at scale 1.0, the asset's own size, in place of the
                            // screen scaleFactor. Only their positions are multiplied by ratio.
                            stamp.setScale(1.0f);
                            stamp.setSelected(false);

                            float dx = stamp.getX();
                            float dy = stamp.getY();
                            stamp.translate(dx * ratio - dx, dy * ratio - dy);

                            stamp.draw(resultCanvas);

                            stamp.recycle();

                        } else if (item.getType() == DrawableObject.Type.Balloon) {
                            item.scale(ratio);
                            item.setSelected(false);
                            float dx = item.getX();
                            float dy = item.getY();
                            item.translate(dx * ratio - dx, dy * ratio - dy);

                            item.draw(resultCanvas);
                        }

                    }

                    List<DrawingLine> lines = drawingView.getLines();

                    // The lines are scaled by ratio in place on their DrawingLine objects before
                    // being drawn on the output page.
                    for (int i = 0; i < lines.size(); i++) {
                        DrawingLine line = lines.get(i);
                        line.scale(ratio);
                        line.draw(resultCanvas);
                    }
                    renderer.drawBorder(resultCanvas);
                    // With rounded corners, renderer.drawBitmap draws the finished page onto a new
                    // bitmap through the page style. The square page is recycled and the new
                    // bitmap replaces it.
                    if (settings.cornerRadius > 0) {
                        Bitmap roundedBitmap = Bitmap.createBitmap(res, res, AppConfig.bitmapConfig);
                        Canvas roundedCanvas = new Canvas(roundedBitmap);
                        renderer.drawBitmap(
                                resultBitmap, roundedCanvas, cps);
                        resultBitmap.recycle();
                        resultBitmap = null;
                        Runtime.getRuntime().gc();
                        resultBitmap = roundedBitmap;

                    }


                    // The output file name is stamped with the time the render ends, in US locale
                    // so the digits stay ASCII on every device.
                    prefix = "photo_"
                            + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

                    String outPath;
                    // Bitmaps in RGB_565 format are written through ImageStorage.saveRgb565Bitmap
                    // and all others through saveBitmap. Both return the saved path, which goes to
                    // openResult.
                    if (AppConfig.bitmapConfig == Bitmap.Config.RGB_565) {
                        outPath = ImageStorage.saveRgb565Bitmap(resultBitmap, saveDirectory, prefix,
                                saveDirectory, getContentResolver());
                    } else {

                        outPath = ImageStorage.saveBitmap(resultBitmap, saveDirectory, prefix,
                                saveDirectory, getContentResolver());
                    }
                    resultBitmap.recycle();
                    resultBitmap = null;

                    Runtime.getRuntime().gc();

                    openResult(outPath);
                    finish();

                    // Message 0 only closes the progress dialog, because the handler acts on no
                    // other code for it.
                    handler.sendEmptyMessage(0);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = -1;
                    msg.obj = ex;
                    handler.sendMessage(msg);

                }

            }
        }).start();

    }


    /**
     * Skips a bar that is already invisible. Otherwise it fades the bar out after delay
     * milliseconds and sets it INVISIBLE in the listener passed in the last argument of
     * AnimationHelper.animate.
     */
    private void fadeOutTopBar(long delay) {
        if (findViewById(R.id.TopBar).getVisibility() != View.INVISIBLE) {
            final View layTop = findViewById(R.id.TopBar);
            AnimationHelper.animate(this,
                    R.anim.fade_out, layTop, delay, null, new AnimationHelper.Listener() {

                        @Override
                        public void onAnimationEvent() {
                            layTop.setVisibility(View.INVISIBLE);
                        }
                    });

        }
    }

    /**
     * The reverse of fadeOutTopBar. It skips a bar that is already visible, and its listener,
     * passed one argument earlier than in fadeOutTopBar, sets the bar VISIBLE.
     */
    public void fadeInTopBar(long delay) {
        if (findViewById(R.id.TopBar).getVisibility() != View.VISIBLE) {
            final View layTop = findViewById(R.id.TopBar);
            AnimationHelper.animate(this, R.anim.fade_in,
                    layTop, delay, new AnimationHelper.Listener() {

                        @Override
                        public void onAnimationEvent() {
                            layTop.setVisibility(View.VISIBLE);

                        }
                    }, null);

        }
    }

    /**
     * Reports whether Camera.open returns a camera. The camera is released at once, so the probe
     * does not keep it, and any exception counts as no camera.
     */
    private boolean hasCamera() {
        try {
            Camera camera = Camera.open();
            if (camera != null) {
                camera.release();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Starts the result screen with the saved file path in the IMAGE_DATA extra. A subclass can
     * override it to show the result another way.
     */
    protected void openResult(String outPath) {
        Intent intent = new Intent(this, BaseResultActivity.class);
        intent.putExtra("IMAGE_DATA", outPath);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here. This can happen while a load, effect or save thread is still running.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
        onRelease();
    }

    /**
     * Hook called after super.onDestroy so a subclass can free its own resources last.
     */
    protected void onRelease() {

    }

}
