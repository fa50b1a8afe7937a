/*
 * Shows an animated composition inside an ImageView by installing one LottieAnimationDrawable at
 * construction and swapping compositions into it. Each setAnimationFrom* method first clears the
 * current animation, then builds a LottieTask: asset and JSON text are read and patched by
 * fixJsonKeyframes through TaskExecutor.execute, URL content arrives through UrlLoadListener, and
 * raw resources go straight to the factory. Results come back via TaskExecutor.executeOnMain and
 * pass through setCompositionTask, whose success listener installs the composition and starts
 * playback when autoPlay or shouldPlay is set and the view is attached. loadGeneration and
 * released are shared state that load steps check before touching the view, so a stale or
 * post-release result is dropped. Window attach and detach start and stop the animator, and onDraw
 * recomputes the scale when an auto-fill mode is on.
 */
package com.tapsdk.tapad.internal.ui.lottie;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tapsdk.tapad.AssetCompositionCallable;
import com.tapsdk.tapad.JsonCompositionCallable;
import com.tapsdk.tapad.LottieAnimationDrawable;
import com.tapsdk.tapad.LottieComposition;
import com.tapsdk.tapad.LottieCompositionFactory;
import com.tapsdk.tapad.LottieTask;
import com.tapsdk.tapad.CompositionListener;
import com.tapsdk.tapad.NetworkFetcher;
import com.tapsdk.tapad.RawCompositionCallable;
import com.tapsdk.tapad.TaskExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringConcat;

public class DirichletLottieView extends ImageView {
    public final LottieAnimationDrawable animationDrawable = new LottieAnimationDrawable();
    /**
     * Last scale computed by onDraw for an auto-fill mode; setScale writes the drawable directly
     * and leaves this field alone.
     */
    public volatile float scale = 1.0f;
    /**
     * View size the scale was last computed for; resetting these to 0 forces onDraw to recompute,
     * because onDraw only proceeds for sizes above 0, which can never equal the reset value.
     */
    public volatile int lastHeight = 0;
    public volatile int lastWidth = 0;
    public volatile LottieTask<LottieComposition> compositionTask;
    public volatile CompositionListener<LottieComposition> successListener;
    public volatile CompositionListener<Throwable> failureListener;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; playback is only started while
     * attached, otherwise it waits in shouldPlay.
     */
    public volatile boolean attached = false;
    /**
     * Records that playback is wanted once both a composition and a window are present; cleared by
     * clearLottieAnimation and by load errors.
     */
    public volatile boolean shouldPlay = false;
    public volatile boolean autoPlay = false;
    public volatile boolean autoScaleToFill = false;
    public volatile boolean autoScaleToFillHeight = false;
    public volatile boolean autoScaleToFillWidth = false;
    public volatile boolean loop = false;
    /**
     * Once true, load steps and result callbacks return early without touching the drawable.
     */
    public volatile boolean released = false;
    /**
     * Counts clearLottieAnimation calls. A background load started before the latest call is
     * dropped when it finishes.
     */
    public volatile int loadGeneration = 0;
    /**
     * At most one end callback is registered on the animator at a time; replacing or clearing it
     * first removes the previous one from animator.listeners.
     */
    public volatile AnimationEndCallback animationEndCallback;

    public interface AnimationEndListener {
    }

    public DirichletLottieView(Context context) {
        super(context);
        setupView();
    }

    public DirichletLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public DirichletLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    /**
     * Installs the drawable that the view keeps; the loads in this class only change its
     * composition, not the drawable itself.
     */
    public final void setupView() {
        setScaleType(ScaleType.FIT_CENTER);
        setImageDrawable(animationDrawable);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The three auto-fill modes are exclusive: setting any of them, true or false, clears the
     * other two. Zeroing lastWidth and lastHeight and invalidating makes the next onDraw recompute
     * the scale even when the view size has not changed.
     */
    public void setAutoScaleToFill(boolean autoScaleToFill) {
        this.autoScaleToFill = autoScaleToFill;
        this.autoScaleToFillHeight = false;
        this.autoScaleToFillWidth = false;
        lastWidth = 0;
        lastHeight = 0;
        invalidate();
    }

    /**
     * Fits by height alone: onDraw sets scale to view height over composition height, e.g. 300 /
     * 150 gives 2.0 whatever the width.
     */
    public void setAutoScaleToFillHeight(boolean autoScaleToFillHeight) {
        this.autoScaleToFillHeight = autoScaleToFillHeight;
        this.autoScaleToFill = false;
        this.autoScaleToFillWidth = false;
        lastWidth = 0;
        lastHeight = 0;
        invalidate();
    }

    /**
     * Fits by width alone: e.g. a 400 wide view and a 100 wide composition give scale 4.0 whatever
     * the height.
     */
    public void setAutoScaleToFillWidth(boolean autoScaleToFillWidth) {
        this.autoScaleToFillWidth = autoScaleToFillWidth;
        this.autoScaleToFill = false;
        this.autoScaleToFillHeight = false;
        lastWidth = 0;
        lastHeight = 0;
        invalidate();
    }

    /**
     * A repeat count of -1 repeats without end and 0 plays once. Changing loop also drops any end
     * callback set through setOnAnimationEnd, so an end action has to be set again after setLoop
     * to stay active.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        if (this.loop) {
            animationDrawable.animator.setRepeatCount(-1);
        } else {
            animationDrawable.animator.setRepeatCount(0);
        }
        if (animationEndCallback != null) {
            animationDrawable.animator.listeners.remove(animationEndCallback);
            animationEndCallback = null;
        }
    }

    public void setSpeed(float speed) {
        animationDrawable.animator.speed = speed;
    }

    /**
     * Ignored only while autoScaleToFill is on; in the height or width fill modes the value sticks
     * until the next view size change, when onDraw overwrites it.
     */
    public void setScale(float scaleFactor) {
        if (!autoScaleToFill) {
            animationDrawable.scale = scaleFactor;
            animationDrawable.updateBounds();
        }
    }

    /**
     * Empty names are ignored and the current animation stays. clearLottieAnimation runs first so
     * neither the old task nor an earlier unfinished load can deliver a composition afterwards. The
     * application context is captured for the background load.
     */
    public void setAnimationFromAsset(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        clearLottieAnimation();
        final Context context = getContext().getApplicationContext();
        // Read after clearLottieAnimation has bumped loadGeneration, so this load carries the
        // newest number and any earlier load is now stale.
        final int generation = loadGeneration;
        TaskExecutor.execute(() -> loadFromAssets(context, fileName, generation));
    }

    public void setAnimationFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        clearLottieAnimation();
        final int generation = loadGeneration;
        TaskExecutor.execute(() -> loadFromJson(json, generation));
    }

    /**
     * The fetched content comes back through UrlLoadListener, which patches the JSON and hands the
     * task to setCompositionTask on the main thread.
     */
    public void setAnimationFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        clearLottieAnimation();
        NetworkFetcher.getInstance().fetch(url, new UrlLoadListener(this, url));
    }

    /**
     * Resource id 0 is never a valid Android resource, so it is treated as no animation. Unlike
     * the other sources, the task is built and attached on the calling thread, keyed by a string
     * StringConcat builds from rawId and "rawRes_".
     */
    public void setAnimationFromRaw(int rawId) {
        if (rawId == 0) {
            return;
        }
        clearLottieAnimation();
        Context context = getContext();
        Context applicationContext = context.getApplicationContext();
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromCallable(
                StringConcat.concat(rawId, "rawRes_"), new RawCompositionCallable(applicationContext, rawId));
        setCompositionTask(task);
    }

    /**
     * Runs through TaskExecutor.execute; reads the whole asset as UTF-8 and joins its lines with
     * no separator.
     */
    private void loadFromAssets(Context context, String fileName, int generation) {
        if (released) {
            return;
        }
        String assetJson = null;
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            assetJson = sb.toString();
        } catch (IOException ignored) {
            assetJson = null;
        }
        LottieTask<LottieComposition> task;
        // If the asset cannot be read or is empty, AssetCompositionCallable is given the file name
        // to load by itself; otherwise the patched text is parsed, with the file name as the cache
        // key.
        if (TextUtils.isEmpty(assetJson)) {
            Context applicationContext = context.getApplicationContext();
            task = LottieCompositionFactory.fromCallable(fileName, new AssetCompositionCallable(applicationContext, fileName));
        } else {
            String fixedJson = assetJson;
            if (!TextUtils.isEmpty(fixedJson)) {
                // Text that does not parse as a JSON object is passed on unpatched.
                try {
                    JSONObject jsonObject = new JSONObject(fixedJson);
                    fixJsonKeyframes(jsonObject);
                    fixedJson = jsonObject.toString();
                } catch (JSONException ignored) {
                }
            }
            task = LottieCompositionFactory.fromCallable(fileName, new JsonCompositionCallable(fixedJson, fileName));
        }
        // The task is built here but attached on the main thread, where the released and
        // generation checks run again.
        TaskExecutor.executeOnMain(() -> addTaskWhenReady(task, generation));
    }

    /**
     * Inline JSON gets the same patch step as assets, off the main thread; text that fails to
     * parse goes on unpatched, and null is passed as both cache key and name.
     */
    private void loadFromJson(String json, int generation) {
        if (released) {
            return;
        }
        String fixedJson = json;
        if (!TextUtils.isEmpty(fixedJson)) {
            try {
                JSONObject jsonObject = new JSONObject(fixedJson);
                fixJsonKeyframes(jsonObject);
                fixedJson = jsonObject.toString();
            } catch (JSONException ignored) {
            }
        }
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromCallable(null, new JsonCompositionCallable(fixedJson, null));
        TaskExecutor.executeOnMain(() -> setTaskWhenReady(task, generation));
    }

    /**
     * Released is checked again because release can happen between the background post and this
     * main-thread run. A load overtaken by a newer animation is dropped.
     */
    private void addTaskWhenReady(LottieTask<LottieComposition> task, int generation) {
        if (released || generation != loadGeneration) {
            return;
        }
        setCompositionTask(task);
    }

    /**
     * Same checks as addTaskWhenReady, used for inline JSON loads.
     */
    private void setTaskWhenReady(LottieTask<LottieComposition> task, int generation) {
        if (released || generation != loadGeneration) {
            return;
        }
        setCompositionTask(task);
    }

    /**
     * Listeners of any previous task are not removed here. The setAnimation* entry points call
     * clearLottieAnimation before loading.
     */
    public final void setCompositionTask(LottieTask<LottieComposition> task) {
        // A null task is ignored; the caller has already cleared the previous animation by then.
        if (task == null) {
            return;
        }
        compositionTask = task;
        // New listener instances are kept in fields so clearLottieAnimation can later remove
        // exactly these from the task.
        successListener = composition -> onCompositionLoaded(composition);
        failureListener = error -> onLoadError(error);
        CompositionListener<LottieComposition> listener = successListener;
        // Deliver an already available result right away, then keep listening.
        synchronized (task) {
            if (task.result != null && task.result.value != null) {
                // Runs onCompositionLoaded synchronously, on the calling thread, while the task's
                // lock is held.
                listener.onResult(task.result.value);
            }
            task.successListeners.add(listener);
            task.startObserverIfNeeded();
        }
        task.addFailureListener(failureListener);
    }

    /**
     * If the drawable rejects the composition (setComposition returns false) nothing else changes.
     * Otherwise the cached size is reset so onDraw recomputes the fill scale for the new
     * composition bounds.
     */
    private void onCompositionLoaded(LottieComposition composition) {
        if (released) {
            return;
        }
        if (!animationDrawable.setComposition(composition)) {
            return;
        }
        lastWidth = 0;
        lastHeight = 0;
        invalidate();
        // autoPlay is turned into shouldPlay, so a view that is not yet attached starts playing
        // when onAttachedToWindow runs.
        if (autoPlay || shouldPlay) {
            shouldPlay = true;
            if (attached) {
                animationDrawable.playAnimation();
            }
        }
    }

    /**
     * Only clears shouldPlay; the failed task stays in compositionTask until the next
     * clearLottieAnimation.
     */
    private void onLoadError(Throwable error) {
        if (released) {
            return;
        }
        if (error != null) {
            error.getMessage();
        }
        shouldPlay = false;
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        if (animationEndCallback != null) {
            animationDrawable.animator.listeners.remove(animationEndCallback);
            animationEndCallback = null;
        }
    }

    /**
     * Replaces the single end callback: the old one is removed from the animator's listeners
     * before a new AnimationEndCallback wrapping action is added. Passing null only removes the
     * old one.
     */
    public void setOnAnimationEnd(Runnable action) {
        if (animationEndCallback != null) {
            animationDrawable.animator.listeners.remove(animationEndCallback);
        }
        if (action == null) {
            return;
        }
        animationEndCallback = new AnimationEndCallback(action);
        animationDrawable.animator.listeners.add(animationEndCallback);
    }

    public void setProgress(float progress) {
        animationDrawable.setProgress(progress);
    }

    public float getProgress() {
        return animationDrawable.animator.getProgress();
    }

    /**
     * Ignored while loop is on, so the -1 set by setLoop stays; with loop off the count goes to
     * the animator unchanged.
     */
    public void setRepeatCount(int count) {
        if (!loop) {
            animationDrawable.animator.setRepeatCount(count);
        }
    }

    /**
     * Detaches from the current task, drops the end callback, cancels the animator and removes the
     * composition. After this no earlier load can show or start playing. View's own clearAnimation
     * is left to clear view animations.
     */
    public final void clearLottieAnimation() {
        // Incrementing first makes every load that captured the old value stale, including ones
        // whose task has not been built yet.
        loadGeneration++;
        shouldPlay = false;
        if (compositionTask != null) {
            if (successListener != null) {
                LottieTask<LottieComposition> task = compositionTask;
                CompositionListener<LottieComposition> listener = successListener;
                // Locks the task as setCompositionTask does, so removing the listener cannot
                // interleave with its registration there.
                synchronized (task) {
                    task.successListeners.remove(listener);
                    task.stopObserverIfNeeded();
                }
            }
            if (failureListener != null) {
                compositionTask.removeFailureListener(failureListener);
            }
            compositionTask = null;
        }
        if (animationEndCallback != null) {
            animationDrawable.animator.listeners.remove(animationEndCallback);
            animationEndCallback = null;
        }
        animationDrawable.pendingTasks.clear();
        animationDrawable.animator.cancel();
        animationDrawable.clearComposition();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Resumes playback that waited for a window, but only when a composition is already set;
        // otherwise onCompositionLoaded starts it later.
        if (shouldPlay && animationDrawable.composition != null) {
            animationDrawable.playAnimation();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Stops frame callbacks and drops pending drawable tasks but keeps shouldPlay and the
        // composition, so the next attach calls playAnimation again.
        animationDrawable.pendingTasks.clear();
        animationDrawable.animator.stopFrameCallback(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Recomputes only when an auto-fill mode is on, a composition exists, the view has a
        // positive size and that size differs from lastWidth/lastHeight. The size is cached before
        // the composition bounds are checked, so a composition with zero width or height leaves
        // the scale unchanged until the next reset.
        if (autoScaleToFill || autoScaleToFillHeight || autoScaleToFillWidth) {
            LottieComposition composition = animationDrawable.composition;
            if (composition != null) {
                int width = getWidth();
                int height = getHeight();
                if (width > 0 && height > 0 && (width != lastWidth || height != lastHeight)) {
                    lastWidth = width;
                    lastHeight = height;
                    float compWidth = composition.bounds.width();
                    float compHeight = composition.bounds.height();
                    if (compWidth > 0f && compHeight > 0f) {
                        if (autoScaleToFillHeight) {
                            scale = height / compHeight;
                        } else if (autoScaleToFillWidth) {
                            scale = width / compWidth;
                        } else {
                            ScaleType scaleType = getScaleType();
                            // CENTER_CROP covers the view: a 300x200 view and a 100x100
                            // composition give max(3, 2) = 3.
                            if (scaleType == ScaleType.CENTER_CROP) {
                                scale = Math.max(width / compWidth, height / compHeight);
                            } else if (scaleType == ScaleType.FIT_XY) {
                                float sx = width / compWidth;
                                float sy = height / compHeight;
                                scale = (float) Math.sqrt(sy * sx);
                            } else {
                                scale = Math.min(width / compWidth, height / compHeight);
                            }
                        }
                        animationDrawable.scale = scale;
                        animationDrawable.updateBounds();
                    }
                }
            }
        }
        // An exception thrown while drawing is swallowed; pending drawable tasks are dropped and
        // the animator is cancelled, which stops the animation.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.getMessage();
            animationDrawable.pendingTasks.clear();
            animationDrawable.animator.cancel();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces the next onDraw to recompute the fill scale for the new size.
        lastHeight = 0;
        lastWidth = 0;
        invalidate();
    }

    /**
     * Recursively fills in missing start ("s") or end ("e") values of keyframe arrays
     * ("k") from the neighbouring keyframes.
     */
    public static void fixJsonKeyframes(Object input) throws JSONException {
        if (input instanceof JSONObject) {
            JSONObject obj = (JSONObject) input;
            Object kValue = obj.opt("k");
            if (kValue instanceof JSONArray) {
                JSONArray kArray = (JSONArray) kValue;
                // Only a k array whose first element is an object is treated as a keyframe list;
                // other arrays are left alone here but are still walked by the recursion below.
                if (kArray.length() > 0 && kArray.optJSONObject(0) != null) {
                    for (int i = 0; i < kArray.length(); i++) {
                        JSONObject keyframe = kArray.optJSONObject(i);
                        if (keyframe != null) {
                            boolean hasS = keyframe.has("s");
                            boolean hasE = keyframe.has("e");
                            // Keyframes with neither s nor e are skipped, as are elements that are
                            // not objects.
                            if (hasS || hasE) {
                                Object sVal = null;
                                Object eVal = null;
                                // A missing s takes the nearest earlier keyframe's e, or its s if
                                // it has no e, and falls back to this keyframe's own e. Example:
                                // [{s:[0]},{e:[5]}] gives the second keyframe s = [0].
                                if (!hasS) {
                                    for (int j = i - 1; j >= 0; j--) {
                                        JSONObject prev = kArray.optJSONObject(j);
                                        if (prev != null) {
                                            if (prev.has("e")) {
                                                sVal = prev.get("e");
                                                break;
                                            } else if (prev.has("s")) {
                                                sVal = prev.get("s");
                                                break;
                                            }
                                        }
                                    }
                                    if (sVal == null && hasE) {
                                        sVal = keyframe.get("e");
                                    }
                                    // Objects and arrays are copied by serialising and parsing
                                    // again, so two keyframes never share one mutable JSON node.
                                    if (sVal != null) {
                                        if (sVal instanceof JSONObject) {
                                            sVal = new JSONObject(sVal.toString());
                                        } else if (sVal instanceof JSONArray) {
                                            sVal = new JSONArray(sVal.toString());
                                        }
                                        keyframe.put("s", sVal);
                                    }
                                }
                                // A missing e takes the nearest later keyframe's s, and falls back
                                // to this keyframe's own s, which may have been filled just above.
                                // Example: [{s:[0]},{s:[10]}] gives the first keyframe e = [10]
                                // and the last keyframe e = [10] from its own s.
                                if (!hasE) {
                                    for (int j = i + 1; j < kArray.length(); j++) {
                                        JSONObject next = kArray.optJSONObject(j);
                                        if (next != null && next.has("s")) {
                                            eVal = next.get("s");
                                            break;
                                        }
                                    }
                                    if (eVal == null && keyframe.has("s")) {
                                        eVal = keyframe.get("s");
                                    }
                                    if (eVal != null) {
                                        if (eVal instanceof JSONObject) {
                                            eVal = new JSONObject(eVal.toString());
                                        } else if (eVal instanceof JSONArray) {
                                            eVal = new JSONArray(eVal.toString());
                                        }
                                        keyframe.put("e", eVal);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Then recurses into every value, including the k array just handled, so objects
            // nested at any depth are patched.
            JSONArray keys = obj.names();
            if (keys != null) {
                for (int i = 0; i < keys.length(); i++) {
                    String key = keys.optString(i);
                    if (key != null && !key.isEmpty()) {
                        fixJsonKeyframes(obj.opt(key));
                    }
                }
            }
        } else if (input instanceof JSONArray) {
            JSONArray arr = (JSONArray) input;
            for (int i = 0; i < arr.length(); i++) {
                fixJsonKeyframes(arr.get(i));
            }
        }
    }
}
