/*
 * Checks the entry path. LanguageChose opens with Français selected, Go finishes it and opens
 * _Home, and once home_loading is hidden the header shows the first of Host.articles().
 */
package ma.babmagazine;

import android.view.View;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.boot();
    }

    @Test
    public void launcherGoOpensHomeWithThePortalsArticles() {
        LanguageChose start = Robolectric.buildActivity(LanguageChose.class).setup().get();
        assertEquals("Français", start.Langues.getSelectedItem().toString());
        start.Go.performClick();
        assertTrue(start.isFinishing());
        _Home home = Host.next(start, _Home.class);
        Host.waitFor(() -> home.findViewById(R.id.home_loading).getVisibility() == View.GONE);

        assertEquals(Host.articles().get(0), home.header_Title.getText().toString());
        // subList(1, 10) excludes index 10, so the list must show exactly articles 1 to 9, in that
        // order.
        assertEquals(Host.articles().subList(1, 10), Host.titles((ListView) home.findViewById(R.id.home_list)));
    }
}
