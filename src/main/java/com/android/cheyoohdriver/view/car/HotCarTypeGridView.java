package com.android.cheyoohdriver.view.car;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.android.cheyoohdriver.model.car.CarMasterModel;

/**
 * 热门品牌的格子: a grid that is as tall as its rows, so that it sits inside a list row.
 */
public class HotCarTypeGridView extends GridView {

	public interface OnHotCarTypeCelectListener {
		void onCarTypeSelect(CarMasterModel master);
	}

	public HotCarTypeGridView(Context context) {
		super(context);
	}

	public HotCarTypeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
