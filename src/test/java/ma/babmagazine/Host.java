package ma.babmagazine;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import portal.PortalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the device does for the app under Robolectric: creates the manifest's provider, runs the main looper, starts activities. */
public class Host {

    /**
     * Created once and shared by every test in the run, so what it stores (users, choices) builds
     * up across tests.
     */
    public static PortalServer portal;

    /** Starts the news portal stand-in once and points the app at it, as a setting would, before the first screen. */
    public static void boot() {
        try {
            // Only the first boot starts the server.
            if (portal == null) portal = new PortalServer("stubs/portal.json");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Set again at every boot because tests repoint the URL.
        ApiUrl.URL = portal.url();
        // Android's URL.getContent() hands back the stream whatever the type (the JDK would decode images)
        try {
            // The JVM accepts this factory only once; later calls throw an Error, which is
            // ignored.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
        }
        // a new process: the app's shared state as it starts
        Constant.Page = 0;
        Constant.IDD = "";
        Constant.BannerLink = "";
        Constant.MaUne = "";
        Constant.NotificationToken = "";
        Constant.IS_Login = false;
        Constant.mapUser = null;
        Constant.PannierList.clear();
        _Home._id = "";
        Robolectric.setupContentProvider(PicassoProvider.class, "ma.babmagazine.com.squareup.picasso");
    }

    /** The titles of the stand-in's articles, in its order. */
    public static List<String> articles() {
        // Read from the same file the server serves, so expected titles follow its order.
        List<String> titles = new ArrayList<>();
        try (FileReader reader = new FileReader("stubs/portal.json")) {
            for (JsonElement a : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("articles"))
                titles.add(a.getAsJsonObject().get("title").getAsString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return titles;
    }

    /**
     * A null active network is what Constant.Check_If_Internet_Exist reads as offline.
     */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Starts the home and waits for its first page. */
    public static _Home home() {
        _Home home = Robolectric.buildActivity(_Home.class).setup().get();
        waitFor(() -> home.findViewById(R.id.home_loading).getVisibility() == View.GONE);
        return home;
    }

    /** Scrolls a list to its last row, as a user's finger would, and lets the app load what follows. */
    public static void scrollToEnd(ListView list, int expectedCount) {
        // expectedCount counts data rows only; header and footer rows are left out.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= expectedCount);
    }

    /** The texts of a view's rows, header and footer left out. */
    public static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Header rows come first and footer rows last, so only the rows between them are read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    /** Runs the main looper until the condition holds (the app's threads post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        poll(condition, true);
    }

    /** Waits, without running the main looper, until no other thread runs the app's code. */
    public static void waitForAppThreads() {
        // A thread counts as busy while any of its frames is in the app's package; the test thread
        // itself is skipped. Results the workers post stay queued until the caller idles.
        poll(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
                && Arrays.stream(t.getValue()).anyMatch(frame -> frame.getClassName().startsWith("ma.babmagazine."))), false);
    }

    private static void poll(BooleanSupplier condition, boolean runLooper) {
        // Gives up after 10 s with an AssertionError, so a test fails rather than hangs. Checks
        // every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Queued work runs before each check, so a result posted by then already counts.
            if (runLooper) idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one asked for, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent. Having none, or one for another class, fails
        // the test.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        // Started with the same intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
