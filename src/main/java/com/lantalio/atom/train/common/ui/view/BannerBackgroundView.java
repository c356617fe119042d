/*
 * Draws a banner background that cross-fades between image bitmaps while pages scroll, revealing
 * the next image through a circle that grows from the left or right edge. Callers set the URL list
 * with update, and report scroll progress with onPageScrolled, which stores the positions and
 * offset and then invalidates. onDraw maps positions to URLs, reads bitmaps from a shared cache,
 * starts any missing loads through Fresco and composites the frames. Load callbacks fill the cache
 * and post an invalidate to the main thread, and an in-flight list stops the same URL from being
 * fetched twice.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerBackgroundView extends SimpleDraweeView {

    /**
     * 圆圈半径稍微大点
     */
    private static final float RADIUS_RATE = 1.2F;
    private int mCurrentPosition = 0;
    /**
     * Defaults to the page after mCurrentPosition, so the first draw reads as a rightward scroll.
     */
    private int mNextPosition = 1;
    /**
     * Pixels subtracted from the scaled radius, so the circle only appears once the scroll passes
     * this distance.
     */
    private int mMinOffset;
    private float mPositionOffsetPixels;

    /**
     * Uses DST_ATOP with a transparent colour, so any shape drawn with it clears the destination
     * where it lands, because the result takes the source's zero alpha.
     */
    private Paint mAnimationPaint;
    /**
     * Offscreen copy of the current image with the circle cut out, drawn over the next image.
     */
    private Bitmap mGradientBitmap;
    private Canvas mGradientCanvas;

    private RectF mGradientCircleRectF;
    private RectF mContentRectF;

    private List<String> mImageUrls = new ArrayList<>();
    /**
     * URLs with a fetch in progress. Guarded by synchronizing on the list itself, because load
     * callbacks may run off the main thread.
     */
    private List<String> mDownloadingImages = new ArrayList<>();
    /**
     * Private bitmap copies keyed by URL, shared between load callbacks and onDraw. Entries are
     * added but never removed here.
     */
    private HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

    public BannerBackgroundView(Context context) {
        super(context);
        init();
    }

    public BannerBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BannerBackgroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public BannerBackgroundView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    private void init(){
        mAnimationPaint = new Paint();
        mAnimationPaint.setAntiAlias(true);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
        mAnimationPaint.setXfermode(xfermode);
        mAnimationPaint.setColor(Color.TRANSPARENT);
        mContentRectF = new RectF();
        mGradientCircleRectF = new RectF();

    }

    /**
     * The first bitmap is made only when both sizes are positive. After that, a size change
     * recreates it, and if either new size is zero the old size is reused for both. For example,
     * 1080x600 then 0x0 gives a fresh 1080x600 bitmap.
     */
    private void initGradientCanvasAndBitmap(int width, int height) {
        if(mGradientBitmap == null && width > 0 && height > 0){
            mGradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mGradientCanvas = new Canvas(mGradientBitmap);
            return;
        }
        if(mGradientBitmap != null && (mGradientBitmap.getWidth() != width || mGradientBitmap.getHeight() != height)){
            QLog.d("BannerBackgroundView recreate GradientCanvasAndBitmap, width = %s, height = %s", width, height);
            if(width == 0 || height == 0){
                width = mGradientBitmap.getWidth();
                height = mGradientBitmap.getHeight();
            }
            mGradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mGradientCanvas = new Canvas(mGradientBitmap);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measured sizes are final after layout, so the offscreen bitmap can match the view.
        initGradientCanvasAndBitmap(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final String currentUrl = getUrl(mCurrentPosition);
        final String nextUrl = getUrl(mNextPosition);
        final Bitmap currentBitmap = getBitmap(currentUrl);
        final Bitmap nextBitmap = getBitmap(nextUrl);
        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();

        // Checked again on every draw because the size can change between layouts.
        initGradientCanvasAndBitmap(measuredWidth, measuredHeight);

        mContentRectF.set(0, 0, measuredWidth, measuredHeight);

        // 当前view没有绘制任何bitmap的时候，走系统默认的绘制流程
        if(currentBitmap == null || currentBitmap.isRecycled()){
            // The load callback invalidates once the bitmap arrives, so the image replaces the
            // default drawee output.
            loadBitmap(currentUrl);
            super.onDraw(canvas);
            return;
        }

        boolean rightScroll = mNextPosition > mCurrentPosition;
        // The radius grows with scroll progress in either direction. With width 1000 and offset
        // 400, a right scroll gives 400 and a left scroll gives 600. With offset 400 and
        // mMinOffset 50, the right scroll's 400 becomes 480 after the 1.2 scale and then 430.
        float originRadius = rightScroll ? mPositionOffsetPixels : measuredWidth - mPositionOffsetPixels;
        float radius = originRadius * RADIUS_RATE;
        radius = radius > mMinOffset ? radius - mMinOffset : 0;
        // 圆半径大于view对角线长度的情况下，直接绘制nextBitmap
        boolean drawNextBitmapDirectly = radius > Math.sqrt(measuredWidth * measuredWidth + measuredHeight * measuredHeight);
        // 绘制当前的bitmap
        if(mPositionOffsetPixels == 0){
            // Order matters: zero offset shows the current image, a missing next image keeps the
            // current one while it loads, a radius past the diagonal shows only the next image,
            // and anything else composites.
            drawBitmap(canvas, currentBitmap, mContentRectF);
        }else if(nextBitmap == null){
            drawBitmap(canvas, currentBitmap, mContentRectF);
            loadBitmap(nextUrl);
        }else if(drawNextBitmapDirectly){
            drawBitmap(canvas, nextBitmap, mContentRectF);
        }else{
            // 检查渐变的bitmap、canvas是否创建成功
            if(mGradientBitmap != null) {
                // 绘制下一页的bitmap
                drawBitmap(canvas, nextBitmap, mContentRectF);
                // 在上面附加特效
                int circleX = rightScroll ? measuredWidth : 0;
                int circleY = measuredHeight / 2;
                // A square bounding box whose corner radius equals half its side draws as a circle
                // centred on the middle of the leading edge.
                mGradientCircleRectF.set(circleX - radius, circleY - radius, circleX + radius, circleY + radius);
                // 在mGradientCanvas绘制要显示的内容
                drawBitmap(mGradientCanvas, currentBitmap, mContentRectF);
                // 绘制出中间圆形, mAnimationPaint的xMode为DST_ATOP
                mGradientCanvas.drawRoundRect(mGradientCircleRectF, radius, radius, mAnimationPaint);
                // 中间一部分用mGradientCanvas上绘制的内容
                drawBitmap(canvas, mGradientBitmap, mContentRectF);
            }
        }
    }

    /**
     * The whole bitmap is stretched into rectF, ignoring aspect ratio, and null or recycled
     * bitmaps are skipped.
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap, RectF rectF){
        if(canvas == null || bitmap == null || bitmap.isRecycled()){
            return;
        }
        canvas.drawBitmap(bitmap, null, rectF, null);
    }

    public void onPageScrolled(float positionOffsetPixels, int currentPosition, int nextPosition) {
        mPositionOffsetPixels = positionOffsetPixels;
        mCurrentPosition = currentPosition;
        if(nextPosition == currentPosition){
            // Equal positions are treated as a rightward scroll, so (offset, 3, 3) stores next as
            // 4.
            nextPosition = currentPosition + 1;
        }
        mNextPosition = nextPosition;
        invalidate();
    }

    /**
     * An empty list is ignored and the previous URLs stay. The list reference is stored and every
     * URL is prefetched.
     */
    public void update(@NonNull List<String> imageUrls) {
        if(ArrayUtil.isEmpty(imageUrls)){
            return;
        }
        mImageUrls = imageUrls;
        for(String url : imageUrls){
            loadBitmap(url);
        }
    }

    public void setMinOffset(int minOffset){
        // Negative values are clamped to 0.
        mMinOffset = minOffset <= 0 ? 0 : minOffset;
    }

    private String getUrl(int position){
        if (ArrayUtil.isEmpty(mImageUrls)) {
            return "";
        }
        // Positions wrap around the list, so 5 with three URLs gives index 2. A negative position
        // keeps a negative remainder and falls through to an empty string.
        position = position % mImageUrls.size();
        if(position >= 0 && position < mImageUrls.size()){
            return mImageUrls.get(position);
        }
        return "";
    }

    /**
     * Returns null for an empty URL, an uncached URL or a recycled bitmap, and each of these makes
     * onDraw trigger a load.
     */
    private Bitmap getBitmap(String url){
        if(TextUtils.isEmpty(url)){
            return null;
        }
        Bitmap bitmap;
        synchronized (mBitmaps){
            bitmap = mBitmaps.get(url);
        }
        if(bitmap != null && bitmap.isRecycled()){
            return null;
        }
        return bitmap;
    }

    private void onStartLoadBitmap(String url){
        synchronized (mDownloadingImages){
            mDownloadingImages.add(url);
        }
    }

    private boolean isLoadingBitmap(String url){
        synchronized (mDownloadingImages){
            return mDownloadingImages.contains(url);
        }
    }

    private void onEndLoadBitmap(String url){
        synchronized (mDownloadingImages){
            // Removes one occurrence, matching the single add made per fetch.
            mDownloadingImages.remove(url);
        }
    }

    private void loadBitmap(final String url){
        // The in-flight check stops repeated onDraw calls from issuing duplicate fetches for the
        // same URL.
        if(TextUtils.isEmpty(url) || isLoadingBitmap(url)){
            return;
        }
        onStartLoadBitmap(url);
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getContext());
        try {
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // Cleared before the null check, so an empty result lets a later draw retry.
                    onEndLoadBitmap(url);
                    if(bitmap == null || bitmap.isRecycled()){
                        return;
                    }
                    // The subscriber's bitmap is only valid during this callback, so a mutable
                    // copy is cached. If copying fails, the original is stored instead.
                    Bitmap backgroundBitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
                    if(backgroundBitmap == null){
                        backgroundBitmap = bitmap;
                    }
                    synchronized (mBitmaps){
                        mBitmaps.put(url, backgroundBitmap);
                    }
                    UIUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // View changes must happen on the main thread, so the placeholder is
                            // cleared and a redraw requested there.
                            getHierarchy().setPlaceholderImage(null);
                            invalidate();
                        }
                    });
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    UIUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Releasing the URL lets the next onDraw or update retry the fetch.
                            onEndLoadBitmap(url);
                        }
                    });
                }
            }, CallerThreadExecutor.getInstance());
        } catch (Exception e) {
            QLog.e(e);
        }
    }
}
