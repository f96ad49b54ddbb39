/*
 * Loads images into ImageViews on a background AsyncTask. loadImage first checks the optional
 * ImageCache; on a miss it shows the loading bitmap wrapped in an AsyncDrawable that weakly points
 * to a new task, then starts that task. Through this drawable each view points to its newest task,
 * so a recycled view cancels an older task for different data, and a finishing task draws only if
 * its view still points to it. Subclasses supply processBitmap, which runs off the main thread;
 * setPauseWork holds tasks before they decode, and results are cached only after initImageCache.
 */
package com.welvibex.zelionfctimer.components.settings.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;

//Loads bitmaps into ImageViews off the main thread,
//with an optional memory cache and a fade-in effect
public abstract class ImageWorker {

    private Bitmap loadingImage;

    private boolean fadeIn = true;

    private ImageCache imageCache;

    private final Resources resources;

    private final Context context;

    private final int imageSize;


    /**
     * Shared by every task of this worker: tasks wait on it while pauseWork is true, and
     * setPauseWork(false) wakes them.
     */
    private final Object pauseLock = new Object();
    private boolean pauseWork = false;


    protected ImageWorker(Context context, int size){
        resources = context.getResources();
        imageSize = size;
        this.context = context;
    }

    /**
     * Picks a downscale factor from the bounds already read into options, and returns 1 when the
     * image fits within both limits.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if(height > maxHeight || width > maxWidth){
            int halfHeight = Math.round((float)height / (float) maxHeight);
            int halfWidth = Math.round((float)width / (float)maxWidth);

            // Taking the smaller ratio keeps both sides at or above the limits; for example,
            // 4000x3000 into 1000x1000 gives ratios 4 and 3, so the factor is 3.
            inSampleSize = (halfHeight < halfWidth) ? halfHeight : halfWidth;

            final float totalPixels = width * height;
            final float totalReqPixels = maxWidth * maxHeight *2;

            // In that example, 12,000,000 pixels divided by 9 is about 1,333,333, under the
            // 2,000,000 allowance, so 3 stays; a larger image raises the factor one step at a time
            // until it fits within twice the target area.
            while(totalPixels / (inSampleSize * inSampleSize) > totalReqPixels){
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor descriptor, int maxWidth, int maxHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height into options without allocating pixels; the
        // second pass decodes with the chosen factor.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(descriptor, null, options);

        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

        options.inJustDecodeBounds = false;
        return  BitmapFactory.decodeFileDescriptor(descriptor, null, options);
    }

    protected abstract Bitmap processBitmap(Object data);


    public int getImageSize() {
        return imageSize;
    }

    public void setLoadingImage(int resId){
        loadingImage = BitmapFactory.decodeResource(resources, resId);
    }


    private void setImageBitmapWithFade(ImageView imageView, Bitmap bitmap){
        if(fadeIn){
            final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)),
                    new BitmapDrawable(resources, bitmap)
            });

            // The current drawable, usually the loading image, becomes the background so it shows
            // through while the transparent layer fades into the bitmap over 200 ms.
            imageView.setBackgroundDrawable(imageView.getDrawable());
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else{
            imageView.setImageBitmap(bitmap);
        }
    }

    public void initImageCache(FragmentManager fragmentManager, float cacheSizePercent){
        imageCache = ImageCache.getInstance(fragmentManager, cacheSizePercent);
    }

    public void loadImage(Object data, ImageView imageView){
        if(data == null){
            // Replacing the drawable detaches any earlier task from this view, so that task will
            // not draw into it when it finishes.
            imageView.setImageBitmap(loadingImage);
            return;
        }

        Bitmap bitmap = null;

        if(imageCache != null){
            // The key is String.valueOf(data), the same key the task uses when storing, so a cache
            // hit needs the data's string form to be the same across requests.
            bitmap = imageCache.getBitmap(String.valueOf(data));
        }

        if(bitmap != null){
            imageView.setImageBitmap(bitmap);
        } else if(cancelPotentialWork(data, imageView)){
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingImage, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(data);
        }
    }

    public void setFadeIn(boolean fadeIn){
        this.fadeIn = fadeIn;
    }

    public void setPauseWork(boolean pause){
        synchronized (pauseLock){
            pauseWork = pause;
            // Only resuming wakes the waiting tasks; pausing affects tasks that reach the wait
            // afterwards, not ones already decoding.
            if(!pauseWork){
                pauseLock.notifyAll();
            }
        }
    }

    private static class AsyncDrawable extends BitmapDrawable{
        /**
         * A weak reference, so the drawable does not keep a finished or cancelled task in memory.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerReference;

        public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapWorkerTask workerTask) {
            super(resources, bitmap);
            bitmapWorkerReference = new WeakReference<>(workerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask(){
            return bitmapWorkerReference.get();
        }
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView){
        if(imageView != null){
            final Drawable drawable = imageView.getDrawable();
            if(drawable instanceof AsyncDrawable){
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    private static boolean cancelPotentialWork(Object data, ImageView imageView){
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if(bitmapWorkerTask != null){
            final Object bitmapData = bitmapWorkerTask.data;
            // Different data cancels the old task with interruption, while equal data keeps it
            // running.
            if(bitmapData == null || !bitmapData.equals(data)){
                bitmapWorkerTask.cancel(true);
            }
            else{
                return false;
            }
        }
        // True when no task is attached or the old one was cancelled, so a new task may start.
        return true;
    }

    private class BitmapWorkerTask extends AsyncTask{
        private Object data;
        private final WeakReference<ImageView> imageViewReference;

        public BitmapWorkerTask(ImageView imageView){
            imageViewReference = new WeakReference<>(imageView);
        }

        private ImageView getAttachedImageView(){
            final ImageView imageView = imageViewReference.get();
            // Returns the view only if its drawable still points to this task; a recycled view, or
            // one already garbage-collected, gives null.
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if(this == bitmapWorkerTask){
                return imageView;
            }

            return null;
        }

        protected Bitmap loadBitmap(Object... params){
            data = params[0];
            final String dataString = String.valueOf(data);
            Bitmap bitmap = null;

            synchronized (pauseLock){
                // cancel(true) interrupts the wait, and the empty catch lets the loop recheck
                // isCancelled and exit.
                while(pauseWork && !isCancelled()){
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            // Decoding is skipped if the task was cancelled or its view has moved on, so the
            // result stays null.
            if(!isCancelled() && getAttachedImageView() != null){
                bitmap = processBitmap(params[0]);
            }

            if(bitmap != null && imageCache != null){
                // The bitmap is stored even if the view has gone by now, so a later request for
                // the same data hits the cache.
                imageCache.putBitmap(dataString, bitmap);
            }
            return  bitmap;
        }

        protected void showBitmap (Bitmap bitmap){
            if(isCancelled()){
                // A cancelled task never draws, even if it produced a bitmap.
                bitmap = null;
            }

            final ImageView imageView = getAttachedImageView();
            if(bitmap != null && imageView != null){
                setImageBitmapWithFade(imageView, bitmap);
            }
        }

        protected void onCancelledCleanup(Bitmap bitmap){
            super.onCancelled(bitmap);

            // Wakes the other tasks waiting on the shared lock so each one rechecks its pause and
            // cancel state.
            synchronized (pauseLock){
                pauseLock.notifyAll();
            }
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap(params);
        }

        @Override
        protected void onCancelled(Object o) {
            onCancelledCleanup((Bitmap) o);
        }

        @Override
        protected void onPostExecute(Object o) {
            showBitmap((Bitmap) o);
        }
    }
}
