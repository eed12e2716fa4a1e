/*
 * Shows banner ads as pages of a ViewPager, with a row of dots laid over the bottom centre.
 * setBanners swaps in a new list and rebuilds both the pages and the dots. Every page change
 * recolours the dots through markDot. Automatic switching is a single Runnable that posts itself
 * again on this view's own message queue. startSwitch and stopSwitch add and remove that Runnable,
 * so at most one is ever waiting.
 */
package com.android.cheyoohdriver.view.bannerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.cheyoohdriver.inteface.OnAdActivityClickListener;
import com.android.cheyoohdriver.model.ad.AdvertisementModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Banner ads: one picture per ad in a pager, with a dot per ad below. startSwitch turns to the next
 * banner every few seconds until stopSwitch; a tap on a banner goes to the click listener.
 */
public class BannerView extends FrameLayout {

	/**
	 * Delay in milliseconds, used both before the first turn and between each later turn.
	 */
	private static final long SWITCH_TIME = 4000;

	private ViewPager mPager;
	private LinearLayout mDots;
	private ArrayList<AdvertisementModel> mBanners = new ArrayList<AdvertisementModel>();
	private OnAdActivityClickListener mListener;

	private Runnable mSwitch = new Runnable() {
		@Override
		public void run() {
			// Turns to the next page and wraps at the end: with 3 banners, (2 + 1) % 3 = 0 brings
			// the last page back to the first.
			mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mBanners.size());
			// Posting itself again keeps the cycle running until stopSwitch removes it.
			postDelayed(this, SWITCH_TIME);
		}
	};

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A banner inflated from XML always shows its dots.
		init(true);
	}

	/**
	 * A banner made in code, such as a list header: showDots tells whether the dots show, and
	 * heightDp is its height.
	 */
	public BannerView(Context context, boolean showDots, int heightDp) {
		super(context);
		init(showDots);
		// Converts heightDp to pixels: 180dp at density 2 gives 360px.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (heightDp * getResources().getDisplayMetrics().density)));
	}

	private void init(boolean showDots) {
		mPager = new ViewPager(getContext());
		addView(mPager);
		mDots = new LinearLayout(getContext());
		mDots.setVisibility(showDots ? View.VISIBLE : View.GONE);
		// FrameLayout stacks its children, and the dots are added after the pager, so they are
		// drawn over the pictures.
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.setAdapter(new BannerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	public void setBannerClickListener(OnAdActivityClickListener listener) {
		mListener = listener;
	}

	public void setBanners(ArrayList<AdvertisementModel> banners) {
		// The given list is held as it is, and the adapter reads from it directly.
		mBanners = banners;
		// Because getItemPosition returns POSITION_NONE, this drops every page and builds it again
		// from the new list.
		mPager.getAdapter().notifyDataSetChanged();
		mDots.removeAllViews();
		// Each dot is an 8dp square. At density 2 that is 16px, with 8px gaps on each side and
		// 16px above and below.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < banners.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, size, size / 2, size);
			mDots.addView(dot, params);
		}
		// Marks the page now shown, since replacing the list need not fire onPageSelected.
		markDot(mPager.getCurrentItem());
	}

	/**
	 * Gives each dot a new oval drawable, white for the given position and grey otherwise. A
	 * position outside the dots leaves them all grey.
	 */
	private void markDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : Color.GRAY);
			mDots.getChildAt(i).setBackground(dot);
		}
	}

	/**
	 * Switching needs two banners or more; with fewer this does nothing.
	 */
	public void startSwitch() {
		// Removing any waiting Runnable first stops a second call from queuing a second cycle,
		// which would turn pages twice as often.
		stopSwitch();
		if (mBanners.size() > 1) {
			postDelayed(mSwitch, SWITCH_TIME);
		}
	}

	public void stopSwitch() {
		removeCallbacks(mSwitch);
	}

	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mBanners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page counts as gone on a data change, so the pager builds fresh pictures for a
			// replaced list.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final AdvertisementModel model = mBanners.get(position);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(Color.LTGRAY);
			// The picture loads into the view later. The light grey background shows until it
			// arrives.
			ImageLoader.getInstance().displayImage(model.getPicUrl(), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after the page was built still
					// receives the tap.
					if (mListener != null) {
						mListener.onAdItemClick(model);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object here is the ImageView that instantiateItem returned; isViewFromObject
			// matches on that same instance.
			container.removeView((View) object);
		}
	}
}
