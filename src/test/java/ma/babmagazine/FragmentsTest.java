/*
 * Robolectric test that hosts the Flash, Videos and LaUne fragments in a bare FragmentActivity and
 * checks their lists against the portal server's data. It also checks that a video opens its embed
 * page with a favourite star that toggles, and that the LaUne header opens its article.
 */
package ma.babmagazine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ma.babmagazine.Api.ApiUrl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    @Before
    public void setUp() {
        Host.boot();
    }

    /** A screen hosting the fragment, as the app's screens would. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when host returns.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return screen;
    }

    /**
     * Text of one view in a freshly built row, with no recycled view passed.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void fragmentsShowTheirListsAndAVideoOpensItsPage() throws InterruptedException {
        Flash flash = new Flash();
        host(flash);
        assertEquals(10, flash.Allflashs.getAdapter().getCount());
        assertEquals("30:03", text(flash.Allflashs, 3, R.id.time));

        Videos videos = new Videos();
        FragmentActivity screen = host(videos);
        assertEquals(10, videos.AllVideos.getAdapter().getCount());
        assertEquals("Videos Number 2 keep Going", text(videos.AllVideos, 2, R.id.title));
        // its view made again (back from the back stack): the same ten videos
        screen.getSupportFragmentManager().beginTransaction().detach(videos).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(videos).commitNow();
        assertEquals(10, videos.AllVideos.getAdapter().getCount());
        // Clicking row 2 opens VideosDetails, whose web view loads that video's embed address.
        videos.AllVideos.performItemClick(videos.AllVideos.getAdapter().getView(2, null, videos.AllVideos), 2, 2);
        VideosDetails details = Host.next(screen, VideosDetails.class);
        assertEquals("https://www.youtube.com/embed/uXNg1k4FoDg", shadowOf((WebView) details.findViewById(R.id.web)).getLastLoadedUrl());
        ImageView star = (ImageView) details.findViewById(R.id.favorit);
        // Each click flips the star between the on and off icons.
        star.performClick();
        assertEquals(R.drawable.staron, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.staroff, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Runs the page-0 article fetch on its own thread and joins it, then puts the result into
        // LaUne's static field before the fragment is created.
        Thread fetch = LaUne.wslaune.GetDataFromWebService(ApiUrl.Method_GetArticles("0"), "LaUne");
        fetch.start();
        fetch.join();
        LaUne.LAUneData = LaUne.wslaune.getlResultLaUne();
        screen = host(new LaUne());
        assertEquals("Le Parlement face à la rentrée", LaUne.Title.getText().toString());
        // The first article fills the header and the next nine fill the list, so subList(1, 10)
        // leaves out the header's article.
        assertEquals(Host.articles().subList(1, 10), Host.titles(LaUne.AllLaune));
        // The header opens ShowLaUne with the header article's id.
        LaUne.header.performClick();
        Host.next(screen, ShowLaUne.class);
        assertEquals("200", ShowLaUne.id);
    }
}
