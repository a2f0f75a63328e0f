/*
 * Base for the app's activities. onCreate fills in a shared context, a TinyDB and a DataBaseMods
 * that subclasses read, so these fields are only usable after super.onCreate has run. The other
 * methods are helpers: one checks whether a fragment is on screen, and the JSON ones pass straight
 * through to UtilsJSON so subclasses can call them without a class prefix.
 */
package mcpe.mods.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import mcpe.mods.databases.DataBaseMods;
import mcpe.mods.helpers.TinyDB;
import mcpe.mods.helpers.UtilsJSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    Context context;
    TinyDB tinyDB;

    DataBaseMods dataBaseMods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        tinyDB = new TinyDB(context);
        dataBaseMods = new DataBaseMods(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public boolean ensureNonNullFragment(Fragment fragment) {
        // True only when the fragment exists, is attached to this activity and is visible. A
        // fragment that is added but hidden gives false.
        return fragment != null && fragment.isAdded() && fragment.isVisible();
    }

    /**
     * Any JSONException raised by UtilsJSON is passed on to the caller, as with the other JSON
     * helpers below.
     */
    public JSONObject ensureNonNullJObj(JSONObject rootJsonObject, String key) throws JSONException {
        return UtilsJSON.ensureNonNullJObj(rootJsonObject, key);
    }

    public JSONArray ensureNonNullJArray(JSONObject rootJsonObject, String key) throws JSONException {
        return UtilsJSON.ensureNonNullJArray(rootJsonObject, key);
    }

    public String ensureNonNullString(JSONObject rootJsonObject, String key) throws JSONException {
        return UtilsJSON.ensureNonNullString(rootJsonObject, key);
    }

    public long ensureNonNullLong(JSONObject rootJsonObject, String key) throws JSONException {
        return UtilsJSON.ensureNonNullLong(rootJsonObject, key);
    }

    public int ensureNonNullInt(JSONObject rootJsonObject, String key) throws JSONException {
        return UtilsJSON.ensureNonNullInt(rootJsonObject, key);
    }

    public boolean ensureNonNullBool(JSONObject rootJsonObject, String key) throws JSONException {
        return UtilsJSON.ensureNonNullBool(rootJsonObject, key);
    }

    public float ensureNonNullFloat(JSONObject rootJsonObject, String key) throws JSONException {
        return UtilsJSON.ensureNonNullFloat(rootJsonObject, key);
    }


}
