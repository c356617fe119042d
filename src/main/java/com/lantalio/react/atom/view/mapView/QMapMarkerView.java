/*
 * Backs a map marker shown from React Native. Marker options live in fields, and
 * getMarker/fillMarker copy them into a marker object that is created lazily. Once addToMap has
 * stored the map, each setter also pushes its change to the live marker. The icon bitmap comes
 * from one of three sources: an image loaded through Fresco, a snapshot of this view's children
 * drawn to a canvas, or a bundled drawable. getIcon chooses among them, and update(true) sends the
 * result to the map. View-change tracking is registered with ViewChangesTracker only while it is
 * opted in, a non-callout child exists and the marker exists. removeFromMap drops the marker and
 * recycles the loaded bitmap.
 */
package com.lantalio.react.atom.view.mapView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.react.R;
import com.lantalio.tools.DensityUtils;

import java.lang.ref.WeakReference;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarMapV2;
import qunar.sdk.mapapi.entity.QMarkerV2;
import qunar.sdk.mapapi.utils.MarkerParamerCase;

public class QMapMarkerView extends QMapFeature {

    /**
     * Null until getMarker or addToMap creates it, and reset to null by removeFromMap. Setters
     * check it to decide whether a change must also be pushed to the map.
     */
    private QMarkerV2 marker;
    /**
     * Assigned only in addToMap and read through get(). When the map has been collected, get()
     * returns null and pushes to it are skipped.
     */
    private WeakReference<QunarMapV2> map;
    private WeakReference<QMapView> mapView;
    private QMapCallout calloutView;

    // MarkerOptions properties
    private QLocation position;
    private String title;
    private String description;
    private float rotation = 0.0f;
    private boolean flat = false;
    private boolean draggable = false;
    private int zIndex = 0;
    private float opacity = 1.0f;

    /**
     * When false, update() anchors the marker at (0.5, 1) instead of anchorX/anchorY.
     */
    private boolean anchorIsSet;
    private float anchorX;
    private float anchorY;

    private float calloutOffset = 0f;


    /**
     * Size of the snapshot that createDrawable draws; values of 0 or less fall back to 100 px. The
     * bundled-drawable branch of getIcon overwrites height with that drawable's height.
     */
    private int width, height;
    private String identifier;
    private Bitmap iconBitmap;

    /**
     * Requested icon size, converted with dip2px before the loaded image is resized; either value
     * being 0 or less disables resizing.
     */
    private int iconWidth;
    private int iconHeight;

    /**
     * tracksViewChanges is the caller's opt-in. tracksViewChangesActive records whether this
     * marker is currently registered with the tracker.
     */
    private boolean tracksViewChanges = false;
    private boolean tracksViewChangesActive = false;
    private boolean hasCustomMarkerView = false;
    /**
     * When both flags are true and an image is loaded, getIcon returns the loaded image alone
     * instead of compositing it with the view snapshot.
     */
    private boolean mShowInfoWindow = false;
    private boolean mOnlyShowIconWithInfoWindow = false;

    public QMapMarkerView(Context context) {
        super(context);
        // The holder is created and attached here so that the controller set in setImage can run
        // its load and call mLogoControllerListener.
        mLogoHolder = DraweeHolder.create(createDraweeHierarchy(), context);
        mLogoHolder.onAttach();
    }

    private GenericDraweeHierarchy createDraweeHierarchy() {
        return new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setFadeDuration(0)
                .build();
    }

    public void setCoordinate(QLocation coordinate) {
        position = coordinate;

        if (marker != null) {
            QunarMapV2 maps = map.get();
            if (maps != null) {
                maps.reSetMarkPosition(marker, position);
            }
        }
        // update(false) only re-applies the anchor; the icon bitmap is not rebuilt.
        update(false);
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
        update(false);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setMarKerRotation(float rotation) {
        this.rotation = rotation;
        if (marker != null) {
            QunarMapV2 maps = map.get();
            if (maps != null) {
                maps.reSetMarkRotate(marker, rotation);
            }

        }
        update(false);
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
        if (marker != null) {
            QunarMapV2 maps = map.get();
            if (maps != null) {
                maps.reSetMarkFlat(marker, flat);
            }
        }
        update(false);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if (marker != null) {
            QunarMapV2 maps = map.get();
            if (maps != null) {
                maps.reSetDraggable(marker, draggable);
            }
        }
        update(false);
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        if (marker != null) {
            marker.setzIndex(zIndex);
        }
        update(false);
    }

    /**
     * Clamps into [0, 1] before storing and pushing, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    public void setOpacity(float opacity) {
        if (opacity > 1.0f) {
            opacity = 1.0f;
        } else if (opacity < 0.0f) {
            opacity = 0.0f;
        }
        this.opacity = opacity;
        if (marker != null) {
            QunarMapV2 maps = map.get();
            if (maps != null) {
                maps.reSetOpacity(marker, opacity);
            }

        }
        update(false);
    }

    public void setAnchor(double x, double y) {
        // Setting the flag makes every later update() re-apply this anchor rather than the default
        // (0.5, 1).
        anchorIsSet = true;
        anchorX = (float) x;
        anchorY = (float) y;
        if (marker != null) {
            marker.setAnchorX(anchorX);
            marker.setAnchorY(anchorY);
        }
        update(false);
    }

    public void setCalloutOffset(float x) {
        this.calloutOffset = x;
    }

    public float getCalloutOffset() {
        return this.calloutOffset;
    }

    public void setTracksViewChanges(boolean tracksViewChanges) {
        this.tracksViewChanges = tracksViewChanges;
        updateTracksViewChanges();
    }

    /**
     * Acts only on transitions of the combined condition, so repeated calls never add or remove
     * the marker twice. A change in the opt-in, in the custom view, or in marker existence can
     * each flip it.
     */
    private void updateTracksViewChanges() {
        // Tracks view changes is enabled when opted in and there is a custom marker view.
        boolean tracks = this.tracksViewChanges && this.hasCustomMarkerView && marker != null;
        if (tracks == this.tracksViewChangesActive) {
            return;
        }
        this.tracksViewChangesActive = tracks;
        if (tracks) {
            ViewChangesTracker.getInstance().addMarker(this);
        } else {
            ViewChangesTracker.getInstance().removeMarker(this);
        }
    }

    /**
     * Returns false without doing anything unless tracking is active. Otherwise it re-renders the
     * icon through getIcon and sends it to the map if the map is still alive.
     */
    public boolean updateCustomMarkerIcon() {
        if (!tracksViewChangesActive) {
            return false;
        }

        QunarMapV2 maps = map.get();
        if (maps != null) {
            maps.reSetBitmap(marker, getIcon());
        }

        return true;
    }

    /**
     * Linear interpolation on latitude and longitude separately. For example, a=(10, 20), b=(20,
     * 40) and fraction 0.25 give (12.5, 25); fraction 0 gives a and fraction 1 gives b.
     */
    public QLocation interpolate(float fraction, QLocation a, QLocation b) {
        double lat = (b.getLatitude() - a.getLatitude()) * fraction + a.getLatitude();
        double lng = (b.getLongitude() - a.getLongitude()) * fraction + a.getLongitude();
        return new QLocation(lat, lng);
    }

    /**
     * Create a draweeController with the logo
     */
    private final ControllerListener<ImageInfo> mLogoControllerListener =
            new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        ImageInfo imageInfo,
                        Animatable animatable) {
                    // The result is read from the dataSource started in setImage, not from
                    // imageInfo. The bitmap is copied to a mutable ARGB_8888 bitmap, so it stays
                    // usable after the reference and data source are closed in the finally block.
                    CloseableReference<CloseableImage> ref = null;
                    try {
                        ref = dataSource.getResult();
                        if (ref != null) {
                            CloseableImage image = ref.get();
                            if (image instanceof CloseableStaticBitmap) {
                                CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                                Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                                if (bitmap != null) {
                                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    iconBitmap = bitmap;
                                }
                            }
                        }
                    } finally {
                        dataSource.close();
                        if (ref != null) {
                            CloseableReference.closeSafely(ref);
                        }
                    }
                    // Runs after cleanup, so the newly loaded iconBitmap is rendered and sent to
                    // the map.
                    update(true);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // On failure the data source is released and iconBitmap keeps its previous
                    // value.
                    if (dataSource != null) {
                        dataSource.close();
                    }
                }
            };

    private final DraweeHolder<?> mLogoHolder;
    private DataSource<CloseableReference<CloseableImage>> dataSource;

    public void setImage(String uri) {
        // Only remote, file and asset URIs are loaded
        if (uri.startsWith("http://") || uri.startsWith("https://") ||
                uri.startsWith("file://") || uri.startsWith("asset://")) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .build();
            // Any earlier fetch is closed before it is replaced, so only the latest URI feeds the
            // listener.
            if (dataSource != null) {
                dataSource.close();
            }
            dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
            // The controller reuses the holder's previous controller and carries the listener that
            // copies the bitmap and refreshes the icon.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(mLogoControllerListener)
                    .setOldController(mLogoHolder.getController());
            AbstractDraweeController logoController = controllerBuilder.build();
            mLogoHolder.setController(logoController);
        }
    }

    /**
     * Created lazily as an image-type marker and filled from the current fields, so setter values
     * stored before creation are applied here.
     */
    public QMarkerV2 getMarker() {
        if (marker == null) {
            marker = new QMarkerV2();
            marker.paramerCase = MarkerParamerCase.IMAGE_TYPE;
            fillMarker();
        }
        return marker;
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);

        // Any child other than a callout counts as a custom marker view, which makes getIcon draw
        // a snapshot of this view.
        if (!(child instanceof QMapCallout)) {
            hasCustomMarkerView = true;
            updateTracksViewChanges();
        }

        // Forces an icon rebuild so the new child appears in the snapshot.
        update(true);
    }

    @Override
    public Object getFeature() {
        return marker;
    }

    @Override
    public void addToMap(QunarMapV2 map, QMapView mapView) {
        this.map = new WeakReference<>(map);
        this.mapView = new WeakReference<>(mapView);
        // Tracking is updated only after the marker exists, because the tracking condition needs a
        // non-null marker.
        marker = getMarker();
        map.addMarker(marker);
        updateTracksViewChanges();
    }

    @Override
    public void removeFromMap(QunarMapV2 map) {
        map.removeMarker(marker);
        // With marker null, later setters and update() skip map calls, and updateTracksViewChanges
        // unregisters from the tracker.
        marker = null;
        if (iconBitmap != null) {
            iconBitmap.recycle();
        }
        iconBitmap = null;
        updateTracksViewChanges();
    }

    private Bitmap getIcon() {
        // With a custom view, a loaded image is first resized, and the resized bitmap replaces
        // iconBitmap. The result is then composited: the canvas takes the larger width and height
        // of the two bitmaps, with the loaded image drawn first and the view snapshot on top at
        // the top-left. For example, a 40x60 image and a 100x100 snapshot give 100x100. Without a
        // loaded image, the snapshot alone is returned.
        if (hasCustomMarkerView) {
            if (iconBitmap != null && iconWidth > 0 && iconHeight > 0 &&
                    (iconBitmap.getWidth() != iconWidth && iconBitmap.getHeight() != iconHeight)) {
                iconBitmap = getResizedBitmap(iconBitmap, DensityUtils.dip2px(getContext(), iconHeight), DensityUtils.dip2px(getContext(), iconWidth));
            }
            if (iconBitmap != null && this.mShowInfoWindow && this.mOnlyShowIconWithInfoWindow) {
                return iconBitmap;
            } else {
                if (iconBitmap != null) {
                    Bitmap viewBm = createDrawable();
                    Bitmap bitmap = Bitmap.createBitmap(
                            Math.max(iconBitmap.getWidth(), viewBm.getWidth()),
                            Math.max(iconBitmap.getHeight(), viewBm.getHeight()),
                            iconBitmap.getConfig());
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(iconBitmap, 0, 0, null);
                    canvas.drawBitmap(viewBm, 0, 0, null);
                    return bitmap;
                } else {
                    return createDrawable();
                }
            }
        } else if (iconBitmap != null) {
            if (iconWidth > 0 && iconHeight > 0) {
                return getResizedBitmap(iconBitmap, DensityUtils.dip2px(getContext(), iconHeight), DensityUtils.dip2px(getContext(), iconWidth));
            } else {
                return iconBitmap;
            }
        } else {
            // With neither a custom view nor a loaded image, the bundled drawable is used and its
            // height is recorded as the marker height.
            Bitmap viewBm = BitmapFactory.decodeResource(getResources(), R.drawable.pub_react_map_long_location);
            height = viewBm.getHeight();
            return viewBm;
        }
    }

    /**
     * Returns bm unchanged if either dimension already matches the target. Otherwise each axis is
     * scaled independently with filtering. For example, 200x50 to 100x100 scales by 0.5 and 2.0,
     * while 200x100 to 100x100 is returned as is because the heights match.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        if (bm.getWidth() == newWidth || bm.getHeight() == newHeight) {
            return bm;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, true);

    }

    private void fillMarker() {
        // Copies every marker option from the fields, ending with a freshly built icon.
        // description is not passed to the marker.
        marker.position = position;

        if (anchorIsSet) {
            marker.setAnchorX(anchorX);
            marker.setAnchorY(anchorY);
        }

        marker.setTitle(title);
        marker.setRotate(rotation);
        marker.setFlat(flat);
        marker.setDraggable(draggable);
        marker.setzIndex(zIndex);
        marker.setOpacity(opacity);
        marker.bitmap = getIcon();
    }

    /**
     * @param forceUpdate 是不是强制更新图标
     */
    public void update(boolean forceUpdate) {
        if (marker == null) {
            return;
        }
        QunarMapV2 maps = map.get();
        if (maps != null) {
            if (forceUpdate) {
                marker.bitmap = getIcon();
                maps.reSetBitmap(marker, marker.bitmap);
            }

            if (anchorIsSet) {
                maps.reSetMarkAnchor(marker, anchorX, anchorY);
            } else {
                maps.reSetMarkAnchor(marker, 0.5f, 1f);
            }
        }
    }

    /**
     * Stores the snapshot size used by createDrawable and forces an icon rebuild so the new size
     * takes effect.
     */
    public void update(int width, int height) {
        this.width = width;
        this.height = height;

        update(true);
    }

    /**
     * Sizes are in dp and are converted to pixels in getIcon; the forced update applies them right
     * away.
     */
    public void updateIcon(int width, int height) {
        this.iconWidth = width;
        this.iconHeight = height;

        update(true);
    }

    private Bitmap createDrawable() {
        // Zero or negative sizes fall back to 100 px per axis, so width 0 and height 80 give a
        // 100x80 bitmap.
        int width = this.width <= 0 ? 100 : this.width;
        int height = this.height <= 0 ? 100 : this.height;
        buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        draw(canvas);

        return bitmap;
    }

    /**
     * Acts only while the map view reference is alive. The flag is set before update(true), so
     * getIcon can switch to the loaded image alone when mOnlyShowIconWithInfoWindow is true.
     */
    public void showInfoWindow() {
        if (mapView != null && mapView.get() != null) {
            mapView.get().showInfoWindow(marker);
            mShowInfoWindow = true;
            update(true);
        }
    }

    public void hideInfoWindow() {
        if (mapView != null && mapView.get() != null) {
            // Clearing the flag and forcing an update restores the composited icon.
            mapView.get().hideInfoWindow();
            mShowInfoWindow = false;
            update(true);
        }
    }

    public void setCalloutView(QMapCallout view) {
        calloutView = view;
    }

    public QMapCallout getCalloutView() {
        return calloutView;
    }


    public int getMarkerHeight() {
        return this.height;
    }

    public int getMarkerWidth() {
        return this.width;
    }

    /**
     * Updates the stored position only. Unlike setCoordinate, it does not move the marker on the
     * map or call update.
     */
    public void syncPositionField(QLocation marker) {
        position = marker;
    }

    /**
     * 设置控制显示Icon的参数
     *
     * @param onlyShowIconWithInfoWindow true表示仅仅在修改Icon需要才InfoWinDow的时候进行显示，
     *                                   这时候不直接显示Icon
     */
    public void setOnlyShowIconWithInfoWindow(boolean onlyShowIconWithInfoWindow) {
        // Not pushed to the map here; getIcon reads it on the next forced update.
        this.mOnlyShowIconWithInfoWindow = onlyShowIconWithInfoWindow;
    }

}
