/*
 * Lets the user place hairstyle, sunglasses and eyewear stickers over a photo, then flattens
 * everything into one bitmap and passes it on. onCreate decodes the photo from the intent Uri,
 * lays a square overlay on top of it, wires up the buttons and alpha slider, and fills the bottom
 * tool bar. Picking a tool item adds a sticker to the overlay and replaces the one that category
 * placed before. The done button renders photo plus stickers, goes through the ad helper, and then
 * a background task saves the result to the cache and opens PhotoFilterActivity. The selected
 * button, the per-category drawables and the sticker list in CameraEditorTools are state shared by
 * the list handlers, the slider and the renderer.
 */
package com.brareria.cimsg.app.camera.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareria.appkit.AdCallback;
import com.brareria.appkit.BitmapUtils;
import com.brareria.appkit.StorageHelper;
import com.brareria.appkit.StringUtils;
import com.brareria.cimsg.CIMsgApp;
import com.brareria.cimsg.R;
import com.brareria.cimsg.app.camera.CameraBaseActivity;
import com.brareria.cimsg.app.camera.CameraSessionManager;
import com.brareria.cimsg.app.camera.adapter.ToolAdapter;
import com.brareria.cimsg.app.camera.d.CameraEditorTools;
import com.brareria.cimsg.app.camera.util.ImageUtils;
import com.brareria.cimsg.app.model.OverlayTagInfo;
import com.brareria.cimsg.app.model.ProcessedResultEvent;
import com.brareria.cimsg.app.model.ToolItem;
import com.brareria.customview.MyImageViewDrawableOverlay;
import com.brareria.customview.OverlayItem;
import com.brareria.customview.TaggedOverlayItem;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * titleBar, adHelper, LOG_TAG and the progress-dialog and toast helpers used below are not
 * declared in this class and are inherited from CameraBaseActivity.
 */
public class PhotoProcessActivity extends CameraBaseActivity {
    /**
     * Fields marked with BindView are package-private because PhotoProcessActivity_ViewBinding
     * assigns them directly. They stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.gpuimage)
    ImageView photoView;
    /**
     * Square overlay inflated in setupOverlayView. It holds the stickers and reports focus and
     * delete events to overlayListener, and its width and height set the size of the saved image.
     */
    private MyImageViewDrawableOverlay drawableOverlay;
    @BindView(R.id.drawing_view_container)
    ViewGroup drawArea;

    @BindView(R.id.eyewear_btn)
    ImageView eyewearBtn;
    @BindView(R.id.hairstyles_btn)
    ImageView hairstylesBtn;
    @BindView(R.id.sunglasses_btn)
    ImageView sunglassesBtn;

    @BindView(R.id.list_tools)
    HListView bottomToolBar;
    @BindView(R.id.toolbar_area)
    ViewGroup toolArea;
    /**
     * Not bound by ButterKnife. bindListeners looks it up, so it is null before that call. Its
     * progress is the inverse of the active sticker's alpha.
     */
    SeekBar alphaSeekBar;
    /**
     * The category button chosen most recently; selectToolButton compares each tap against it to
     * skip repeat taps.
     */
    private ImageView selectedToolButton;
    private Bitmap photoBitmap;
    /**
     * Tagged stickers whose tag info goes into the ProcessedResultEvent; onTagDelete removes
     * entries from this list.
     */
    private List<TaggedOverlayItem> stickers = new ArrayList<>();
    private TaggedOverlayItem currentSticker;

    /**
     * Thumbnail set by the async load started in onCreate; it is null until that callback fires.
     */
    private Bitmap loadedBitmap;

    /**
     * Sticker that the alpha slider acts on. It keeps its last value when a slider move finds no
     * selected sticker.
     */
    OverlayItem activeDrawable;

    /**
     * One placed sticker per category, so a new pick can remove the earlier one of the same kind;
     * each is null until that category's first pick.
     */
    private OverlayItem hairstyleDrawable;
    private OverlayItem sunglassesDrawable;
    private OverlayItem eyewearDrawable;

    /**
     * Receives overlay events; only tag deletion and focus changes do any work.
     */
    private MyImageViewDrawableOverlay.DrawableEventListener overlayListener = new MyImageViewDrawableOverlay.DrawableEventListener() {

        @Override
        public void onTagDelete(TaggedOverlayItem item) {
            // A deleted tag is detached from the draw area and dropped from stickers, unless it
            // equals currentSticker.
            if (!item.equals(currentSticker)) {
                CameraEditorTools.detachView(drawableOverlay, drawArea, item);
                stickers.remove(item);
            }
        }

        @Override
        public void onDrawableClick(OverlayItem drawable) {
            // ignored
        }

        @Override
        public void onDrawableMove(OverlayItem drawable) {
            // ignored
        }

        @Override
        public void onDrawableDown(OverlayItem drawable) {
            // ignored

        }

        @Override
        public void onFocusChange(OverlayItem drawable, OverlayItem itemToJumpOn) {
            // Any failure in this block, such as alphaSeekBar still being null, is logged and
            // swallowed so a focus change cannot crash the activity.
            try {
                if (drawable != null) {
                    // update the alpha seek bar based on the current drawable
                    if (drawable.getContent() != null) {
                        // Converts alpha to a slider position as 255 minus alpha, the same
                        // inversion the slider applies. An opaque sticker (alpha 255) shows
                        // progress 0, and alpha 55 shows progress 200.
                        alphaSeekBar.setProgress(255 - drawable.getContent().getAlpha());
                    }
                }

            } catch (Throwable e) {
                Log.e(LOG_TAG, "Error while setting progress bar value!!", e);

            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        // Binding must come first because setupOverlayView and bindListeners both use the bound
        // views.
        ButterKnife.bind(this);

        CameraEditorTools.clearStickers();
        CameraEditorTools.copyDatabaseFromAssets(this);


        // Must run before bindListeners, which registers overlayListener on drawableOverlay and
        // would otherwise dereference null.
        setupOverlayView();

        bindListeners();


        // The full photo shown on screen and used as the base of the saved image; it is decoded
        // from the Uri in the launching intent.
        photoBitmap = BitmapUtils.decodeBitmap(this, getIntent().getData());
        photoView.setImageBitmap(photoBitmap);

        CameraEditorTools.getDatabaseFor(this);
        // Each show call sets the tool bar adapter and selects its own button. After these three
        // calls the eyewear list is showing and eyewearBtn is selected, so this order decides the
        // starting category.
        showSunglassesTools();
        showHairstyleTools();
        showEyewearTools();

        BitmapUtils.loadThumbnailAsync(this, getIntent().getData(), new BitmapUtils.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                loadedBitmap = bitmap;
            }
        });
    }

    /**
     * Raw AsyncTask: the Object-typed doInBackground and onPostExecute overrides cast their values
     * to Bitmap[] and String and hand them to the typed helpers.
     */
    private class ProcessImageTask extends AsyncTask {
        /**
         * Holds the flattened image taken from the first argument while it is being saved.
         */
        Bitmap processedBitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog on the UI thread before the background save starts; both
            // saveProcessedImage and deliverResult dismiss it.
            showProgressDialog(getString(R.string.processing_image));
        }

        /**
         * Runs on the background thread through doInBackground. It writes the bitmap to
         * processedcache in the cache dir, then starts PhotoFilterActivity with a file Uri for
         * that same path; on any exception it prints the trace and shows the error toast. It
         * returns null on both paths.
         */
        protected String saveProcessedImage(Bitmap... bitmaps) {
            try {
                processedBitmap = bitmaps[0];

                BitmapUtils.saveBitmap(PhotoProcessActivity.this,
                        StorageHelper.getInstance().getCacheDirPath() + "/processedcache",
                        false, processedBitmap);

                dismissProgressDialog();
                Intent intent = new Intent(PhotoProcessActivity.this, PhotoFilterActivity.class);
                // This path must match the one given to saveBitmap so PhotoFilterActivity opens
                // the file that was just written.
                intent.setData(Uri.parse("file://" + StorageHelper.getInstance().getCacheDirPath() + "/processedcache"));
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
                toast(PhotoProcessActivity.this.getString(R.string.processing_image_error), Toast.LENGTH_LONG);
            }

            return null;

        }

        /**
         * Runs on the UI thread after the save. With a non-empty filename it gathers each
         * sticker's tag info into a ProcessedResultEvent, posts the event on the default EventBus
         * and closes the camera session; otherwise it only dismisses the dialog.
         */
        protected void deliverResult(String filename) {
            super.onPostExecute(filename);
            dismissProgressDialog();
            if (!StringUtils.isEmpty(filename)) {
                List<OverlayTagInfo> tags = new ArrayList<>();

                for (TaggedOverlayItem overlay : stickers) {
                    tags.add(overlay.getTagInfo());
                }

                ProcessedResultEvent event = new ProcessedResultEvent(tags, filename);
                EventBus.getDefault().post(event);
                // tell the session manager that we're done.
                CameraSessionManager.getInstance().close();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works only because execute receives a real Bitmap[] array. Passing a bare
            // Bitmap would make Java wrap it in an Object[], and this cast would then throw
            // ClassCastException.
            return saveProcessedImage((Bitmap[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((String) o);
        }
    }

    /**
     * Connects the three category buttons, the alpha slider, the overlay listener and the title
     * bar's right button. It needs the drawableOverlay created by setupOverlayView.
     */
    private void bindListeners() {

        eyewearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEyewearClick(v);
            }
        });
        hairstylesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHairstylesClick(v);
            }
        });

        sunglassesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSunglassesClick(v);
            }
        });

        alphaSeekBar = findViewById(R.id.color_selector_alpha);
        // Progress starts at 0, which matches a fully opaque sticker under the 255-minus-alpha
        // mapping.
        alphaSeekBar.setTag("alpha");
        alphaSeekBar.setProgress(0);
        alphaSeekBar.setVisibility(View.VISIBLE);

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // ignored
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change alpha. The programmatic setProgress from onFocusChange
                // arrives with fromUser false, so it is not written back to the sticker.
                if (fromUser) {
                    // Scans every sticker and keeps the last selected one; if none is selected,
                    // activeDrawable keeps its previous value. Example: progress 100 sets alpha
                    // 155.
                    for (OverlayItem drawable : CameraEditorTools.getStickers()) {
                        if (drawable.isSelected()) {
                            activeDrawable = drawable;
                        }
                    }

                    if (activeDrawable != null) {
                        if (activeDrawable.getContent() != null) {
                            activeDrawable.getContent().setAlpha(255 - progress);
                        }

                        // Redraws so the new alpha shows at once.
                        drawableOverlay.invalidate();
                    }
                }

            }
        });
        drawableOverlay.setOnDrawableEventListener(overlayListener);

        // The title bar's right button is the done action that starts the save.
        titleBar.setRightBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClick(v);
            }
        });
    }

    /**
     * Flattens the photo and stickers into one bitmap the size of the overlay, then starts the
     * save task through the ad helper.
     */
    private void saveProcessedPhoto() {
        final Bitmap processed = ImageUtils.createBitmap(photoBitmap, drawableOverlay.getWidth(), drawableOverlay
                .getHeight());

        Canvas canvas = new Canvas(processed);
        // The photo is scaled into the full overlay rectangle, matching how it is shown on screen.
        // On a screen 1080 pixels wide, the overlay and this rect are both 1080 by 1080.
        final RectF rect = new RectF(0, 0, drawableOverlay.getWidth(), drawableOverlay.getHeight());
        try {
            canvas.drawBitmap(photoBitmap, null, rect, null);
        } catch (Exception e) {
            e.printStackTrace();
            canvas.drawBitmap(photoBitmap, null, rect, null);
        }

        // Stickers are drawn after the photo so they end up on top of it.
        CameraEditorTools.drawStickers(canvas, drawableOverlay);

        try {
            adHelper.trackEvent(1000, "Saving Processed Photo");
            // The save task starts from the ad callback, so it waits until onFinished fires; when
            // the ad gate fails, it starts at once.
            adHelper.setCallback(new AdCallback() {
                @Override
                public void onFinished() {
                    new ProcessImageTask().execute(new Bitmap[]{processed});
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while showing Ad", e);
            new ProcessImageTask().execute(new Bitmap[]{processed});
        }
    }

    /**
     * Sizes both the overlay and the photo view as a square whose side is the screen width, so
     * stickers line up with the photo on screen. The overlay layout is inflated without a parent,
     * so its layout params are set by hand before it is added to drawArea.
     */
    private void setupOverlayView() {

        View overlayView = LayoutInflater.from(this).inflate(R.layout.view_drawable_overlay, null);
        drawableOverlay = overlayView.findViewById(R.id.drawable_overlay);
        ViewGroup.LayoutParams overlayParams = new ViewGroup.LayoutParams(CIMsgApp.getInstance()
                .getScreenWidth(),
                CIMsgApp.getInstance().getScreenWidth());
        drawableOverlay.setLayoutParams(overlayParams);
        overlayView.setLayoutParams(overlayParams);
        drawArea.addView(overlayView);


        RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(CIMsgApp.getInstance()
                .getScreenWidth(),
                CIMsgApp.getInstance().getScreenWidth());
        photoView.setLayoutParams(photoParams);
    }

    /**
     * Each of the three category handlers shows the bottom bar and loads that category's tools
     * only when the tap changes the selected button.
     */
    final void onEyewearClick(View view) {
        if (selectToolButton(eyewearBtn)) {
            bottomToolBar.setVisibility(View.VISIBLE);
            showEyewearTools();
        }
    }

    final void onHairstylesClick(View view) {
        if (selectToolButton(hairstylesBtn)) {
            bottomToolBar.setVisibility(View.VISIBLE);
            showHairstyleTools();
        }
    }

    final void onSunglassesClick(View view) {
        if (selectToolButton(sunglassesBtn)) {
            bottomToolBar.setVisibility(View.VISIBLE);
            showSunglassesTools();
        }
    }

    private void onDoneClick(View view) {
        saveProcessedPhoto();
    }

    // returns false when the given button is already the selected one
    private boolean selectToolButton(ImageView imageView) {
        if (selectedToolButton == null) {
            selectedToolButton = imageView;
        } else {
            if (selectedToolButton.equals(imageView)) {
                return false;
            }
        }

        getResources().getDrawable(R.drawable.select_icon);

        selectedToolButton = imageView;

        return true;
    }

    /**
     * Loads the hairstyle list, installs it in the bottom bar and makes a tap add that hairstyle
     * as a sticker. The item handler reads CameraEditorTools.hairstyles by position, so the
     * adapter and the handler must use the same list.
     */
    private void showHairstyleTools() {
        CameraEditorTools.loadHairstyles(this);
        bottomToolBar.setAdapter(new ToolAdapter(this, CameraEditorTools.hairstyles));
        bottomToolBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToolItem item = CameraEditorTools.hairstyles.get(position);
                CIMsgApp.getInstance().trackEvent(2000, item.getName());
                // if there's a previous drawable with the same tag, remove it!
                if (hairstyleDrawable != null) {
                    // Removes the earlier hairstyle from both the overlay and the shared sticker
                    // list so only one hairstyle is drawn and saved.
                    drawableOverlay.removeHighlightView(hairstyleDrawable);
                    CameraEditorTools.getStickers().remove(hairstyleDrawable);
                    drawableOverlay.invalidate();
                }

                // Unlike the sunglasses and eyewear handlers, this one passes null bounds, so
                // addSticker gets no earlier bounds for a hairstyle.
                hairstyleDrawable
                        = CameraEditorTools.addSticker(drawableOverlay, PhotoProcessActivity.this, item,
                        null);
            }
        });
        selectToolButton(hairstylesBtn);
    }

    private void showSunglassesTools() {
        CameraEditorTools.loadGlasses(this);
        bottomToolBar.setAdapter(new ToolAdapter(this, CameraEditorTools.glasses));
        bottomToolBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToolItem item = CameraEditorTools.glasses.get(position);
                CIMsgApp.getInstance().trackEvent(2000, item.getName());
                // The old sticker's bounds are read before it is removed and are passed to
                // addSticker with the new item; on the first pick they stay null.
                RectF previousBounds = null;
                // if there's a previous drawable with the same tag, remove it!
                if (sunglassesDrawable != null) {
                    previousBounds = sunglassesDrawable.getBounds();
                    drawableOverlay.removeHighlightView(sunglassesDrawable);
                    CameraEditorTools.getStickers().remove(sunglassesDrawable);
                    drawableOverlay.invalidate();
                }

                sunglassesDrawable = CameraEditorTools.addSticker(drawableOverlay, PhotoProcessActivity.this, item, previousBounds);
            }
        });
        selectToolButton(sunglassesBtn);
    }

    /**
     * Follows the same pattern as the sunglasses tools: load the list, set the adapter, and on a
     * tap replace the previous eyewear sticker while carrying over its bounds.
     */
    private void showEyewearTools() {
        CameraEditorTools.loadEyewear(this);
        bottomToolBar.setAdapter(new ToolAdapter(this, CameraEditorTools.eyewear));
        bottomToolBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToolItem item = CameraEditorTools.eyewear.get(position);
                CIMsgApp.getInstance().trackEvent(2000, item.getName());
                RectF previousBounds = null;
                // if there's a previous drawable with the same tag, remove it!
                if (eyewearDrawable != null) {
                    previousBounds = eyewearDrawable.getBounds();
                    drawableOverlay.removeHighlightView(eyewearDrawable);
                    CameraEditorTools.getStickers().remove(eyewearDrawable);
                    drawableOverlay.invalidate();
                }

                // Keeps the new sticker so the next pick in this category can replace it.
                eyewearDrawable = CameraEditorTools.addSticker(drawableOverlay, PhotoProcessActivity.this, item, previousBounds);
            }
        });
        selectToolButton(eyewearBtn);
    }

}
