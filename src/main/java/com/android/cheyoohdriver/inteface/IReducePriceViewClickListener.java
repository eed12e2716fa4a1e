/*
 * Callback that hands the tapped price-zone item to its click handler.
 */
package com.android.cheyoohdriver.inteface;

import com.android.cheyoohdriver.model.car.CarPriceZoneModel;

public interface IReducePriceViewClickListener {
    public void onReducePriceViewClick(CarPriceZoneModel item);
}
