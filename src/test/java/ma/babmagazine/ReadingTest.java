/*
 * Robolectric tests of reading: the home's paging and offline cache, the quit confirmation, the ad
 * banner, the drawer menu with its rubriques and Ma Une, article screens reached from a row or the
 * header, and global search. Each test runs against the portal server from Host.boot and waits on
 * the main looper for background answers before asserting on views.
 */
package ma.babmagazine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ma.babmagazine.Adapter.URLDrawable;
import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Before
    public void setUp() {
        Host.boot();
    }

    private static ListView list(_Home home) {
        return (ListView) home.findViewById(R.id.home_list);
    }

    private static String title(_Home home) {
        return ((TextView) home.findViewById(R.id.home_title)).getText().toString();
    }

    @Test
    public void homeShowsPageZeroThenAppendsPageOneThenTheLastPage() {
        Constant.Page = 2; // the home is opened again after the user had paged further
        _Home home = Host.home();
        // Whatever page was stored, the home starts at page 0 with the header and nine rows;
        // scrolling adds ten more (articles 1 to 19), and the last page brings the rows to 24.
        assertEquals("Le Parlement face à la rentrée", home.header_Title.getText().toString());
        Host.scrollToEnd(list(home), 19);
        assertEquals(Host.articles().subList(1, 20), Host.titles(list(home)));
        Host.scrollToEnd(list(home), 24);
        assertEquals(Host.articles().subList(1, 25), Host.titles(list(home)));
    }

    @Test
    public void homeOfflineShowsTheCachedPageAndTheNoConnectionBar() {
        Host.home();
        // A first home online leaves its page cached; built again with no network, the home shows
        // the nine cached rows and header and makes the no-connection bar visible.
        Host.offline();
        _Home home = Robolectric.buildActivity(_Home.class).setup().get();
        assertEquals(9, Host.titles(list(home)).size());
        assertEquals("Le Parlement face à la rentrée", home.header_Title.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_connection).getVisibility());
    }

    @Test
    public void homeBackAsksBeforeQuitting() {
        _Home home = Host.home();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Voulez-Vous vraiment quitter l'application.", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the home open; the positive one finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannerGoOpensItsLinkAndTheCrossHidesIt() {
        _Home home = Host.home();
        // Waits for the banner answer to set the link; the go button then opens it in a browser
        // intent under the API base URL.
        Host.waitFor(() -> "node/200".equals(Constant.BannerLink));
        assertEquals(ApiUrl.URL + "simpleads/mobileads", shadowOf((android.webkit.WebView) home.findViewById(R.id.ads)).getLastLoadedUrl());
        home.findViewById(R.id.gotolink).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ApiUrl.URL + "node/200", browser.getDataString());
        // The cross hides the whole banner.
        home.findViewById(R.id.close_banner).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.adbanner).getVisibility());
    }

    @Test
    public void bannerWithAnEmptyAnswerIsHidden() {
        // With requests failing at this local port, the banner ends hidden.
        ApiUrl.URL = "http://127.0.0.1:9/";
        _Home home = Robolectric.buildActivity(_Home.class).setup().get();
        Host.waitFor(() -> home.findViewById(R.id.adbanner).getVisibility() == View.GONE);
    }

    private static List<String> groups(ExpandableListView menu) {
        List<String> names = new ArrayList<>();
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++)
            names.add(((TextView) adapter.getGroupView(i, false, null, menu)).getText().toString());
        return names;
    }

    private static ExpandableListView openMenu(_Home home) {
        // Opening the drawer starts the menu fetch; the loading view is gone once it arrives.
        home.findViewById(R.id.home_menu).performClick();
        Host.waitFor(() -> home.findViewById(R.id.loading_menu).getVisibility() == View.GONE);
        return (ExpandableListView) home.findViewById(R.id.lvExp);
    }

    @Test
    public void menuListsTheRubriquesAndARubriqueShowsItsArticlesPageByPage() {
        _Home home = Host.home();
        ExpandableListView menu = openMenu(home);
        assertEquals(Arrays.asList("Politique", "Economie", "Culture", "Edito", "Kiosque", "Mon Espace"), groups(menu));
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        // Politique has no children and Mon Espace has three, the third being Paramétres.
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals(3, adapter.getChildrenCount(5));
        assertEquals("Paramétres", ((TextView) adapter.getChildView(5, 2, true, null, menu)).getText().toString());

        // With nothing expanded, flat position 0 is the first group; clicking it sets the title at
        // once and loads that rubrique.
        menu.performItemClick(null, 0, 0);
        assertEquals("Politique", title(home));
        Host.waitFor(() -> home.findViewById(R.id.home_loading).getVisibility() == View.GONE);
        assertEquals("Le Parlement face à la rentrée", home.header_Title.getText().toString());
        assertEquals(9, Host.titles(list(home)).size());
        // page 1 of the rubrique holds its eleventh article
        Host.scrollToEnd(list(home), 10);
        assertEquals("La réforme avant la mer", Host.titles(list(home)).get(9));

        // The logo returns to Accueil and reloads its list.
        home.findViewById(R.id.logo).performClick();
        assertEquals("Accueil", title(home));
        Host.waitFor(() -> home.findViewById(R.id.home_loading).getVisibility() == View.GONE);
        assertEquals("Le tourisme et l'hiver", Host.titles(list(home)).get(0));
    }

    @Test
    public void menuOpenedWhileArticlesLoadCachesItsOwnAnswerForOffline() {
        _Home home = Host.home();
        // The logo click starts an article load and the drawer click a menu load at once; waiting
        // until no other thread runs app code, then idling, lets both finish and post.
        home.findViewById(R.id.logo).performClick();
        home.findViewById(R.id.home_menu).performClick();
        Host.waitForAppThreads();
        Host.idle();
        // Each answer is cached under its own file name, MENU and MAUNE, so neither overwrites the
        // other.
        assertTrue(Constant.readFromFile("MENU", home).contains("parent_target_id"));
        assertTrue(Constant.readFromFile("MAUNE", home).contains("\"nid\""));
        // Offline, a new home's drawer still shows the six groups.
        Host.offline();
        _Home offline = Robolectric.buildActivity(_Home.class).setup().get();
        assertEquals(6, groups(openMenu(offline)).size());
    }

    /** Mon Espace › Ma Une. */
    private static void maUne(_Home home) {
        ExpandableListView menu = openMenu(home);
        // Expands Mon Espace and clicks flat position 6, its first child, then waits for the list.
        menu.expandGroup(5);
        menu.performItemClick(null, 6, 0);
        Host.waitFor(() -> home.findViewById(R.id.home_loading).getVisibility() == View.GONE);
    }

    @Test
    public void maUneShowsTheChosenRubriquesOrTheEmptyAlert() {
        _Home home = Host.home();
        // Set after the home opened, so the choice string is read when the Ma Une entry is
        // clicked.
        Constant.MaUne = "15+18+";
        maUne(home);
        // With choices the list fills like a page, header plus nine rows, and the empty alert
        // stays hidden.
        assertEquals("Ma Une", title(home));
        assertEquals("Le tourisme et l'hiver", home.header_Title.getText().toString());
        assertEquals("Le livre avant la croissance", Host.titles(list(home)).get(0));
        assertEquals(9, Host.titles(list(home)).size());
        assertEquals(View.GONE, home.findViewById(R.id.alert).getVisibility());

        // With no choices the list is empty and the alert is shown.
        Constant.MaUne = "";
        maUne(home);
        Host.waitFor(() -> home.findViewById(R.id.home_loading).getVisibility() == View.GONE);
        assertEquals(0, Host.titles(list(home)).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.alert).getVisibility());
    }

    @Test
    public void articleFromARowShowsItsPartsAndShares() {
        _Home home = Host.home();
        // Position 1 is the first row after the header view.
        list(home).getAdapter().getView(1, null, list(home)).performClick();
        ShowLaUne article = Host.next(home, ShowLaUne.class);
        // The article's loading view ends INVISIBLE, not GONE.
        Host.waitFor(() -> article.findViewById(R.id._loading).getVisibility() == View.INVISIBLE);
        assertEquals("Le tourisme et l'hiver", text(article, R.id._title));
        assertEquals("Economie", text(article, R.id._categorie));
        // The description joins the date and the author in one string with a newline.
        assertEquals(" publie le : 27/11/2026 \n Par : Karim Bennani", text(article, R.id._desc));
        assertEquals("À la une : le tourisme", text(article, R.id._accroche));
        assertEquals("L'hiver, le point", text(article, R.id._sous_title));
        assertEquals(1, ((ViewPager) article.findViewById(R.id.images)).getAdapter().getCount());
        assertTrue(text(article, R.id._body).startsWith("Le tourisme : ce que change l'hiver."));

        // Share starts a chooser wrapping a send intent whose text is the node link under the API
        // base URL and whose title is the article's.
        article.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(article).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ApiUrl.URL + "node/199", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Le tourisme et l'hiver", share.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());

        // The back arrow starts the home and finishes the article.
        article.findViewById(R.id.article_retour).performClick();
        Host.next(article, _Home.class);
        assertTrue(article.isFinishing());
    }

    @Test
    public void articleFromTheHeaderShowsItsSliderAndBodyImage() {
        _Home home = Host.home();
        ((View) home.header_Title.getParent()).performClick();
        ShowLaUne article = Host.next(home, ShowLaUne.class);
        Host.waitFor(() -> article.findViewById(R.id._loading).getVisibility() == View.INVISIBLE);
        // The header article has three slider images, against one for the row's article.
        assertEquals(3, ((ViewPager) article.findViewById(R.id.images)).getAdapter().getCount());
        Spanned body = (Spanned) ((TextView) article.findViewById(R.id._body)).getText();
        ImageSpan[] images = body.getSpans(0, body.length(), ImageSpan.class);
        assertEquals(1, images.length);
        URLDrawable image = (URLDrawable) images[0].getDrawable();
        // The body image is a URLDrawable whose inner drawable is filled in once the image
        // arrives.
        Host.waitFor(() -> image.drawable != null);
        // the text is laid out again: the image's line has its room, so it covers no text
        Layout lines = ((TextView) article.findViewById(R.id._body)).getLayout();
        int line = lines.getLineForOffset(body.getSpanStart(images[0]));
        assertTrue(lines.getLineBottom(line) - lines.getLineTop(line) >= image.getBounds().height());

        // With IsFromNotif set, the home button also starts the home and finishes the article.
        Constant.IsFromNotif = true;
        article.findViewById(R.id.home_retour).performClick();
        Host.next(article, _Home.class);
        assertTrue(article.isFinishing());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchFindsArticlesPageByPageAndNothingForAnUnknownWord() {
        RechercheGlobale search = Robolectric.buildActivity(RechercheGlobale.class).setup().get();
        ListView results = (ListView) search.findViewById(R.id.search_news);
        ((TextView) search.findViewById(R.id.search_text)).setText("analyse");
        search.findViewById(R.id.search_btn).performClick();
        // The first search page is in once the adapter holds ten items.
        Host.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 10);
        // Scrolling loads the second page; once there is no more, the footer is removed.
        Host.scrollToEnd(results, 20);
        assertEquals("Le tourisme et l'hiver", Host.titles(results).get(1));
        Host.waitFor(() -> results.getFooterViewsCount() == 0);

        ((TextView) search.findViewById(R.id.search_text)).setText("introuvable");
        search.findViewById(R.id.search_btn).performClick();
        Host.waitFor(() -> Host.titles(results).isEmpty());
    }
}
