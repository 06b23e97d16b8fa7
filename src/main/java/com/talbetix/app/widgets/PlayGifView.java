package com.talbetix.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource (setImageResource), frame by frame, scaled to fit the view and
 * looping for as long as the view is shown. Where the platform cannot decode the GIF as a movie,
 * its first frame shows still.
 */
public class PlayGifView extends View {
    private Movie movie;
    private Bitmap still;
    private long movieStart;

    public PlayGifView(Context context) {
        this(context, null);
    }

    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws through the software canvas only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setImageResource(int resId) {
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
        } catch (IOException e) {
            movie = null;
        }
        if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) movie = null;
        still = movie == null ? BitmapFactory.decodeResource(getResources(), resId) : null;
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
        int height = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null && still == null) return;
        int width = movie != null ? movie.width() : still.getWidth();
        int height = movie != null ? movie.height() : still.getHeight();
        float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
        canvas.save();
        canvas.translate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        canvas.scale(scale, scale);
        if (movie == null) {
            canvas.drawBitmap(still, 0, 0, null);
            canvas.restore();
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) movieStart = now;
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (duration > 0) invalidate();
    }
}
