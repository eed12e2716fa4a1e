/*
 * Hosts a QuotesSelectCarTypeFragment in its layout and fills in the hooks that
 * QuoteBaseFragmentActivity declares. The fragment gets TYPE_AD_HIDE and a showSubPrice flag taken
 * from the intent.
 */
package com.android.cheyoohdriver.activity.car;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.android.cheyoohdriver.fragment.car.QuotesSelectCarTypeFragment;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

public class CarBrandSelectActivity extends QuoteBaseFragmentActivity {

	private QuotesSelectCarTypeFragment quotesSelectCarTypeFragment;
	private boolean showPrice=true;

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

	}

	@Override
	public int getType() {
		return PAGE_CAR_SELECT;
	}

	@Override
	public void updateBottomView(int num) {

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_carbrandselect;
	}

	@Override
	protected void getIntentData() {
		// Defaults to true when the extra is absent; the flag only reaches the fragment if this
		// runs before initView.
		showPrice = getIntent().getBooleanExtra("showSubPrice",true);
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initView() {
		quotesSelectCarTypeFragment = new QuotesSelectCarTypeFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type", QuotesSelectCarTypeFragment.TYPE_AD_HIDE);
		bundle.putBoolean("showSubPrice", showPrice);
		quotesSelectCarTypeFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace rather than add, so any fragment already in the container is swapped out instead
		// of stacked.
		ft.replace(R.id.layout_car_brand_select,quotesSelectCarTypeFragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void initData() {

	}

}
