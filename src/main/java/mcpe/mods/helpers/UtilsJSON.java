/*
 * Every public getter follows one pattern: hasValue decides between the matching org.json getter
 * and a fixed default, so response fields can be read without null checks.
 */
package mcpe.mods.helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON reads that never return null: a missing or null key gives an empty object, array or string,
 * 0 or false. A value of the wrong type still throws, like the plain getters.
 */
public class UtilsJSON {

    private static boolean hasValue(JSONObject rootJsonObject, String key) {
        // A key present with JSON null passes has but fails isNull, so it also gets the default.
        return rootJsonObject.has(key) && !rootJsonObject.isNull(key);
    }

    public static JSONObject ensureNonNullJObj(JSONObject rootJsonObject, String key) throws JSONException {
        return hasValue(rootJsonObject, key) ? rootJsonObject.getJSONObject(key) : new JSONObject();
    }

    public static JSONArray ensureNonNullJArray(JSONObject rootJsonObject, String key) throws JSONException {
        return hasValue(rootJsonObject, key) ? rootJsonObject.getJSONArray(key) : new JSONArray();
    }

    public static String ensureNonNullString(JSONObject rootJsonObject, String key) throws JSONException {
        return hasValue(rootJsonObject, key) ? rootJsonObject.getString(key) : "";
    }

    public static long ensureNonNullLong(JSONObject rootJsonObject, String key) throws JSONException {
        return hasValue(rootJsonObject, key) ? rootJsonObject.getLong(key) : 0;
    }

    public static int ensureNonNullInt(JSONObject rootJsonObject, String key) throws JSONException {
        // getInt coerces: the number 3.9 gives 3 and the string "12" gives 12; only non-numeric
        // text throws.
        return hasValue(rootJsonObject, key) ? rootJsonObject.getInt(key) : 0;
    }

    public static boolean ensureNonNullBool(JSONObject rootJsonObject, String key) throws JSONException {
        // && short-circuits, so getBoolean is never reached without a value; it also accepts the
        // strings "true" and "false".
        return hasValue(rootJsonObject, key) && rootJsonObject.getBoolean(key);
    }

    public static float ensureNonNullFloat(JSONObject rootJsonObject, String key) throws JSONException {
        // Narrowing the double to float drops precision beyond about seven significant digits.
        return hasValue(rootJsonObject, key) ? (float) rootJsonObject.getDouble(key) : 0;
    }
}
