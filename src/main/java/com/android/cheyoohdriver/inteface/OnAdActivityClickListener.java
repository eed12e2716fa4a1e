/*
 * Callback that receives the advertisement model of a tapped ad item.
 */
package com.android.cheyoohdriver.inteface;

import com.android.cheyoohdriver.model.ad.AdvertisementModel;

public interface OnAdActivityClickListener {
    public void onAdItemClick(AdvertisementModel model);
}
