/*
 * Adds one banner view to a caller's layout and starts its ad request; nothing is kept, so each
 * call adds another banner.
 */
package mcpe.mods.helpers;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsGenerator {

    /**
     * Puts a banner for Constants.AD_UNIT_ID into the given layout and asks it to load an ad.
     */
    public static void generateAd(Activity activity, LinearLayout adLayout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.AD_UNIT_ID);
        // Size and unit id are set before loadAd, which needs both.
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
