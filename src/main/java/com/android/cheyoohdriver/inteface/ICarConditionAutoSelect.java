package com.android.cheyoohdriver.inteface;

import com.android.cheyoohdriver.model.car.CarAutoSelectConditionModel;

/**
 * Receives the chosen condition result together with the caller's mCurTage value.
 */
public interface ICarConditionAutoSelect {
    public void selected(int mCurTage, CarAutoSelectConditionModel result);
}
