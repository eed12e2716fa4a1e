/*
 * Static helpers that read and write the app's default SharedPreferences. They cover per-key
 * timestamps, a saved contact record, a chosen tool, price-reduction choices, three car filter
 * conditions stored as id plus name, first-entry flags and plain string values. Every write calls
 * commit(), which saves synchronously. Each reader that rebuilds a tool or condition model treats
 * a name of "-1" as "nothing saved" and returns null.
 */
package com.android.cheyoohdriver.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.cheyoohdriver.model.ToolBoxModel;
import com.android.cheyoohdriver.model.car.CarAutoSelectConditionModel;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;

public final class PrefTools {
    public static final String ASK_NAME = "name";
    public static final String ASK_PHONE_NUMBER = "number";
    public static final String ASK_GENDER = "gender";
    public static final String ASK_CITY = "askCity";

    /**
     * Private, so the contact id is read and written only through saveAskUserInfo and
     * getAskUserInfo.
     */
    private static final String ASK_ID = "id";
    private static final String TIMESTAMP = "timestamp";

    /**
     * For example, key "news" reads "news_timestamp". A missing entry returns "0".
     */
    public static String getTimestamp(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString((key + "_" + TIMESTAMP), "0");
    }

    public static void setTimestamp(Context context, String key, String timestamp) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString((key + "_" + TIMESTAMP), timestamp).commit();
    }

    /**
     * All five fields go into one editor and are committed together. The model must be non-null.
     */
    public static void saveAskUserInfo(Context ctx, QuotesMyCarModel model) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putInt(ASK_ID, model.getCsId())
                .putString(ASK_NAME, model.getName())
                .putString(ASK_PHONE_NUMBER, model.getPhoneNumber())
                .putInt(ASK_GENDER, model.getGender())
                .putString(ASK_CITY, model.getCityName()).commit();
    }

    /**
     * Fills the caller's model in place instead of returning one. Missing keys give id 0, empty
     * strings and gender 1.
     */
    public static void getAskUserInfo(QuotesMyCarModel model, Context ctx) {
        model.setCsId(PreferenceManager.getDefaultSharedPreferences(ctx).getInt(
                ASK_ID, 0));
        model.setName(PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ASK_NAME, ""));
        model.setPhoneNumber(PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ASK_PHONE_NUMBER, ""));
        model.setGender(PreferenceManager.getDefaultSharedPreferences(ctx).getInt(
                ASK_GENDER, 1));
        model.setCityName(PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                ASK_CITY, ""));
    }

    public static void saveToolsQuotes(Context context, ToolBoxModel model) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("tools_id", model.getId())
                .putString("tool_code", model.getCode())
                .putString("tool_name", model.getName())
                .putString("tool_click_type", model.getClickType())
                .putString("tool_pic", model.getPic())
                .putString("tool_url", model.getUrl())
                .putInt("tool_imageid", model.getImageID()).commit();
    }

    /**
     * Missing string keys read as "-1", and a missing image id reads as -1.
     */
    public static ToolBoxModel getToolQuotes(Context context) {
        ToolBoxModel model = new ToolBoxModel();
        model.setId(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "tools_id", "-1"));
        model.setCode(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("tool_code", "-1"));
        model.setImageID(PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("tool_imageid", -1));
        model.setName(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "tool_name", "-1"));
        model.setClickType(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("tool_click_type", "-1"));
        model.setPic(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "tool_pic", "-1"));
        model.setUrl(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "tool_url", "-1"));

        // Only the name decides the result: a missing name gives null even when other tool fields
        // were saved. Saving a null name removes the key, so it also reads back as null.
        if (model.getName().equals("-1"))
            model = null;

        return model;
    }

    /**
     * Keys for the price-reduction choices and the three auto-select conditions. Each condition
     * stores an int id and a string name.
     */
    public static final String REDUCE_PRICE_CITY = "reduceCity";
    public static final String REDUCE_PRICE_CAR_TYPE_ID = "reduceCarTypeId";
    public static final String REDUCE_PRICE_CAR_TYPE_NAME = "reduceCarTypeName";
    public static final String AUTO_PRICE_ID = "autoPriceId";
    public static final String AUTO_PRICE_VALUE = "autoPriceValue";
    public static final String AUTO_COMPRTMENTS_ID = "autoComprtmentsId";
    public static final String AUTO_COMPRTMENTS_VALUE = "autoComprtmentsValue";
    public static final String AUTO_COUNTRY_ID = "autoCountryId";
    public static final String AUTO_COUNTRY_VALUE = "autoCountryValue";

    /**
     * cityName is stored under "reduceCity", carTypeId under "reduceCarTypeId" and
     * carTypeName under "reduceCarTypeName". These match the REDUCE_PRICE_* constants, so read
     * them back with getPrefValueStringType and those constants.
     */
    public static void saveRedeuceType(Context context, String cityName,
                                       String carTypeId, String carTypeName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("reduceCity", cityName)
                .putString("reduceCarTypeId", carTypeId)
                .putString("reduceCarTypeName", carTypeName).commit();
    }

    /**
     * Returns null when the key has never been written.
     */
    public static String getPrefValueStringType(Context ctx, String key) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                key, null);
    }

    /**
     * A null model writes nothing, so the values saved earlier stay as they were. The same holds
     * for the compartment and country savers.
     */
    public static void saveAutoPriceInfo(Context ctx,
                                         CarAutoSelectConditionModel priceModel) {
        if (priceModel != null) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putInt(AUTO_PRICE_ID, priceModel.getId())
                    .putString(AUTO_PRICE_VALUE, priceModel.getName()).commit();
        }
    }

    public static void saveAutoComprtmentsInfo(Context ctx,
                                               CarAutoSelectConditionModel comprtmentsModel) {
        if (comprtmentsModel != null) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putInt(AUTO_COMPRTMENTS_ID, comprtmentsModel.getId())
                    .putString(AUTO_COMPRTMENTS_VALUE, comprtmentsModel.getName())
                    .commit();
        }
    }

    public static void saveAutoCountryInfo(Context ctx,
                                           CarAutoSelectConditionModel countryModel) {
        if (countryModel != null) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putInt(AUTO_COUNTRY_ID, countryModel.getId())
                    .putString(AUTO_COUNTRY_VALUE, countryModel.getName()).commit();
        }
    }

    /**
     * Returns null when no price name has been saved. Otherwise the id comes along, defaulting to
     * 0. The compartment and country readers below follow the same rule.
     */
    public static CarAutoSelectConditionModel getAutoPriceConditionModel(
            Context ctx) {
        CarAutoSelectConditionModel priceModel = new CarAutoSelectConditionModel();
        priceModel.setName(PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(AUTO_PRICE_VALUE, "-1"));
        priceModel.setId(PreferenceManager.getDefaultSharedPreferences(ctx).getInt(
                AUTO_PRICE_ID, 0));

        if (priceModel.getName().equals("-1"))
            priceModel = null;

        return priceModel;
    }

    public static CarAutoSelectConditionModel getAutoComprtmentsConditionModel(
            Context ctx) {
        CarAutoSelectConditionModel comprtmentsModel = new CarAutoSelectConditionModel();
        comprtmentsModel.setName(PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(AUTO_COMPRTMENTS_VALUE, "-1"));
        comprtmentsModel.setId(PreferenceManager.getDefaultSharedPreferences(ctx).getInt(
                AUTO_COMPRTMENTS_ID, 0));

        if (comprtmentsModel.getName().equals("-1")) {
            comprtmentsModel = null;
        }

        return comprtmentsModel;
    }

    public static CarAutoSelectConditionModel getAutoCountryConditionModel(
            Context ctx) {
        CarAutoSelectConditionModel countryModel = new CarAutoSelectConditionModel();
        countryModel.setName(PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(AUTO_COUNTRY_VALUE, "-1"));
        countryModel.setId(PreferenceManager.getDefaultSharedPreferences(ctx).getInt(
                AUTO_COUNTRY_ID, 0));

        if (countryModel.getName().equals("-1"))
            countryModel = null;

        return countryModel;
    }

    /**
     * Keys for first-entry flags, read by isFitstEnter and written by setFirstEnter.
     */
    public static final String FIRST_CAR_AUTO = "carAutoSelect";
    public static final String FIRST_CAR_QUOTES = "carQuotesFirst";
    public static final String FIRST_CAR_DETAIL = "carDetail";

    /**
     * firstEnter is the flag value to store; storing false marks the screen as already entered.
     */
    public static void setFirstEnter(Context ctx, String key, boolean firstEnter) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(key, firstEnter).commit();
    }

    /**
     * A flag that was never saved reads as true, so a screen counts as first entered until false
     * is stored for its key.
     */
    public static boolean isFitstEnter(Context ctx, String key) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key,
                true);
    }

    /**
     * Write counterpart of getPrefValueStringType. Any key can be used, including the
     * REDUCE_PRICE_* constants.
     */
    public static void savePrefValueStringType(Context ctx, String key,
                                               String value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(key, value).commit();
    }

    /**
     * Overwrites only the saved city and leaves the other contact fields unchanged.
     */
    public static void updateAskUserCity(Context ctx, String selectedCityName) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(ASK_CITY, selectedCityName).commit();
    }

}
