/*
 * Shows an ad's app icon in a rounded or circular frame and, when autoplay is on, puts a looping
 * video over it. The video is downloaded into a shared cache directory and played through
 * MediaPlayer on a TextureView. bind picks the clip shape, starts the download unless the task
 * already reports status 2, and loads the icon with Glide. VideoDownloadListener later calls
 * setupPlayer with the cached file, and onPrepared reveals the video and starts the repeating play
 * check. pauseByUser, resumePlayback and onProgressUpdate share the userInteracting flag that
 * gates those checks. releaseResources runs on detach and nulls mainHandler, after which
 * resumePlayback and onProgressUpdate post nothing.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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

import com.tapsdk.tapad.AdTask;
import com.tapsdk.tapad.AvatarProgressRunnable;
import com.tapsdk.tapad.DensityUtil;
import com.tapsdk.tapad.DownloadCallbackRegistry;
import com.tapsdk.tapad.DownloadManager;
import com.tapsdk.tapad.DownloadRequest;
import com.tapsdk.tapad.DownloadState;
import com.tapsdk.tapad.HashUtils;
import com.tapsdk.tapad.MainExecutor;
import com.tapsdk.tapad.OutlineClipper;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RoundedClipHelper;
import com.tapsdk.tapad.RoundedViewHelper;
import com.tapsdk.tapad.UrlUtils;
import com.tapsdk.tapad.internal.ui.views.banner.CircularProgressView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 加载头像图片，MediaPlayer 播放视频
 */
public class AvatarSurfaceView extends FrameLayout {
    /**
     * Created for each cached video in setupPlayer and released and nulled in releaseResources;
     * the playback methods check it for null before use.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Download key, "avatar_video_" plus the URL hash; bind sets it only when a cache directory
     * exists, and startDownload does nothing while it is null.
     */
    public String videoKey = null;
    public String videoUrl = null;
    /**
     * Static, so the directory resolved by the first bind is shared by every instance; it stays
     * empty when neither the external cache nor the external files directory is available, and
     * then no video is fetched.
     */
    public static String cacheDirectory;
    /**
     * Set once the TextureView's surface is attached to the player; together with prepared it must
     * be true before the check tasks, pauseByUser or resumePlayback touch the player.
     */
    public volatile boolean surfaceReady = false;
    public volatile boolean prepared = false;
    /**
     * Glide target for the icon; it sits under the TextureView and is shown again on a player
     * error.
     */
    public ImageView coverImage;
    public TextureView textureView;
    public Surface surface;
    /**
     * Runs the play checks and the progress animation; releaseResources clears it and sets it to
     * null.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * While true, the periodic checks leave the player alone; pauseByUser and onProgressUpdate set
     * it, and resumePlayback clears it.
     */
    public volatile boolean userInteracting = false;

    /**
     * Draws the rounded or circular frame over the children in dispatchDraw, with the radius held
     * in pixels.
     */
    public RoundedClipHelper cornerHelper;
    public FrameLayout videoContainer;

    /**
     * Highest progress value drawn so far; progress is only allowed to grow unless a jump is
     * animated by AvatarProgressRunnable.
     */
    public volatile float lastProgress = 0f;
    /**
     * Copied from bind; resumePlayback restarts playback only while it is true.
     */
    public volatile boolean autoPlayEnabled = true;
    /**
     * Set while an AvatarProgressRunnable animation is pending, so further non-interactive updates are
     * dropped until it is cleared.
     */
    public final AtomicBoolean animating =
            new AtomicBoolean(false);

    /**
     * Registered under videoKey in startDownload, and unregistered in releaseResources or after a
     * final download event.
     */
    public VideoDownloadListener downloadListener;

    public CircularProgressView progressView;

    /**
     * The most recently scheduled animation, kept so that an interacting update can remove it from
     * mainHandler.
     */
    public AvatarProgressRunnable progressTask;

    public Runnable pauseCheckTask;
    public Runnable playCheckTask;

    /**
     * Reports the outcome of the icon load through ImageLoadListener; it says nothing about the
     * video.
     */
    public interface LoadCallback {
        void onAvatarLoaded();

        void onAvatarLoadFailed();
    }

    public AvatarSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AvatarSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public AvatarSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Builds the child stack in draw order: container, then cover, then TextureView, then progress
     * ring, so each later child draws above the earlier ones. It also reads the corner radius
     * attribute, defaulting to 20. The TextureView starts GONE and is shown only by onPrepared.
     */
    public final void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        cornerHelper = new RoundedClipHelper(0);

        // 初始容器 + 封面 + TextureView
        videoContainer = new FrameLayout(context);
        addView(videoContainer,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        initRunnables();

        coverImage = new ImageView(context);
        videoContainer.addView(coverImage,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        textureView = new TextureView(context);
        videoContainer.addView(textureView);
        textureView.setVisibility(View.GONE);

        progressView = new CircularProgressView(context);
        videoContainer.addView(progressView);
        progressView.setVisibility(GONE);

        TypedArray ta = getContext().obtainStyledAttributes(
                attrs, R.styleable.tapad_AvatarSurfaceView);
        try {
            int cornerRadius = ta.getInt(R.styleable.tapad_AvatarSurfaceView_tapad_corner_radius, 20);
            // The radius goes unchanged to the outline clip, and is converted from dp to pixels
            // for cornerHelper.
            RoundedViewHelper.clipToRoundRect(videoContainer, (float) cornerRadius);
            cornerHelper.cornerRadius = DensityUtil.dpToPx((float) cornerRadius);
            cornerHelper.circle = false;
        } finally {
            // Recycled in finally, so the TypedArray is returned even if clipping throws.
            ta.recycle();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (videoContainer != null && cornerHelper != null) {
            float left = videoContainer.getLeft();
            float top = videoContainer.getTop();
            float right = videoContainer.getRight();
            float bottom = videoContainer.getBottom();
            cornerHelper.draw(canvas, left, top, right, bottom);
        }
    }

    /**
     * Repeats init's attribute handling: clips the container, sets the drawn radius in pixels and
     * turns circle mode off.
     */
    public void setCornerRadius(int cornerRadius) {
        RoundedViewHelper.clipToRoundRect(videoContainer, (float) cornerRadius);
        cornerHelper.cornerRadius = DensityUtil.dpToPx((float) cornerRadius);
        cornerHelper.circle = false;

    }

    /**
     * Turning circle mode off applies an OutlineClipper with radius 0 rather than restoring the
     * earlier corner radius on the container.
     */
    public void setCircle(boolean isCircle) {
        if (isCircle) {
            RoundedViewHelper.clipToCircle(videoContainer);
            cornerHelper.circle = true;
        } else {
            new OutlineClipper(0.0F, false).apply(videoContainer);
            cornerHelper.circle = false;
        }
    }

    /**
     * With autoPlay false the download is skipped and only the icon is shown. Circle clipping is
     * applied when iconStyle is 1, or else when interactionType is 4; neither branch turns off a
     * circle set earlier.
     */
    public final void bind(Activity activity, AdInfo adInfo, LoadCallback loadCallback, boolean autoPlay) {
        autoPlayEnabled = autoPlay;
        if (adInfo.renderStyles != null && adInfo.renderStyles.iconStyle == 1) {
            RoundedViewHelper.clipToCircle(videoContainer);
            cornerHelper.circle = true;
        } else {
            if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 4) {
                RoundedViewHelper.clipToCircle(videoContainer);
                cornerHelper.circle = true;
            }
        }

        String imageUrl = "";
        String videoUrl = "";
        if (adInfo.appInfo != null) {
            if (adInfo.appInfo.appIcon != null
                    && adInfo.appInfo.appIcon.imageUrl != null
                    && adInfo.appInfo.appIcon.imageUrl.length() > 0) {
                imageUrl = adInfo.appInfo.appIcon.imageUrl;
            }
            if (adInfo.appInfo.appVideo != null
                    && adInfo.appInfo.appVideo.videoUrl != null
                    && adInfo.appInfo.appVideo.videoUrl.length() > 0) {
                videoUrl = adInfo.appInfo.appVideo.videoUrl;
            }
            // The video path needs a non-empty valid URL and autoPlay; the cache directory is
            // resolved only while the static field is still empty.
            if (videoUrl != null && videoUrl.length() > 0
                    && UrlUtils.isValidUrl(videoUrl)
                    && autoPlay) {
                if (TextUtils.isEmpty(cacheDirectory)) {
                    Context context = getContext();
                    if (context != null) {
                        Context appContext = context.getApplicationContext();
                        try {
                            File externalCacheDir = appContext.getExternalCacheDir();
                            if (externalCacheDir != null) {
                                cacheDirectory = externalCacheDir.getAbsolutePath();
                            } else {
                                // 回退到外部文件目录
                                File externalFilesDir = appContext.getExternalFilesDir(null);
                                if (externalFilesDir != null) {
                                    cacheDirectory = externalFilesDir.getAbsolutePath();
                                }
                            }
                        } catch (Exception e) {
                            // A failure here is only logged; cacheDirectory stays empty and the
                            // download block below is skipped.
                            TapADLogger.e("AvatarSurfaceView: Failed to get external cache dir", e);
                        }
                    }
                }

                if (!TextUtils.isEmpty(cacheDirectory)) {
                    videoKey = "avatar_video_" + HashUtils.hash(videoUrl);
                    this.videoUrl = videoUrl;
                    DownloadManager dm = DownloadManager.getInstance(getContext());
                    // An active task with status 2, or a stored state with status 2, skips
                    // startDownload; any other status, or no record at all, starts one.
                    AdTask task = dm.activeTasks.get(videoKey);
                    if (task != null) {
                        if (task.status != 2) {
                            startDownload();
                        }
                    } else {
                        DownloadState state = dm.taskStates.get(videoKey);
                        if (state == null || state.getStatus() != 2) {
                            startDownload();
                        }
                    }
                }
            }
            if (imageUrl != null && imageUrl.length() > 0
                    && UrlUtils.isValidUrl(imageUrl)
                    && activity != null && !activity.isDestroyed()) {
                // Loads the same URL checked above; the activity must be alive because Glide.with
                // rejects a destroyed activity.
                RequestBuilder<Drawable> request = Glide.with(activity)
                        .load(adInfo.appInfo.appIcon.imageUrl);
                // The listener passes success or failure to loadCallback; no callback fires when
                // the URL is missing or the activity is gone.
                request.listener(new ImageLoadListener(loadCallback));
                request.into(coverImage);
            }
        }
    }

    /**
     * Builds a silent request without a notification that saves to cacheDirectory under the URL
     * hash plus ".mp4". It then registers a new VideoDownloadListener under videoKey and posts the
     * start to MainExecutor's handler. The listener is registered before the start is posted, so
     * events from the started download find it in place.
     */
    public final void startDownload() {
        if (videoKey == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        DownloadRequest.Builder builder = new DownloadRequest.Builder().addUrl(videoUrl);
        builder.fileName = HashUtils.hash(videoUrl) + ".mp4";
        builder.directory = cacheDirectory;
        builder.showNotification = false;
        builder.silent = true;
        if (builder.urls.isEmpty()) {
            throw new IllegalArgumentException("At least one URL is required");
        }
        DownloadRequest request = new DownloadRequest(builder);
        downloadListener = new VideoDownloadListener(this);

        DownloadCallbackRegistry.instance()
                .register(videoKey, downloadListener);

        File cacheDir = new File(cacheDirectory);

        MainExecutor.getInstance().handler
                .post(() -> submitDownload(context, request, cacheDir));
    }

    /**
     * Video size changes are ignored; the TextureView, added with FrameLayout's default
     * MATCH_PARENT params, keeps filling the container.
     */
    public static void ignoreMediaEvent(MediaPlayer mp, int w, int h) {
        // ignored
    }

    /**
     * Builds a looping player for the cached file and attaches the surface listener; onPrepared
     * starts the player once prepareAsync completes. An IOException from setDataSource is
     * swallowed, which leaves mediaPlayer created but unprepared and the cover in place.
     */
    public final void setupPlayer(Uri uri) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();

            mediaPlayer.setOnErrorListener(this::onMediaError);
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(getContext().getApplicationContext(), uri);

            TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(
                        SurfaceTexture surfaceTexture,
                        int width,
                        int height
                ) {
                    // Any older Surface wrapper is released before the new texture is wrapped, so
                    // at most one is held.
                    if (surface != null) {
                        surface.release();
                    }
                    surface = new Surface(surfaceTexture);
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(surface);
                        // surfaceReady is set only when a player exists to receive the surface.
                        surfaceReady = true;
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(
                        SurfaceTexture surfaceTexture) {
                    // Pausing first stops the player drawing into a surface that is about to go
                    // away; errors from a player in the wrong state are ignored.
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                    } catch (Throwable ignore) {
                    }
                    if (surface != null) {
                        surface.release();
                        surface = null;
                    }
                    // Returning true leaves the SurfaceTexture for TextureView to release,
                    // because only our Surface wrapper is released here.
                    return true;
                }

                @Override
                public void onSurfaceTextureSizeChanged(
                        SurfaceTexture surfaceTexture,
                        int width,
                        int height
                ) {
                }

                @Override
                public void onSurfaceTextureUpdated(
                        SurfaceTexture surfaceTexture) {
                }

            };
            textureView.setSurfaceTextureListener(surfaceListener);

            // Keeps the icon visible while the player prepares; the TextureView, added after it,
            // covers it once shown.
            coverImage.setVisibility(View.VISIBLE);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.setOnVideoSizeChangedListener(AvatarSurfaceView::ignoreMediaEvent);
        } catch (IOException ignored) {
        }
    }

    /**
     * Releases the player, detaches the texture listener so no new surface is wrapped, releases
     * the Surface, unregisters and cancels the download, and finally drops every pending runnable.
     * A second call does nothing harmful because each step checks for null first.
     */
    public final void releaseResources() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (videoKey != null) {
            if (downloadListener != null) {
                DownloadCallbackRegistry
                        .instance()
                        .unregister(videoKey, downloadListener);
                downloadListener = null;
            }
            DownloadManager
                    .getInstance(getContext())
                    .cancel(videoKey);
            videoKey = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    /**
     * Releases the failing player, hides the video and shows the cover again; returning false
     * tells MediaPlayer that the error was not handled here.
     */
    private boolean onMediaError(MediaPlayer mp, int what, int extra) {
        TapADLogger.e("AvatarSurfaceView MediaPlayer error - what: " + what + ", extra: " + extra);

        if (mp != null) {
            mp.release();
            if (textureView != null) {
                textureView.setVisibility(View.GONE);
            }
        }

        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }

        return false;
    }

    /**
     * Runs on MainExecutor's handler and reads videoKey at that moment, not when the request was
     * built.
     */
    private void submitDownload(Context ctx,
                                DownloadRequest req,
                                File dir) {
        DownloadManager.getInstance(ctx)
                .start(videoKey, req, dir);
    }

    /**
     * Marks the player prepared, reveals the TextureView and starts playback at once, then
     * schedules the first play check 8000 ms later; from then on startVideo reposts itself every
     * 8000 ms.
     */
    private void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (textureView != null) {
            textureView.setVisibility(View.VISIBLE);
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        Handler handler = mainHandler;
        if (handler != null) {
            handler.postDelayed(playCheckTask, 8000);
        }
    }

    public final void initRunnables() {
        playCheckTask = new Runnable() {
            @Override
            public void run() {
                startVideo();
            }
        };

        pauseCheckTask = new Runnable() {
            @Override
            public void run() {
                pauseVideo();
            }
        };
    }

    /**
     * Restarts the player only when no user interaction is under way, the surface and player are
     * ready, and it is not already playing. In every case it reposts itself, so one chain keeps
     * checking until releaseResources removes it.
     */
    private void startVideo() {
        try {
            if (!userInteracting
                    && surfaceReady && prepared
                    && mediaPlayer != null
                    && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                }
            }
        } catch (Throwable e) {
            TapADLogger.e("AvatarSurfaceView Error starting video: " + e.getMessage());
        }

        mainHandler.postDelayed(playCheckTask, 8000);
    }

    /**
     * Mirror of startVideo: it pauses only when there is no interaction, the surface and player
     * are ready, and the player is playing.
     */
    private void pauseVideo() {
        try {
            if (!userInteracting
                    && surfaceReady && prepared
                    && mediaPlayer != null
                    && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                }
            }
        } catch (Throwable e) {
            TapADLogger.e("AvatarSurfaceView Error pausing video: " + e.getMessage());
        }
        // Reschedules itself every 1000 ms, so each post starts one more repeating chain.
        mainHandler.postDelayed(pauseCheckTask, 1000);
    }

    /**
     * Sets userInteracting before pausing, so the periodic checks do not restart playback until
     * resumePlayback clears the flag. An IllegalStateException from the player is ignored.
     */
    public final void pauseByUser() {
        userInteracting = true;
        if (mediaPlayer != null && surfaceReady && prepared) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Clears the interaction flag and, if autoplay is on and the player is ready but stopped, runs
     * a play check at once; if the player throws IllegalStateException, the check is retried after
     * 1000 ms instead.
     */
    public final void resumePlayback() {
        userInteracting = false;
        if (autoPlayEnabled && mainHandler != null
                && mediaPlayer != null && surfaceReady && prepared) {
            try {
                if (!mediaPlayer.isPlaying()) {
                    // The running check chain is replaced, so each resume keeps a single one.
                    mainHandler.removeCallbacks(playCheckTask);
                    mainHandler.post(playCheckTask);
                }
            } catch (IllegalStateException e) {
                mainHandler.removeCallbacks(playCheckTask);
                mainHandler.postDelayed(playCheckTask, 1000);
            }
        }
    }

    /**
     * Without interaction, a progress of exactly 0, or a rise of more than 0.3 over lastProgress,
     * is handed to AvatarProgressRunnable to animate. Smaller rises are applied directly and falls
     * are ignored. With interaction, a pending animation is cancelled and the ring shows the
     * larger of the old and new values.
     */
    public final void onProgressUpdate(
            int visibility,
            float progress,
            boolean interacting,
            int progressStyle) {
        // The visibility argument is applied first; when it hides the ring, only userInteracting
        // is updated.
        progressView.setVisibility(visibility);
        userInteracting = interacting;

        if (progressView.getVisibility() == VISIBLE) {
            float clamped = progress;
            if (clamped < 0f) {
                clamped = 0f;
            }
            if (clamped > 1f) {
                clamped = 1f;
            }

            // Maps 0..1 onto 0.25..1, so the ring never shows less than a quarter. For example,
            // with lastProgress 0.25, progress 0.5 gives 0.625, a jump of 0.375, so it animates,
            // while progress 0.1 gives 0.325 and is drawn at once.
            float realProgress = 0.25f + (0.75f * clamped);
            if (!interacting) {
                // While an animation is pending, non-interactive updates are dropped entirely.
                if (animating.get()) {
                    return;
                }

                // Tests the raw progress, so a negative value clamps to 0.25 but does not take
                // this path.
                if (Math.abs(progress - 0f) < 1e-6f) {
                    animating.set(true);
                    progressTask = new AvatarProgressRunnable(this, 0.25f, progressStyle);
                    if (mainHandler != null) {
                        mainHandler.post(progressTask);
                    }
                    return;
                } else {
                    if (realProgress > -1
                            && realProgress > lastProgress) {
                        if ((realProgress - lastProgress) > 0.3f) {
                            animating.set(true);
                            progressTask = new AvatarProgressRunnable(this, realProgress, progressStyle);
                            if (mainHandler != null) {
                                mainHandler.post(progressTask);
                            }
                            return;
                        } else {
                            if (realProgress > lastProgress) {
                                lastProgress = realProgress;
                            }
                        }
                    }
                }
            } else {
                if (animating.get()) {
                    if (progressTask != null) {
                        if (mainHandler != null) {
                            mainHandler.removeCallbacks(progressTask);
                        }
                    }
                    animating.set(false);
                }
                lastProgress = Math.max(lastProgress, realProgress);
            }
            // Reached by the interacting path and by small rises; a value that did not rise
            // redraws the current lastProgress.
            updateProgress(lastProgress, progressStyle);
        }
    }

    /**
     * Each style passes its own set of dp sizes converted to pixels: style 0 the largest, style 1
     * slightly smaller, and any other value a compact set. All three share the last size of 3 dp,
     * and userInteracting is passed along with them.
     */
    public final void updateProgress(float progress, int style) {
        switch (style) {
            case 0:
                progressView.setProgress(progress,
                        DensityUtil.dpToPx(28f),
                        DensityUtil.dpToPx(23f),
                        DensityUtil.dpToPx(6f),
                        DensityUtil.dpToPx(16f),
                        DensityUtil.dpToPx(4f),
                        userInteracting,
                        DensityUtil.dpToPx(3f)
                );
                break;
            case 1:
                progressView.setProgress(progress,
                        DensityUtil.dpToPx(25f),
                        DensityUtil.dpToPx(20f),
                        DensityUtil.dpToPx(6f),
                        DensityUtil.dpToPx(16f),
                        DensityUtil.dpToPx(4f),
                        userInteracting,
                        DensityUtil.dpToPx(3f)
                );
                break;
            default:
                progressView.setProgress(progress,
                        DensityUtil.dpToPx(15f),
                        DensityUtil.dpToPx(13f),
                        DensityUtil.dpToPx(3f),
                        DensityUtil.dpToPx(9f),
                        DensityUtil.dpToPx(2f),
                        userInteracting,
                        DensityUtil.dpToPx(3f)
                );
        }
    }
}
