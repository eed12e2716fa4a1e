package com.android.cheyoohdriver.activity.car;

import android.view.MotionEvent;
import android.view.View;

public abstract class QuoteBaseFragmentActivity extends BaseFragmentActivity {
    /**
     * Page type values for the tab pages.
     */
    public static final int PAGE_HOME = 1;
    public static final int PAGE_CAR_QUOTES = 2;
    public static final int PAGE_CAR_SELECT = 21;

    public abstract int getType();
    
    /**
     * @param type 当前被选中的TAB类型
     */
    public abstract void updateBottomView(int type);
    
    /**
     * Touch listener that never consumes the event; when the touch ends it hands its tab index to
     * updateBottomView.
     */
    protected class UmEventListener implements View.OnTouchListener {
        private int index;

        public UmEventListener(int index) {
            this.index = index;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                updateBottomView(index);
            }
            // Returning false never consumes the touch, so the view's own click and scroll
            // handling still run.
            return false;
        }
    }
}
