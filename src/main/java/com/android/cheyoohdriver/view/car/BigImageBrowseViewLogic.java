/*
 * Builds a full-size image page around a gesture-zoomable image view with a progress indicator on
 * top, for one image URL. Callers construct it, attach the view from getView, and call
 * loadAndShowImage; the first call starts a Universal Image Loader request. The loading listener
 * swaps the progress and image views as the load starts and completes, and the progress listener
 * feeds it a percentage. A failed load turns the progress view into a tap-to-retry control. A
 * loaded bitmap is also written as a PNG into the cache directory on its own thread.
 */
package com.android.cheyoohdriver.view.car;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.cheyoohdriver.utils.Config;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.android.cheyoohdriver.view.ProgressImageView;
import com.android.cheyoohdriver.view.scaleimageview.DragToBoundaryListener;
import com.android.cheyoohdriver.view.scaleimageview.GestureImageView;
import com.ggeye.siiyti.api.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BigImageBrowseViewLogic
{

    private GestureImageView                 mImageView;
    private ProgressImageView                mProgressImageView;

    private String                           mBigImageUrl;
    private View                             mView;
    /**
     * Set as soon as a load is requested, not when it succeeds, so later loadAndShowImage calls do
     * nothing even after a failure; the failure click listener is then the only way to reload.
     */
    private boolean                          mIsLoaded =false;

    public BigImageBrowseViewLogic(Context context, String bigImageUrl)
    {
        this.mBigImageUrl = bigImageUrl;
        init(context);
    }

    private void init(Context context)
    {
        // Inflated with no parent, so nothing is attached here; the caller must add the view
        // returned by getView to its own container.
        mView =LayoutInflater.from(context).inflate(R.layout.big_image_browse_layout, null);
        mImageView =(GestureImageView)mView.findViewById(R.id.big_image_browse_gestureimageview);
        mProgressImageView =(ProgressImageView)mView.findViewById(R.id.big_image_browse_progress_view);
    }

    public View getView()
    {
        return mView;
    }

    public void setGestureImageViewClickListener(OnClickListener clickListener)
    {
        mImageView.setOnClickListener(clickListener);
    }

    public void setDragToBoundaryListener(DragToBoundaryListener dragToBoundaryListener)
    {
        mImageView.setDragToBoundaryListener(dragToBoundaryListener);
    }

    /**
     * Both drag queries are answered from the gesture view's current state, so they change as the
     * user zooms or pans.
     */
    public boolean isCanDragX()
    {
        return mImageView.isCanDragX();
    }
    
    public boolean isCanDragY() {
     return mImageView.isCanDragY();
    }
    /**
     * A null or empty URL starts no load and leaves mIsLoaded false, so every later call checks
     * the URL again.
     */
    public void loadAndShowImage()
    {
        if (!mIsLoaded)
        {
            reloadImageView();
        }
    }
    
    public String getBigImageUrl()
    {
        return mBigImageUrl;
    }

    private void reloadImageView()
    {
        if (!TextUtils.isEmpty(mBigImageUrl))
        {
            // A new loading listener and progress listener are created for each request, with a
            // placeholder drawable shown until the bitmap arrives.
            ImageLoader.getInstance().displayImage(mBigImageUrl, mImageView,
                    DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_image_rectangle_small), new ImageLoadingListener(),
                    new ImageProgressListener());
            mIsLoaded =true;
        }
    }


    /**
     * Runs on its own thread for each completed load. Failures are only printed, so a missing
     * cache file never reaches the caller.
     */
    class SaveBitmap implements Runnable
    {
        Bitmap bitmap =null;

        public SaveBitmap(Bitmap bm)
        {
            bitmap =bm;
        }

        @Override
        public void run()
        {
            File file =new File(Config.CACHE_DIR);
            if (!file.exists())
            {
                // mkdir creates only the last directory level, so the parent of CACHE_DIR must
                // already exist.
                file.mkdir();
            }
            // The file name is the decimal hashCode of the URL, which can be negative, giving a
            // name such as "-1234567"; two URLs with equal hash codes share one file.
            file =new File(Config.CACHE_DIR +File.separator +mBigImageUrl.hashCode());
            if (file.exists())
            {
                file.delete();
            }
            BufferedOutputStream bos =null;
            try
            {
                bos =new BufferedOutputStream(new FileOutputStream(file));
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(CompressFormat.PNG, 100, bos);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // bos stays null when opening the file threw, and then there is nothing to flush
                // or close.
                if (bos != null)
                {
                    try
                    {
                        bos.flush();
                        bos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
    
    private class ImageProgressListener implements ImageLoadingProgressListener
    {

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total)
        {
            // The float cast keeps the division from truncating to zero: current 512 of total 2048
            // gives 0.25 * 100 = 25 percent.
            int percent =(int)(((float)current / total) * 100);
            mProgressImageView.setProgress(percent);
        }
    }

    private class ImageLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener
    {

        @Override
        public void onLoadingCancelled(String imageUri, View view)
        {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
        {
           new Thread(new SaveBitmap(bitmap)).start();
           // The progress view is hidden and the image shown, which undoes the swap made in
           // onLoadingStarted.
           mProgressImageView.setVisibility(View.GONE);
           mImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
            // The error state and its click listener stay until the user taps, and no automatic
            // retry is made.
            mProgressImageView.showError(true);
            mProgressImageView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The listener is removed before the reload, so taps made while the new
                    // request runs cannot start further requests; showError(false) clears the
                    // error look first.
                    mProgressImageView.setOnClickListener(null);
                    mProgressImageView.showError(false);
                    ImageLoader.getInstance().displayImage(mBigImageUrl, mImageView,
                            DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.default_image_rectangle_small), new ImageLoadingListener(),
                            new ImageProgressListener());
                }
            });
        }

        @Override
        public void onLoadingStarted(String imageUri, View view)
        {
            // Hides the image while loading so that only the progress indicator is visible until
            // onLoadingComplete reverses this.
            mProgressImageView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        }
    }
}
