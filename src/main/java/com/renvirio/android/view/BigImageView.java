/*
 * Loads a local media file or a picture URL into an ImageView through Picasso, resized to the
 * view's own bounds. Each request is wrapped in a handler that keeps the model, the caller's
 * listener and whether the load has started or finished. The single shared Target reports results
 * to whichever handler is current. Loads wait until the view has a non-zero size, are cancelled on
 * detach and issued again on reattach or layout, and a new bitmap fades in unless it came from
 * Picasso's memory cache.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.util.AnimationUtils;

import java.io.File;

public class BigImageView extends ImageView {

    public interface Listener {
        void onSuccess(BigImageView imageView, Bitmap bitmap);

        void onError(BigImageView imageView);
    }

    private PicassoHandler mPicassoHandler;

    /**
     * Subclasses supply the Picasso request for their model type. Equality compares only the
     * concrete class and the wrapped model, so reloading the same model counts as a repeat of the
     * current request.
     */
    private abstract static class PicassoHandler<T> {
        /**
         * Set when a request is handed to Picasso. onDetachedFromWindow clears it again if the
         * load had not finished, so that attach or layout can retry it.
         */
        private boolean mIsStarted;

        private boolean mIsFinished;

        private boolean mDisplayPlaceholder = true;

        private final T mObject;

        private final Listener mCallback;

        PicassoHandler(T object, Listener callback) {
            mObject = object;
            mCallback = callback;
        }

        protected abstract RequestCreator buildCreator(T t, ImageView imageView);

        public final RequestCreator getRequestCreator(ImageView imageView) {
            return buildCreator(mObject, imageView);
        }

        void markAsStarted() {
            mIsStarted = true;
        }

        void markAsFinished() {
            mIsFinished = true;
        }

        boolean isStarted() {
            return mIsStarted;
        }

        boolean isFinished() {
            return mIsFinished;
        }

        int getPlaceholderDrawable() {
            return 0;
        }

        // 等上一条被释放
        // 保留当前显示
        public void setDisplayPlaceholder(boolean displayPlaceholder) {
            mDisplayPlaceholder = displayPlaceholder;
        }

        public boolean shouldDisplayPlaceholder() {
            return mDisplayPlaceholder;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PicassoHandler that = (PicassoHandler) o;

            return mObject.equals(that.mObject);
        }

        @Override
        public int hashCode() {
            return mObject != null ? mObject.hashCode() : 0;
        }

        public boolean centerCrop() {
            return true;
        }
    }

    private boolean mAutoFade = true;

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadMediaInfo(MediaInfo mediaInfo) {
        loadMediaInfo(mediaInfo, null);
    }

    public void loadMediaInfo(MediaInfo mediaInfo, Listener callback) {

        // mediaInfo must not be null. An empty path clears the view instead of loading.
        if (!TextUtils.isEmpty(mediaInfo.getPath())) {
            setPicassoHandler(new MediaImageHandler(mediaInfo, callback));
        } else {
            reset();
        }
    }

    public void loadPicInfo(PicInfo picInfo) {
        loadPicInfo(picInfo, null);
    }

    public void loadPicInfo(PicInfo picInfo, Listener callback) {
        if (picInfo != null && !TextUtils.isEmpty(picInfo.getPic())) {
            setPicassoHandler(new PicImageHandler(picInfo, callback));
        } else {
            reset();
        }
    }

    public void setAutoFade(boolean fade) {
        mAutoFade = fade;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // changed is true when the bounds move or resize, which includes the first layout that
        // gives the view a size. A load that has already started is not issued again here.
        if (changed && canLoadImage()) {

            if (mPicassoHandler != null && !mPicassoHandler.isStarted()) {
                loadUrlImmediate();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Issues again a load that a detach cancelled.
        if (mPicassoHandler != null && !mPicassoHandler.isStarted() && canLoadImage()) {
            loadUrlImmediate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Stops a pending load from writing into a view that is no longer attached; an unfinished
        // one starts again at the next attach.
        Picasso.with(getContext()).cancelRequest(mPicassoTarget);
        // Only an unfinished request is marked as not started; a finished one stays done and is
        // not reloaded on reattach.
        if (mPicassoHandler != null && !mPicassoHandler.isFinished()) {
            mPicassoHandler.mIsStarted = false;
        }

        super.onDetachedFromWindow();
    }

    private boolean canLoadImage() {
        return getWidth() != 0 && getHeight() != 0;
    }

    private void loadUrlImmediate() {

        // Marked before the request is built so that onLayout and onAttachedToWindow do not issue
        // it a second time.
        mPicassoHandler.markAsStarted();

        RequestCreator request = mPicassoHandler.getRequestCreator(this);

        if (mPicassoHandler.getPlaceholderDrawable() != 0) {
            request = request.placeholder(mPicassoHandler.getPlaceholderDrawable());
        }

        // Both handlers here return false, so images are scaled to fit inside the view; for
        // example, a 2000x1000 bitmap in a 500x500 view becomes 500x250.
        if (mPicassoHandler.centerCrop()) {
            request = request.resize(getWidth(), getHeight()).centerCrop();
        } else {
            request = request.resize(getWidth(), getHeight()).centerInside();
        }

        // The Target is a final field, so it stays reachable while Picasso holds it, and the same
        // instance can be passed to cancelRequest.
        request.into(mPicassoTarget);
    }

    private void reset() {
        // 取消上一条
        setPicassoHandler(null);

        setImageDrawable(null);
    }

    private void setPicassoHandler(PicassoHandler handler) {

        // 取消上一条
        if (mPicassoHandler != null && mPicassoHandler.isStarted() && !mPicassoHandler.isFinished()) {
            Picasso.with(getContext()).cancelRequest(mPicassoTarget);
        }

        // 相同URL务必等上一条被释放
        // 防止被取消
        if (handler != null && handler.equals(mPicassoHandler)) {
            // When the new handler wraps the same model as the current one, the image already
            // shown is kept during the reload instead of being replaced by the drawable passed to
            // onPrepareLoad.
            handler.setDisplayPlaceholder(false);
        }

        // 赋值给当前
        mPicassoHandler = handler;

        // Without a size yet, the handler only waits; onLayout or onAttachedToWindow starts it
        // later.
        if (handler != null && canLoadImage()) {
            loadUrlImmediate();
        }
    }

    private class MediaImageHandler extends PicassoHandler<MediaInfo> {

        MediaImageHandler(MediaInfo mediaInfo, Listener callback) {
            super(mediaInfo, callback);
        }

        @Override
        protected RequestCreator buildCreator(MediaInfo mediaInfo, ImageView imageView) {
            return Picasso.with(BigImageView.this.getContext()).load(new File(mediaInfo.getPath()));
        }

        @Override
        public boolean centerCrop() {
            return false;
        }
    }

    private class PicImageHandler extends PicassoHandler<PicInfo> {

        PicImageHandler(PicInfo picInfo, Listener callback) {
            super(picInfo, callback);
        }

        @Override
        protected RequestCreator buildCreator(PicInfo picInfo, ImageView imageView) {
            return Picasso.with(BigImageView.this.getContext()).load(picInfo.getPic());
        }

        @Override
        public boolean centerCrop() {
            return false;
        }
    }

    private final Target mPicassoTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

            // The bitmap is applied before the listener runs, so onSuccess sees the view already
            // showing it.
            BigImageView.this.setImageBitmapFromNetwork(bitmap, loadedFrom);

            if (mPicassoHandler != null) {

                if (mPicassoHandler.mCallback != null) {
                    mPicassoHandler.mCallback.onSuccess(BigImageView.this, bitmap);
                }

                // Once marked finished, the handler is not reset by a later detach and is not
                // cancelled by a later setPicassoHandler.
                mPicassoHandler.markAsFinished();
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

            if (mPicassoHandler != null) {

                if (mPicassoHandler.mCallback != null) {
                    mPicassoHandler.mCallback.onError(BigImageView.this);
                }

                // A failure also counts as finished, so the failed load is not retried on
                // reattach.
                mPicassoHandler.markAsFinished();
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

            // 默认显示holder图片
            if (mPicassoHandler == null || mPicassoHandler.shouldDisplayPlaceholder()) {
                // Replaces the current image with whatever drawable Picasso passes, unless the
                // handler asked to keep the current display.
                BigImageView.this.setImageDrawableImpl(drawable);
            }
        }
    };

    void setImageBitmapFromNetwork(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

        // Images from Picasso's memory cache are shown at once; disk or network loads fade in only
        // when auto fade is on.
        boolean shouldAutoFade = mAutoFade && loadedFrom != Picasso.LoadedFrom.MEMORY;

        Drawable existingDrawable = getDrawable();
        if (shouldAutoFade) {
            // Do we have an existing drawable to transition from?
            if (existingDrawable != null && mPicassoHandler.getPlaceholderDrawable() == 0) {

                AnimationUtils.startCrossFade(this, existingDrawable, new BitmapDrawable(
                        getResources(), bitmap));
            } else {
                setVisibility(INVISIBLE);
                setImageBitmapImpl(bitmap);
                AnimationUtils.Fade.show(this);
            }
        } else {
            setImageBitmapImpl(bitmap);
        }
    }

    void setImageBitmapImpl(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    void setImageDrawableImpl(Drawable drawable) {
        setImageDrawable(drawable);
    }

    void setImageResourceImpl(int resId) {
        setImageResource(resId);
    }
}
