/*
 * Hosts the car price section as four bottom tabs in a FragmentTabHost: select car, auto select,
 * price cuts and my cars. Each tab index matches a QUOTES_* constant, which also serves as the
 * "from" value that later pages read to pick their source codes. Tab indicators are kept as fields
 * so touch listeners can be attached and the my-car red point updated on resume or when
 * updateBottomView is called. First visits to some tabs show a one-time guide overlay, and leaving
 * needs two back presses within two seconds.
 */
package com.android.cheyoohdriver.activity.car;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyoohdriver.fragment.car.QuotesAutoSelectCarFragment;
import com.android.cheyoohdriver.fragment.car.QuotesMyCarFragment;
import com.android.cheyoohdriver.fragment.car.QuotesPriceZoneFragment;
import com.android.cheyoohdriver.fragment.car.QuotesSelectCarTypeFragment;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.utils.AutoLocation;
import com.android.cheyoohdriver.utils.PrefTools;
import com.android.cheyoohdriver.utils.UITools;
import com.baidu.location.BDLocation;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

//车型询价主界面
public class CarQuotesMainActivity extends QuoteBaseFragmentActivity implements AutoLocation.AutoLocationListener {

    /**从哪进入询问(底)价页面的键值对 */
    public static final String FROM = "from";
    /**从选择车型界面进入 */
    public static int QUOTES_SELECT_CAR = 0;
    /**从自动选车界面进入 */
    public static int QUOTES_AUTO_SELECT = 1;
    /**降价专区 */
    public static int QUOTES_REDUCE_ZONE = 2;
    /**我的车型 */
    public static int QUOTES_MY_CAR = 3;
    /**
     * Filled in initView; same order and length as fragmentArray and mImageViewArray, since one
     * index reads all three.
     */
    private String[] mTextviewArray;
    private LayoutInflater layoutInflater;
    private FragmentTabHost mTabHost;
    /**
     * Zero means no back press yet; otherwise the time of the last press that showed the exit
     * hint.
     */
    private long mLastClickBackTime = 0;
    //车型询价
    private View mSelectCarTypeView;
    //自动选车
    private View mAutoSelectView;
    //降价专区
    private View mReducePriceView;
    //我的车型
    private View myCarView;

    /**
     * Tab order here defines the tab indices, so it must match the QUOTES_* values used for the
     * red point, guides and touch listeners.
     */
    private Class fragmentArray[] = {QuotesSelectCarTypeFragment.class,
            QuotesAutoSelectCarFragment.class, QuotesPriceZoneFragment.class,
            QuotesMyCarFragment.class};
    private int mImageViewArray[] = {R.drawable.quotes_select_car_bottom_bar,
            R.drawable.quotes_auto_select_car_bar,
            R.drawable.quotes_price_zone_bar, R.drawable.quotes_my_cars};

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 获取Tab显示的内容
     */
    private View getTabItemView(int index) {
        // Inflated with no parent; the tab widget attaches it when the tab is added.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        // Only the my-car tab shows a red point, and only when there is a new price.
        if (index == QUOTES_MY_CAR){
            myCarView = view;
            if (QuotesMyCarModel.hasNewPrice(this)) {
                view.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
            }else {
                view.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
            }
        }else {
            view.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
        }
        // Keeps the indicator views so initView can attach touch listeners after all tabs are
        // added.
        if (index == QUOTES_SELECT_CAR){
            mSelectCarTypeView = view;
        }else if (index == QUOTES_AUTO_SELECT){
            mAutoSelectView = view;
        }else if (index == QUOTES_REDUCE_ZONE){
            mReducePriceView = view;
        }
        return view;
    }



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Checks the my-car red point again on each return, since the new price state may change
        // while another page is on top.
        updateMycarRedPointState(QUOTES_MY_CAR);

    }

    @Override
    public void updateBottomView(int pos){
        updateMycarRedPointState(pos);
    }

    /**
     * Requires initView to have set myCarView; it runs from onResume and updateBottomView, both
     * after initView.
     */
    private void updateMycarRedPointState(int pos) {
        if (pos == QUOTES_MY_CAR){
            if (QuotesMyCarModel.hasNewPrice(this)) {
                myCarView.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
            }else {
                myCarView.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
            }
        }
        if (pos == QUOTES_AUTO_SELECT && PrefTools.isFitstEnter(this, "carAutoSelect")){
            PrefTools.setFirstEnter(this,"carAutoSelect",false);
            showConver(R.drawable.auto_select_guide);
        }
        // The select-car guide needs both the first-visit flag and a new price, so the flag stays
        // set until a visit finds a new price.
        if (pos == QUOTES_SELECT_CAR && PrefTools.isFitstEnter(this, "carQuotesFirst") && QuotesMyCarModel.hasNewPrice(this)){
            PrefTools.setFirstEnter(this,"carQuotesFirst",false);
            showConver(R.drawable.my_car_guide);
        }
    }

    private void showConver(int guideResourceId) {
        View rootView = getWindow().getDecorView().findViewById(R.id.layout_activity_carquotes);
        ViewParent parent = rootView.getParent();
        if (parent instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) parent;
            View coverView = new View(this);
            // From KitKat on, a 20dp top margin moves the overlay down; earlier versions use the
            // frame's default params, which fill it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.topMargin = UITools.dip2px(this, 20);
                coverView.setLayoutParams(params);
            }
            coverView.setBackgroundResource(guideResourceId);
            frameLayout.addView(coverView);

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One tap dismisses the overlay; the first-enter flag was already cleared
                    // before it was shown.
                    frameLayout.removeView(v);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 页面的type
     */
    @Override
    public int getType() {
        return PAGE_CAR_QUOTES;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_carquotes;
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initView() {
        // Labels are loaded before the loop because each tab spec uses its label as both tag and
        // indicator text.
        mTextviewArray = new String[]{getResources().getString(R.string.quotes_select_car_type),
                getResources().getString(R.string.quotes_auto_select),
                getResources().getString(R.string.quotes_reduce_price),
                getResources().getString(R.string.quotes_my_cars)};
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(R.id.carquotes_tab_host);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).
                    setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        // Removes the divider drawn between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        // Each listener gets its tab index; all four views are non-null here because the loop
        // above created every tab.
        myCarView.setOnTouchListener(new QuoteBaseFragmentActivity.UmEventListener(QUOTES_MY_CAR));
        mSelectCarTypeView.setOnTouchListener(new QuoteBaseFragmentActivity.UmEventListener(QUOTES_SELECT_CAR));
        mAutoSelectView.setOnTouchListener(new QuoteBaseFragmentActivity.UmEventListener(QUOTES_AUTO_SELECT));
        mReducePriceView.setOnTouchListener(new QuoteBaseFragmentActivity.UmEventListener(QUOTES_REDUCE_ZONE));
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Math.abs measures the gap in either direction; for example, a press at 10,000 ms shows
        // the hint, a press at 11,500 ms (gap 1,500) exits, and a press at 12,500 ms (gap 2,500)
        // shows the hint again.
        if (mLastClickBackTime == 0 || (Math.abs(currentTime - mLastClickBackTime) >= 2 * 1000)) {
            String tText = getString(R.string.press_again_to_exit) + getString(R.string.app_name);
            Toast.makeText(this, tText, Toast.LENGTH_SHORT).show();
            mLastClickBackTime = currentTime;
        } else {
            // The activity is finished before the default back handling runs.
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onFinish(int locType, BDLocation bdLocation) {
    }

    @Override
    public void onError() {
    }
}
