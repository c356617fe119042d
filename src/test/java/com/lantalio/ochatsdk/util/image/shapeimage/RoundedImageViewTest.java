package com.lantalio.ochatsdk.util.image.shapeimage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.lantalio.imagecache.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The round avatar of the chat pages: the picture is drawn inside rounded corners of the given
 * radius and nothing is drawn outside them; a bubble picture keeps the bubble's arrow side clear.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedImageViewTest {

    @Before
    public void startImagePipeline() {
        // the app's image layer starts Fresco, which the chat's image views are drawn by
        ImageLoader.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pictureIsDrawnInsideTheRoundedCornersOnly() {
        RoundedImageView avatar = new RoundedImageView(RuntimeEnvironment.getApplication());
        avatar.getShader().setRadius(50);
        Bitmap shot = draw(avatar, solid(40, 40, Color.RED), 100, 100);

        assertEquals(Color.RED, shot.getPixel(50, 50));
        assertEquals(Color.RED, shot.getPixel(50, 2));
        assertEquals(0, Color.alpha(shot.getPixel(3, 3)));
        assertEquals(0, Color.alpha(shot.getPixel(96, 96)));
    }

    @Test
    public void bubbleLeavesRoomForItsArrowBesideTheBody() {
        BubbleImageView picture = new BubbleImageView(RuntimeEnvironment.getApplication());
        Bitmap shot = draw(picture, solid(200, 100, Color.BLUE), 200, 100);

        assertEquals(Color.BLUE, shot.getPixel(100, 50));
        assertEquals(0, Color.alpha(shot.getPixel(1, 95)));
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap draw(ShaderImageView view, Bitmap picture, int w, int h) {
        view.setImageBitmap(picture);
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }
}
