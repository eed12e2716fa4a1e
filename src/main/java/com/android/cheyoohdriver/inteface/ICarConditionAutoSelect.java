package com.android.cheyoohdriver.inteface;

import com.android.cheyoohdriver.model.car.CarAutoSelectConditionModel;

/**
 * Receives the chosen condition result together with the type of condition it was chosen for.
 */
public interface ICarConditionAutoSelect {
    public void selected(int type, CarAutoSelectConditionModel result);
}
