/*
 * Builds one reduced-price model row and fills it from a CarPriceZoneModel. createView inflates
 * the row and looks up its text views; setCarPriceZoneModel then writes the model's name and three
 * prices and wires the ask-price tap. That tap passes the current model to the
 * IReducePriceViewClickListener. createView must run before setCarPriceZoneModel, because initData
 * uses the views that initView assigns.
 */
package com.android.cheyoohdriver.view.car;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.cheyoohdriver.inteface.IReducePriceViewClickListener;
import com.android.cheyoohdriver.model.car.CarPriceZoneModel;
import com.ggeye.siiyti.api.R;

public class ReducePriceMiddleModleViewFactoty implements OnClickListener {

    private LayoutInflater mInflater;
    private CarPriceZoneModel carPriceZoneModel;
    private Context mContext;
    private View view;
    private TextView mTypeName;
    private TextView mReducePrice;// 降价
    private TextView mCurrentPrice;// 当前价格，降价后的价格
    private TextView mOriginalPrice;// 经销商报价，原价
    private TextView mAskPrice;// 询底价

    private IReducePriceViewClickListener reducePriceViewClickListener;

    public ReducePriceMiddleModleViewFactoty(Context mContext,LayoutInflater mInflater, IReducePriceViewClickListener reducePriceViewClickListener) {
        this.mInflater = mInflater;
        this.mContext = mContext;
        this.reducePriceViewClickListener = reducePriceViewClickListener;
    }

    /**
     * Must follow createView, or the text-view fields are still null.
     */
    public void setCarPriceZoneModel(CarPriceZoneModel carPriceZoneModel) {
        this.carPriceZoneModel = carPriceZoneModel;
        initData();
    }

    /**
     * Each call inflates a new row and repoints the fields at it, so only the most recent row is
     * filled by setCarPriceZoneModel.
     */
    public View createView() {
        view = mInflater.inflate(R.layout.item_reduce_price_model, null);
        initView();
        return view;
    }

    private void initData() {
        mTypeName.setText(carPriceZoneModel.getTypeName());
        // All three prices use the same R.string.wan format resource, with the model value as its
        // argument.
        mReducePrice.setText(mContext.getResources().getString(R.string.wan, carPriceZoneModel.getReduce()));
        mCurrentPrice.setText(mContext.getResources().getString(R.string.wan, carPriceZoneModel.getNewPrice()));
        mOriginalPrice.setText(mContext.getResources().getString(R.string.wan, carPriceZoneModel.getOriginalPrice()));
        // Strike-through is added to the paint's flags, which keep anti-aliasing and the rest.
        mOriginalPrice.setPaintFlags(mOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The click listener is attached only here, so the ask-price button does nothing until a
        // model has been set.
        mAskPrice.setOnClickListener(this);
    }

    private void initView() {
        mTypeName = (TextView) view.findViewById(R.id.tv_typeName);
        mReducePrice = (TextView) view.findViewById(R.id.tv_reduce);
        mCurrentPrice = (TextView) view.findViewById(R.id.tv_new_price);
        mOriginalPrice = (TextView) view.findViewById(R.id.tv_original_price);
        mAskPrice = (TextView) view.findViewById(R.id.tv_car_ask_price);
    }

    @Override
    public void onClick(View v) {
        // Only the ask-price id is handled; clicks from any other view fall through to the default
        // case.
        switch (v.getId()) {
        case R.id.tv_car_ask_price:
            // With a null listener, taps are ignored.
            if (reducePriceViewClickListener != null) {
                reducePriceViewClickListener.onReducePriceViewClick(carPriceZoneModel);
            }
            break;

        default:
            break;
        }

    }

}
