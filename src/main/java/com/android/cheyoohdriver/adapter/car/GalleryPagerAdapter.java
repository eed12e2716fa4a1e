/*
 * Builds one BigImageBrowseViewLogic page for each picture when the ViewPager asks for it. Each
 * page gets the shared click and drag-to-boundary listeners, its view is added to the container,
 * and then its image loads. The page object is the key the pager keeps, so isViewFromObject and
 * destroyItem both reach the view through getView.
 */
package com.android.cheyoohdriver.adapter.car;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyoohdriver.model.car.PicModel;
import com.android.cheyoohdriver.view.car.BigImageBrowseViewLogic;
import com.android.cheyoohdriver.view.scaleimageview.DragToBoundaryListener;

import java.util.ArrayList;

/**
 * 大图浏览: a zoomable page per picture, loaded when the pager makes it. A tap on a picture goes to
 * the click listener, its drags to the boundary listener.
 */
public class GalleryPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<PicModel> mPics;
	private View.OnClickListener mClickListener;
	private DragToBoundaryListener mDragListener;

	public GalleryPagerAdapter(Context context, ArrayList<PicModel> pics, View.OnClickListener clickListener,
			DragToBoundaryListener dragListener) {
		mContext = context;
		mPics = pics;
		mClickListener = clickListener;
		mDragListener = dragListener;
	}

	@Override
	public int getCount() {
		return mPics.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((BigImageBrowseViewLogic) object).getView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every call makes a new page, and no page is reused. A page that destroyItem removed is
		// built and loaded again when the pager comes back to its position.
		BigImageBrowseViewLogic page = new BigImageBrowseViewLogic(mContext, mPics.get(position).getUrl());
		page.setGestureImageViewClickListener(mClickListener);
		page.setDragToBoundaryListener(mDragListener);
		container.addView(page.getView());
		page.loadAndShowImage();
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((BigImageBrowseViewLogic) object).getView());
	}
}
