package ma.babmagazine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import ma.babmagazine.Api.ApiUrl;
import portal.PortalServer;

import org.robolectric.Robolectric;

import java.io.IOException;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the device does for the app under Robolectric: creates the manifest's provider, runs the main looper, starts activities. */
public class Host {

    public static PortalServer portal;

    /** Starts the news portal stand-in once and points the app at it, as a setting would, before the first screen. */
    public static void boot() {
        try {
            if (portal == null) portal = new PortalServer("stubs/portal.json");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ApiUrl.URL = portal.url();
        Robolectric.setupContentProvider(PicassoProvider.class, "ma.babmagazine.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds (the app's threads post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity the given one asked for, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
