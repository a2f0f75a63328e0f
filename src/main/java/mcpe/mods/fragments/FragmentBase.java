/*
 * A base fragment that subclasses extend to share setup and helpers. In onCreate it takes the host
 * activity as its context, builds a TinyDB and a database helper on it, and records the screen
 * height in pixels. The JSON readers forward to UtilsJSON. When the view is destroyed, it calls
 * RestClient.cancel with the same context that subclasses pass to RestClient.get.
 */
package mcpe.mods.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import mcpe.mods.databases.DataBaseMods;
import mcpe.mods.helpers.RestClient;
import mcpe.mods.helpers.TinyDB;
import mcpe.mods.helpers.UtilsJSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBase extends Fragment
{
    public Context context;
    public TinyDB tinyDB;
    /**
     * This stays 0 until onCreate has run. Subclasses that size views from it must read it later,
     * for example in onViewCreated.
     */
    public int screenHeight = 0;

    DataBaseMods dataBaseMods;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
        tinyDB = new TinyDB(context);
        dataBaseMods = new DataBaseMods(context);

        DisplayMetrics metrics = new DisplayMetrics();
        // getActivity is non-null here because onCreate runs only after the fragment has been
        // attached. The height is the default display's height in pixels, not in dp.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
    }

    public boolean ensureNonNullFragment(Fragment fragment)
    {
        // This returns true only when the fragment is non-null, added and visible. An added but
        // hidden fragment gives false.
        return fragment != null && fragment.isAdded() && fragment.isVisible();
    }

    /**
     * Each ensureNonNull reader below only forwards its arguments to the UtilsJSON method of the
     * same name. What happens when a key is absent depends entirely on that method.
     */
    public JSONObject ensureNonNullJObj(JSONObject rootJsonObject, String key) throws JSONException
    {
        return UtilsJSON.ensureNonNullJObj(rootJsonObject, key);
    }

    public JSONArray ensureNonNullJArray(JSONObject rootJsonObject, String key) throws JSONException
    {
        return UtilsJSON.ensureNonNullJArray(rootJsonObject, key);
    }

    public String ensureNonNullString(JSONObject rootJsonObject, String key) throws JSONException
    {
        return UtilsJSON.ensureNonNullString(rootJsonObject, key);
    }

    public long ensureNonNullLong(JSONObject rootJsonObject, String key) throws JSONException
    {
        return UtilsJSON.ensureNonNullLong(rootJsonObject, key);
    }

    public int ensureNonNullInt(JSONObject rootJsonObject, String key) throws JSONException
    {
        return UtilsJSON.ensureNonNullInt(rootJsonObject, key);
    }

    public boolean ensureNonNullBool(JSONObject rootJsonObject, String key) throws JSONException
    {
        return UtilsJSON.ensureNonNullBool(rootJsonObject, key);
    }

    public float ensureNonNullFloat(JSONObject rootJsonObject, String key) throws JSONException
    {
        return UtilsJSON.ensureNonNullFloat(rootJsonObject, key);
    }

    @Override
    public void onDestroyView()
    {
        // Cancellation is requested before super.onDestroyView runs, using the activity context
        // stored in onCreate.
        RestClient.cancel(context);
        super.onDestroyView();
    }
}
