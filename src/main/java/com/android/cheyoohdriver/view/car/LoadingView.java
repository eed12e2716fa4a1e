/*
 * Drives a wait overlay inside a view that the caller supplies: a looping two-circle pulse
 * animation while data loads, an empty state with text and icon, and an error state whose icon
 * retries through IReloadDataDelegate. Each circle alternates between an 800 ms shrink and an 800
 * ms grow, chained through end listeners on four reused Animation objects. startAnimation installs
 * those listeners and endAnimation removes them, so each show method restarts the pulse and each
 * hide or state change stops it.
 */
package com.android.cheyoohdriver.view.car;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyoohdriver.utils.NetTools;
import com.ggeye.siiyti.api.R;

public class LoadingView {
    private View mWaitView;

    private TextView mWaitTv;

    /**
     * The icon shown in the empty and error states; in the error state it is also the retry
     * button.
     */
    private ImageView imageView;
    
    /**
     * One shrink and one grow animation per circle. The same four objects are reused on every
     * start, so their listeners are shared state.
     */
    private Animation redBigAnimation,redSmallAnimation,blueBigAnimation,blueSmallAnimation;

    private ImageView redImageView,blueImageView;
    private View animView;
    private Activity mContext;

    /**
     * May be null, in which case a retry tap only restarts the animation and asks nothing to
     * reload.
     */
    private IReloadDataDelegate reloadDataDelegate;

    public interface IReloadDataDelegate {
        void reloadData();
    }

    /**
     * The passed view must contain all six wait-view ids, since later calls use the looked-up
     * views without null checks.
     */
    public LoadingView(Activity context, View view,
            IReloadDataDelegate reloadDataDelegate) {
        mContext = context;
        this.reloadDataDelegate = reloadDataDelegate;
        initView(view);
        initAnimation();
    }

    private void initView(View mView) {
        mWaitView = mView.findViewById(R.id.wait_view_layout);
        mWaitTv = (TextView) mView.findViewById(R.id.wait_view_layout_textview);
        imageView = (ImageView) mView.findViewById(R.id.wait_view_layout_button);
        redImageView = (ImageView) mView.findViewById(R.id.wait_red_circular);
        blueImageView = (ImageView) mView.findViewById(R.id.wait_blue_circular);
        animView = mView.findViewById(R.id.wait_anim_view);
    }

    /**
     * Starts the pulse and hides the text but does not change the overlay's visibility.
     */
    public void setBackgroundColor(int color) {
        showWaitAnim();
        mWaitView.setBackgroundColor(color);
        mWaitTv.setVisibility(View.GONE);
    }

    public void showLargeWaitting() {
        showWaitAnim();
        mWaitTv.setVisibility(View.GONE);
        mWaitView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Unlike showLargeWaitting, this leaves the text view's visibility as the last state set it.
     */
    public void showLoadingView() {
        showWaitAnim();
        mWaitView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    public void hideLoadingView() {
        mWaitView.setVisibility(View.GONE);
        // Only the overlay and animation are hidden; the text and icon keep their state for the
        // next show.
        hiddeWaitAnim();
    }

    /**
     * The listener is cleared, so an icon left over from an error state no longer triggers a retry
     * here.
     */
    public void showEmptyView(String tipString, int tipIcon) {
        mWaitView.setVisibility(View.VISIBLE);
        hiddeWaitAnim();
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(tipIcon);
        imageView.setOnClickListener(null);
        mWaitTv.setVisibility(View.VISIBLE);
        mWaitTv.setText(tipString);
        mWaitTv.setTextColor(mContext.getResources().getColor(R.color.text_grey));
    }

    public void showErrorView(String tipString, int tipIcon) {
        // A null or empty tip is replaced by a message chosen by network availability:
        // net_error_retry with no network, loading_failed_retry otherwise.
        if (TextUtils.isEmpty(tipString)) {
            if (!NetTools.isNetworkAvailable(mContext)) {
                tipString = mContext.getResources().getString(R.string.net_error_retry);
            } else {
                tipString = mContext.getResources().getString(R.string.loading_failed_retry);
            }
        }
        // mWaitView's visibility is not changed here, so the error shows only if an earlier call
        // made the overlay visible.
        hiddeWaitAnim();
        mWaitTv.setVisibility(View.VISIBLE);
        mWaitTv.setText(tipString);
        mWaitTv.setTextColor(mContext.getResources().getColor(R.color.color_292929));
        imageView.setVisibility(View.VISIBLE);
        // -1 selects the default retry drawable; any other value is used as a drawable resource
        // id.
        if (tipIcon == -1) {
            imageView.setBackgroundResource(R.drawable.wait_view_retry);
        } else {
            imageView.setBackgroundResource(tipIcon);
        }
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the icon and the text, then restores the pulse before asking the delegate
                // to reload.
                v.setVisibility(View.GONE);
                mWaitTv.setVisibility(View.GONE);
                showWaitAnim();
                if (reloadDataDelegate != null) {
                    reloadDataDelegate.reloadData();
                }
            }
        });
    }
    
    private void initAnimation(){ 
        // Each scale runs about the view's centre (pivot 0.5 of its own width and height), between
        // half and full size; one full pulse takes 1600 ms.
        redBigAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,  
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
        redBigAnimation.setDuration(800);
        // With fill-after off, the circle returns to its unscaled size between the end of one
        // animation and the start of its partner.
        redBigAnimation.setFillAfter(false);
        
        redSmallAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,  
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  // 第一个RELATIVE_TO_SELF是X坐标，第二个是Y坐标
        redSmallAnimation.setDuration(800);

        
        blueBigAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,  
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
        blueBigAnimation.setDuration(800);
        blueBigAnimation.setFillAfter(false);
        
        blueSmallAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,  
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  // 第一个RELATIVE_TO_SELF是X坐标，第二个是Y坐标
        blueSmallAnimation.setDuration(800);
    
    }
    /**
     * Calling this while the pulse runs restarts both circles from their first phase and installs
     * fresh listeners.
     */
    private void showWaitAnim() {
        animView.setVisibility(View.VISIBLE);// show loading animation
        startAnimation();
    }

    private void hiddeWaitAnim() {
        animView.setVisibility(View.GONE);// hidden loading animation
        endAnimation();// Stop animations
    }
    
    private void endAnimation() {
        // clearAnimation ends the running animation, whose end listener would start its partner
        // again, so the listeners go first; startAnimation sets them anew.
        redBigAnimation.setAnimationListener(null);
        redSmallAnimation.setAnimationListener(null);
        blueBigAnimation.setAnimationListener(null);
        blueSmallAnimation.setAnimationListener(null);
        redImageView.clearAnimation();
        blueImageView.clearAnimation();
    }
    /**
     * runOnUiThread runs the block at once on the UI thread and posts it from any other thread.
     */
    private void startAnimation(){
        mContext.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Red starts shrinking and blue starts growing, so they pulse in opposite phase:
                // at 0 ms red is at full size and blue at half, and at 800 ms this is reversed.
                redImageView.startAnimation(redSmallAnimation);
                // Each end listener starts its partner animation, which keeps the loop going until
                // endAnimation removes the listeners.
                redBigAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        
                        
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                        
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        redImageView.startAnimation(redSmallAnimation);
                        
                    }
                    
                });
                redSmallAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        
                        
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                        
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        redImageView.startAnimation(redBigAnimation);
                        
                    }
                    
                });
                blueImageView.startAnimation(blueBigAnimation);
                blueBigAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        
                        
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                        
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        blueImageView.startAnimation(blueSmallAnimation);
                        
                    }
                    
                });
                blueSmallAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        
                        
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                        
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        blueImageView.startAnimation(blueBigAnimation);
                        
                    }
                    
                });
                
            }
        });
        
    }
}
