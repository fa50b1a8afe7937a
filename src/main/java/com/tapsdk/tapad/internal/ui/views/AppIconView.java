/*
 * Shows an app icon inside a clipped container, either as an image loaded by Glide into imageView
 * or as a looping video that a MediaPlayer draws onto a TextureView. setCornerRadius and setCircle
 * clip the container and record in cornerHelper the shape that dispatchDraw paints over it. Video
 * starts only from prepareVideo, when pendingUrl is set and the view is attached and visible: it
 * builds the TextureView and a main-thread handler, then loadVideo prepares the player
 * asynchronously, and startPlayer shows the video and starts it. Detaching, a destroyed surface, a
 * load failure or a player error each end in releaseVideo, which cancels posted tasks and frees
 * the player and surface.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.tapsdk.tapad.ContextUtil;
import com.tapsdk.tapad.CornerRadiusSetter;
import com.tapsdk.tapad.DensityUtil;
import com.tapsdk.tapad.ImageTransitionListener;
import com.tapsdk.tapad.PreparedListener;
import com.tapsdk.tapad.RoundedClipHelper;
import com.tapsdk.tapad.RoundedViewHelper;
import com.tapsdk.tapad.ViewVisibilityUtil;
import com.tapsdk.tapad.internal.feed.views.MediaErrorListener;
import com.tapsdk.tapad.log.TapADLogger;

import java.io.IOException;

// AppIconView: Custom view for displaying app icon with support for Video or Image
public class AppIconView extends FrameLayout {
    public ImageView imageView;
    public TextureView textureView;

    /**
     * Created by loadVideo, and stopped, released and set to null by releaseVideo.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture once it becomes available; it is released and
     * replaced on each new availability and freed by releaseVideo.
     */
    public Surface surface;

    public View placeholder;
    public FrameLayout container;
    /**
     * Holds the shape (the circle flag, or a radius in pixels) that dispatchDraw paints over the
     * container's bounds.
     */
    public RoundedClipHelper cornerHelper;
    /**
     * Radius in pixels, or 0 after setCircle or a non-positive setCornerRadius.
     */
    public float cornerRadius = 0;

    /**
     * Main-looper handler created by prepareVideo and set to null by releaseVideo; the playback
     * runnables are posted on it.
     */
    public Handler handler;

    // --- Media playback state ---
    public boolean videoReady = false;
    /**
     * Set once the player has a surface to draw to; while it is false, resumePlayback and
     * pausePlayback leave the player alone.
     */
    public boolean surfaceReady = false;
    public boolean playing = false;
    /**
     * Video URL waiting for prepareVideo. Every path through prepareVideo past its first check
     * clears it, so a given URL is tried at most once.
     */
    public String pendingUrl;

    /**
     * Posted RESTART_INTERVAL ms after resumePlayback and startPlayer run; built in createTasks
     * and cleared by releaseVideo.
     */
    public Runnable restartTask;
    /**
     * Posted PAUSE_CHECK_INTERVAL ms after pausePlayback runs.
     */
    public Runnable pauseCheckTask;

    public AppIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    // Entry points for the playback and media player callback classes
    public static void runResumePlayback(AppIconView view) {
        view.resumePlayback();
    }

    public static void runStartPlayer(AppIconView view, MediaPlayer mp) {
        view.startPlayer(mp);
    }

    public static void runPausePlayback(AppIconView view) {
        view.pausePlayback();
    }

    /**
     * Passes on handleMediaError's false result; MediaPlayer treats false as unhandled and goes on
     * to its completion listener, and none is set here.
     */
    public static boolean runHandleMediaError(AppIconView view, MediaPlayer mp, int what, int extra) {
        return view.handleMediaError(mp, what, extra);
    }

    /**
     * Initialize all child views and helpers.
     */
    public final void initViews(Context context) {
        setWillNotDraw(false);
        cornerHelper = new RoundedClipHelper();

        // === Placeholder View ===
        placeholder = new View(context);
        placeholder.setVisibility(GONE);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // === Container ===
        container = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(container, layoutParams);

        // ImageView (display image or placeholder)
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Return the internal image view.
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Set rounded corners for the view (radius in dp)
     */
    public void setCornerRadius(int radius) {
        float radiusPx = DensityUtil.dpToPx(radius);
        cornerRadius = radiusPx;

        // The if/else below has no braces but forms one statement, so both branches are skipped
        // when container is null.
        if (container != null)
            if (radiusPx > 0) {
                RoundedViewHelper.clipToRoundRect(container, radiusPx / getResources().getDisplayMetrics().density);
                cornerHelper.circle = false;
                cornerHelper.radius = cornerRadius;
            } else {
                CornerRadiusSetter setter = new CornerRadiusSetter(0, false);
                setter.applyTo(container);
                cornerHelper.circle = false;
                cornerHelper.radius = 0;
            }

        // Hide placeholder and reset margin
        if (placeholder != null && container != null) {
            placeholder.setVisibility(GONE);
            LayoutParams params = (LayoutParams) container.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            container.setLayoutParams(params);
        }
    }

    /**
     * Set circular shape (true for circle, false for square)
     */
    public void setCircle(boolean isCircle) {
        cornerRadius = 0;
        if (container != null) {
            if (isCircle) {
                RoundedViewHelper.clipToCircle(container);
                cornerHelper.circle = true;
            } else {
                CornerRadiusSetter setter = new CornerRadiusSetter(0, false);
                setter.applyTo(container);
                cornerHelper.circle = false;
                cornerHelper.radius = 0;
            }
        }
        // Hide placeholder and reset margin
        if (placeholder != null && container != null) {
            placeholder.setVisibility(GONE);
            LayoutParams params = (LayoutParams) container.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            container.setLayoutParams(params);
        }
    }

    /**
     * Draw rounded corners on the container only.
     */
    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (container == null || cornerHelper == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        float left = container.getLeft() + lp.leftMargin;
        float top = container.getTop() + lp.topMargin;
        float right = container.getRight() - lp.rightMargin;
        float bottom = container.getBottom() - lp.bottomMargin;
        cornerHelper.draw(canvas, left, top, right, bottom);
    }

    /* ========== Video Media Support ========== */

    public final void prepareVideo() {
        // An empty URL or a detached view returns with pendingUrl kept, so a later
        // onAttachedToWindow can try again.
        if (TextUtils.isEmpty(pendingUrl) || !isAttachedToWindow()) return;
        // Attached but not visible: the URL is dropped instead of waiting.
        if (!ViewVisibilityUtil.isVisible(this)) {
            pendingUrl = null;
            return;
        }
        // Video support is built lazily on the first attach that carries a pending URL; once
        // videoReady is set, later calls reuse the same TextureView and handler. A TextureView
        // left by an earlier release is replaced, not kept beside the new one.
        if (!videoReady && !videoReady) {
            try {
                if (textureView != null) {
                    container.removeView(textureView);
                }
                textureView = new TextureView(getContext());
                // Kept hidden until startPlayer shows it, so the image remains on screen while the
                // video prepares.
                textureView.setVisibility(GONE);
                container.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // Uses the main looper so the posted playback tasks run on the UI thread that owns
                // these views.
                handler = new Handler(Looper.getMainLooper());
                createTasks();
                videoReady = true;
            } catch (Exception e) {
                TapADLogger.e("AppIconView: Failed to setup video support", e);
                videoReady = false;
            }
        }
        // Setup failed: the URL is dropped and not retried.
        if (!videoReady) {
            pendingUrl = null;
            return;
        }
        loadVideo(pendingUrl);
        pendingUrl = null;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removes any playback tasks still queued before retrying the pending video.
        if (handler != null) {
            handler.removeCallbacks(restartTask);
            handler.removeCallbacks(pauseCheckTask);
        }
        prepareVideo();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseVideo();
    }

    /**
     * Called by prepareVideo right after the handler is built; releaseVideo sets both tasks back
     * to null.
     */
    public final void createTasks() {
        restartTask = new PlaybackRunnable(this, 0);
        pauseCheckTask = new PlaybackRunnable(this, 1);
    }

    /**
     * Delays in ms: 8 s before restartTask is posted again, 1 s before pauseCheckTask is.
     */
    private static final int RESTART_INTERVAL = 8000;
    private static final int PAUSE_CHECK_INTERVAL = 1000;

    /**
     * Starts the player only if it exists, is not already playing and has a surface, then posts
     * restartTask 8 s later. The attach check is repeated after the try because a failure in start
     * is only logged and scheduling still goes ahead.
     */
    private void resumePlayback() {
        // Check if view is still attached before playing
        if (!isAttachedToWindow() || handler == null) {
            return;
        }

        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying() && surfaceReady) {
                mediaPlayer.start();
                playing = true;
            }
        } catch (Exception e) {
            TapADLogger.e("AppIconView: Error playing video", e);
        }

        // Schedule the next task only if still attached
        if (isAttachedToWindow() && handler != null && restartTask != null) {
            handler.postDelayed(restartTask, RESTART_INTERVAL);
        }
    }

    /**
     * Mirrors resumePlayback: pauses only a playing player that has a surface, then posts
     * pauseCheckTask 1 s later while still attached.
     */
    private void pausePlayback() {
        // Check if view is still attached before pausing
        if (!isAttachedToWindow() || handler == null) {
            return;
        }

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && surfaceReady) {
                mediaPlayer.pause();
                playing = false;
            }
        } catch (Exception e) {
            TapADLogger.e("AppIconView: Error pausing video", e);
        }

        // Schedule the next task only if still attached
        if (isAttachedToWindow() && handler != null && pauseCheckTask != null) {
            handler.postDelayed(pauseCheckTask, PAUSE_CHECK_INTERVAL);
        }
    }

    /**
     * Order: queued tasks are removed before the handler is dropped, the player is released before
     * the surface it draws to, and the TextureView listener is cleared so later surface callbacks
     * no longer reach this view. Every flag is reset, so prepareVideo rebuilds video support for
     * the next URL; the TextureView stays in the container until prepareVideo replaces it.
     */
    public final void releaseVideo() {
        try {
            if (handler != null) {
                handler.removeCallbacks(restartTask);
                handler.removeCallbacks(pauseCheckTask);
                handler = null; // Set to null to prevent further usage
            }
            if (mediaPlayer != null) {
                try {
                    // stop throws IllegalStateException in some player states; the error is
                    // ignored so that release still runs.
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                } catch (Exception ignored) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (textureView != null) {
                textureView.setVisibility(GONE);
                textureView.setSurfaceTextureListener(null);
            }

            restartTask = null;
            pauseCheckTask = null;
            surfaceReady = false;
            playing = false;
            videoReady = false;
            pendingUrl = null;
        } catch (Exception e) {
            TapADLogger.e("AppIconView: Error during video cleanup", e);
        }
    }

    /**
     * Returns quietly unless prepareVideo has set up video support. The surface listener attaches
     * the player to the TextureView's surface once it appears. prepareAsync returns at once and
     * preparation continues through the prepared listener. Any failure is logged and everything is
     * released.
     */
    public final void loadVideo(String url) {

        if (!videoReady || textureView == null) {
            return;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnErrorListener(new MediaErrorListener(this, 1));
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));

            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    // A repeated availability releases the previous Surface before wrapping the
                    // new texture.
                    if (surface != null)
                        surface.release();
                    surface = new Surface(surfaceTexture);
                    // surfaceReady is set only if a player is still present to receive the
                    // surface.
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(surface);
                        surfaceReady = true;
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // Returning true lets TextureView release the SurfaceTexture; releaseVideo
                    // frees the Surface built on it.
                    releaseVideo();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });

            mediaPlayer.setOnPreparedListener(new PreparedListener(3, this));
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            TapADLogger.e("AppIconView: Failed to load video: " + url, e);
            releaseVideo();
        } catch (Exception e) {
            TapADLogger.e("AppIconView: Unexpected error loading video", e);
            releaseVideo();
        }
    }

    /**
     * Marks surfaceReady even if the surface callback has not fired, makes the TextureView visible
     * over the image, starts the field mediaPlayer and posts restartTask 8 s later.
     */
    private void startPlayer(MediaPlayer mp) {
        // Check if view is still attached before starting playback
        if (!isAttachedToWindow()) {
            return;
        }

        surfaceReady = true;

        if (textureView != null) {
            textureView.setVisibility(VISIBLE);
        }

        if (mediaPlayer != null) {
            mediaPlayer.start();
            playing = true;
        }

        // Schedule the next task only if still attached
        if (isAttachedToWindow() && handler != null && restartTask != null) {
            handler.postDelayed(restartTask, RESTART_INTERVAL);
        }
    }

    /**
     * Any player error drops video until a new URL is prepared; returning false leaves the error
     * unhandled, as described for runHandleMediaError.
     */
    private boolean handleMediaError(MediaPlayer mp, int what, int extra) {
        TapADLogger.e("AppIconView: MediaPlayer error: " + what + ", " + extra);
        releaseVideo();
        return false;
    }

    /**
     * Skips the load when the hosting Activity is destroyed or finishing, because Glide refuses to
     * start a load for a destroyed Activity; if no Activity is found, the load still goes ahead.
     */
    public final void loadImage(String url) {
        Activity activity = ContextUtil.getActivity(getContext());
        if (activity != null) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        request.listener(new ImageTransitionListener());
        request.into(imageView);
    }
}
