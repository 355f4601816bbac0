/*
 * Under NATIVE graphics mode, views draw real pixels, so screenshot() saves images that match what
 * the screens render. The test makes no assertions of its own. Its results are the console lines
 * for the selected language, the home title, the header and each article row, plus one PNG per
 * screen. Host.boot() is called first, and the home screen is read only after home_loading is
 * hidden.
 */
package ma.babmagazine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/** The start: Robolectric hosts the app; opens the launcher, presses Go, prints the home and saves screenshots under target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        Host.boot();
        LanguageChose launcher = Robolectric.buildActivity(LanguageChose.class).setup().get();
        System.out.println("== LanguageChose: langue " + launcher.Langues.getSelectedItem());
        screenshot(launcher, "target/LanguageChose.png");

        launcher.Go.performClick();
        _Home home = Host.next(launcher, _Home.class);
        Host.waitFor(() -> home.findViewById(R.id.home_loading).getVisibility() == View.GONE);
        System.out.println("== _Home: " + ((TextView) home.findViewById(R.id.home_title)).getText());
        ListView list = (ListView) home.findViewById(R.id.home_list);
        System.out.println("header: " + home.header_Title.getText() + " | " + home.header_Date.getText());
        // The loop starts after the header views, so i indexes data rows in the adapter the list
        // wraps around its headers. The header text is printed separately from header_Title and
        // header_Date.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("row: " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.categorie)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.date)).getText());
        }
        screenshot(home, "target/_Home.png");
    }

    /**
     * Draws the decor view at its current size into an ARGB_8888 bitmap and writes it as a PNG;
     * the quality value 100 does not matter for lossless PNG. The view must already be laid out,
     * because createBitmap throws on a zero width or height. The target/ folder must exist, or
     * FileOutputStream throws.
     */
    private static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
