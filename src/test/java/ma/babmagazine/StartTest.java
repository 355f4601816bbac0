package ma.babmagazine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.boot();
    }

    @Test
    public void launcherGoOpensHomeWithThePortalsArticles() throws IOException {
        LanguageChose start = Robolectric.buildActivity(LanguageChose.class).setup().get();
        assertEquals("Français", start.Langues.getSelectedItem().toString());
        start.Go.performClick();
        assertTrue(start.isFinishing());
        _Home home = Host.next(start, _Home.class);
        Host.waitFor(() -> home.findViewById(R.id.home_loading).getVisibility() == View.GONE);

        JsonArray articles = JsonParser.parseReader(new FileReader("stubs/portal.json")).getAsJsonObject().getAsJsonArray("articles");
        assertEquals(articles.get(0).getAsJsonObject().get("title").getAsString(), home.header_Title.getText().toString());
        ListView list = (ListView) home.findViewById(R.id.home_list);
        assertEquals(1 + 9, list.getCount());
        for (int i = 1; i < 10; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(articles.get(i).getAsJsonObject().get("title").getAsString(), ((TextView) row.findViewById(R.id.title)).getText().toString());
        }
    }
}
