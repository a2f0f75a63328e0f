/*
 * A smoke run rather than a check: StubCatalog.launch starts the server and the activity, the
 * looper is stepped until a row has been bound, and the decor view is drawn into a bitmap written
 * as PNG, with both paths printed.
 */
package mcpe.mods;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mcpe.mods.activities.ActivityDashboard;

/**
 * The README's start: the stub catalog server, then ActivityDashboard as the launcher starts it.
 * Once the first page has loaded, the window is saved as target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityDashboard activity = StubCatalog.launch();
        System.out.println("Stub catalog server: " + StubCatalog.server.getBaseUrl());
        View window = activity.getWindow().getDecorView();
        // A row title view exists only once the list has bound a row from the first answer;
        // waitFor fails after its timeout.
        StubCatalog.waitFor("the first page", () -> window.findViewById(R.id.ri_tv_item_title) != null);
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels instead of a blank bitmap.
        window.draw(new Canvas(bitmap));
        File screenshot = new File("target/dashboard.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot);
    }
}
