package com.android.cheyoohdriver.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.android.cheyoohdriver.utils.StringUtil;

import java.util.ArrayList;

/**
 * Text ads shown one at a time: each shows for its display time, then the next one rolls in.
 * getNowStep is the index of the ad on show.
 */
public class ScrollTextView extends TextView {

	private ArrayList<AdvertisementModel> mModels = new ArrayList<AdvertisementModel>();
	private long mDisplayTime = 3000;
	private int mStep;
	private Animation mAnimation;
	private Handler mHandler;

	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			mStep = (mStep + 1) % mModels.size();
			showStep();
			if (mAnimation != null) {
				startAnimation(mAnimation);
			}
			mHandler.postDelayed(this, mDisplayTime);
		}
	};

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The ads and their display time in seconds. The show type is the server's; these ads always
	 * roll.
	 */
	public void setScrollModel(int showType, float displayTime, ArrayList<AdvertisementModel> models) {
		mModels = models == null ? new ArrayList<AdvertisementModel>() : models;
		mDisplayTime = (long) (displayTime * 1000);
		mStep = 0;
		showStep();
	}

	public int getNowStep() {
		return mStep;
	}

	/**
	 * Each next ad rolls in from below.
	 */
	public void setAnimationUpScroll() {
		mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		mAnimation.setDuration(300);
	}

	/**
	 * Starts rolling on the handler's thread; one ad alone stays.
	 */
	public void scroll(Handler handler) {
		stop();
		mHandler = handler;
		if (mModels.size() > 1) {
			mHandler.postDelayed(mNext, mDisplayTime);
		}
	}

	private void stop() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mNext);
		}
	}

	private void showStep() {
		if (mModels.isEmpty()) {
			setText(null);
			return;
		}
		AdvertisementModel model = mModels.get(mStep);
		setText(model.getTitle());
		if (!StringUtil.isEmpty(model.getColorTitle())) {
			setTextColor(StringUtil.parseToColor(model.getColorTitle()));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
}
