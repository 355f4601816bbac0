/*
 * Robolectric tests that drive the shop end to end: the Kiosque grid and its product dialog, the
 * Pannier cart, the UserInformation checkout form, the payment web view and the MesCommande order
 * list, plus the request bodies CommunicationManger builds. The tests share static state through
 * Constant.PannierList, Constant.mapUser and ApiUrl.URL, and setUp calls Host.boot() before each
 * one. Logged-in flows call logIn() first. checkout() opens Pannier on whatever
 * Constant.PannierList holds at that moment, so callers add products before calling it. Several
 * steps post straight to ApiUrl.URL, so their results depend on what the server there answers.
 */
package ma.babmagazine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrabex.bab.babmagazine.Adapter.CommunicationManger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.Objet._Kiosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Runs before every test. Tests that skip logIn() expect no user to be signed in and the cart
     * to start empty.
     */
    @Before
    public void setUp() {
        Host.boot();
    }

    /**
     * Signs in through the real Login screen and returns once Login reports it is finishing. It
     * then takes the activity Login started off the queue, so a later getNextStartedActivity check
     * does not receive it by mistake.
     */
    private static void logIn() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login._UserName.setText("amina");
        login._Password.setText("secret7");
        login.Login.performClick();
        Host.waitFor(login::isFinishing);
        shadowOf(login).getNextStartedActivity();
    }

    /**
     * Builds each cell afresh from the adapter (convertView null) and reads the text of view id.
     * This gives what the adapter would show now, not what the grid has already laid out.
     */
    private static List<String> cells(GridView grid, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(id)).getText().toString());
        return texts;
    }

    /**
     * Clicks the item at position the way a user would, with a freshly built view, and uses
     * position as the row id too. The dialog the click listener shows is then the latest one
     * Robolectric has recorded, which is what this returns.
     */
    private static Dialog details(Kiosque kiosque, int position) {
        GridView grid = (GridView) kiosque.findViewById(R.id.kiosquelistheader);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns only after the Loading view is GONE, so the grid has its first page before the
     * caller reads it.
     */
    private static Kiosque kiosque() {
        Kiosque kiosque = Robolectric.buildActivity(Kiosque.class).setup().get();
        Host.waitFor(() -> kiosque.Loading.getVisibility() == View.GONE);
        return kiosque;
    }

    @Test
    public void kiosqueShowsPagesAndAProductsDetailsAndPdf() {
        Kiosque kiosque = kiosque();
        GridView grid = (GridView) kiosque.findViewById(R.id.kiosquelistheader);
        // The first page holds seven products, and two of them show words in the price column:
        // cell 0 shows "en vente" and cell 6 shows "Gratuit".
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("en vente", cells(grid, R.id.price).get(0));
        assertEquals("Gratuit", cells(grid, R.id.price).get(6));
        // Selecting the last loaded cell (index 6) brings in the next page. The grid grows from 7
        // to 10 items, and the tenth is issue 11.
        grid.setSelection(6);
        Host.waitFor(() -> grid.getAdapter().getCount() == 10);
        assertEquals("BAB Magazine n°11", cells(grid, R.id.title).get(9));

        // Item 0 is issue 20, which has no PDF, so its dialog hides the PDF button. While logged
        // out, the add button only raises an alert, and the cart stays empty.
        Dialog first = details(kiosque, 0);
        assertEquals("BAB Magazine n°20", ((TextView) first.findViewById(R.id.detail_title)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.detail_body)).getText().toString().startsWith("Le numéro 20 :"));
        assertEquals(View.GONE, first.findViewById(R.id.detail_pdf).getVisibility());
        first.findViewById(R.id.detail_addpannier).performClick();
        assertEquals("Veuillez se connecter pour utiliser cette fonctionalité ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Constant.PannierList.isEmpty());
        first.findViewById(R.id.detail_close).performClick();

        // Item 1 is issue 19, which has a PDF. Its button opens ShowPdf, which loads the Google
        // Docs viewer with the PDF's full URL passed through Uri.encode as the url parameter.
        Dialog second = details(kiosque, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.detail_pdf).getVisibility());
        second.findViewById(R.id.detail_pdf).performClick();
        ShowPdf pdf = Host.next(kiosque, ShowPdf.class);
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(ApiUrl.URL + "pdf/bab-19.pdf"),
                shadowOf(pdf.mWebView).getLastLoadedUrl());
        // a PDF the server doesn't have: no bytes, no crash
        assertNull(pdf.new RetrivePdfStreaming().doInBackground(ApiUrl.URL + "pdf/bab-19.pdf"));

        // the magazine page hands its PDF links to a viewer and hides the loading bar when done
        pdf.LoadPdfMagazine();
        // The client installed by LoadPdfMagazine returns true for a PDF link, so the web view
        // does not load that link itself. It starts an ACTION_VIEW intent instead.
        WebViewClient client = shadowOf(pdf.mWebView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(pdf.mWebView, ApiUrl.URL + "pdf/bab-19.pdf"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(pdf).getNextStartedActivity().getAction());
        // A finished page at any URL is enough to hide the Loading view.
        client.onPageFinished(pdf.mWebView, ApiUrl.URL);
        assertEquals(View.GONE, pdf.Loading.getVisibility());
    }

    @Test
    public void kiosqueAddsToAndRemovesFromTheCartWhenLoggedIn() {
        logIn();
        Dialog product = details(kiosque(), 2);
        Button cart = (Button) product.findViewById(R.id.detail_addpannier);
        // Once logged in, the same button toggles. The first click adds item 2 (issue 18) and
        // relabels the button "Retirer du pannier". The second click removes it, restores "ajouter
        // au pannier" and leaves the cart empty.
        cart.performClick();
        assertEquals("Retirer du pannier", cart.getText().toString());
        assertEquals("BAB Magazine n°18", Constant.PannierList.get(0).getTitle());
        cart.performClick();
        assertEquals("ajouter au pannier", cart.getText().toString());
        assertTrue(Constant.PannierList.isEmpty());
    }

    /**
     * Only id, title, image and price are filled; the three middle fields stay empty. The image
     * URL comes from the id, so "501" gives ApiUrl.URL + "images/mag-501.png".
     */
    private static _Kiosque product(String id, String title, String price) {
        return new _Kiosque(id, title, ApiUrl.URL + "images/mag-" + id + ".png", "", "", "", price);
    }

    /**
     * Reads one text view of one row, building the row fresh from the adapter just as cells() does
     * for the grid.
     */
    private static String cell(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void cartChangesQuantitiesRemovesAfterAskingAndGoesOn() {
        Constant.PannierList.add(product("501", "BAB Magazine n°20", "30.00"));
        Constant.PannierList.add(product("502", "BAB Magazine n°19", "21.00"));
        Pannier pannier = Robolectric.buildActivity(Pannier.class).setup().get();
        ListView list = (ListView) pannier.findViewById(R.id.pannier_list);
        TextView total = (TextView) pannier.findViewById(R.id.pannier_totale);
        // The total is the sum of the prices, formatted as a double with " DH": 30.00 + 21.00
        // gives "51.0 DH". Each row shows its own price the same way.
        assertEquals("51.0 DH", total.getText().toString());
        assertEquals("21.0 DH", cell(list, 1, R.id.prix_mag));

        // A fresh row view is built for each click. Raising row 1 to quantity 2 adds another
        // 21.00, so the total becomes 30 + 2 × 21 = 72.0 DH, and one decrease brings it back to
        // 51.0.
        list.getAdapter().getView(1, null, list).findViewById(R.id.upimg).performClick();
        assertEquals("2", cell(list, 1, R.id.qte_mag));
        assertEquals("72.0 DH", total.getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.downimg).performClick();
        assertEquals("51.0 DH", total.getText().toString());
        // A further decrease would take the quantity below 1. It is refused with an alert, and the
        // quantity stays at 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.downimg).performClick();
        assertEquals("Impossible d'effectuer cette action ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("1", cell(list, 1, R.id.qte_mag));

        // Deleting asks first, and the question names the product. Only the positive button
        // removes it. Host.idle() runs before the count and the total (now 21.0 DH) are read.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_mag).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Voule-vous vraiment retirer BAB Magazine n°20 Du pannier", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("21.0 DH", total.getText().toString());

        // With products still in the cart, the next button leads on to the checkout form.
        pannier.findViewById(R.id.pannier_suivant).performClick();
        Host.next(pannier, UserInformation.class);
    }

    /** The cart's next step: the checkout form, filled and sent. */
    private static UserInformation checkout() {
        // Pannier is built from Constant.PannierList as it stands at this call.
        Pannier pannier = Robolectric.buildActivity(Pannier.class).setup().get();
        pannier.findViewById(R.id.pannier_suivant).performClick();
        UserInformation form = Host.next(pannier, UserInformation.class);
        // fields and values are paired by index. The name and the street contain &, double quotes
        // and angle brackets, so the payment page's HTML escaping can be checked later.
        int[] fields = {R.id.user_nom, R.id.user_prenom, R.id.user_email, R.id.user_adresse, R.id.user_codepostal, R.id.user_tele, R.id.user_ville};
        String[] values = {"Ben & \"Fils\"", "Amina", "amina@babmagazine.ma", "12 rue <Fès>", "20000", "0600000000", "Casablanca"};
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText(values[i]);
        // The form is sent but its outcome arrives later, so every caller waits for a toast or a
        // started activity rather than checking at once.
        form.findViewById(R.id.user_btn).performClick();
        return form;
    }

    @Test
    public void checkoutCreatesTheOrderThenThePaymentFormThenMyOrdersListIt() throws Exception {
        logIn();
        Constant.PannierList.add(product("504", "BAB Magazine n°17", "23.00"));
        UserInformation form = checkout();
        // The payment intent only appears once the order request has completed, hence the wait.
        Host.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent payment = shadowOf(form).getNextStartedActivity();
        // The amount is the cart total written as a double, so 23.00 becomes "23.0". BillToName
        // joins nom and prenom with a space.
        assertEquals("23.0", payment.getStringExtra("amount"));
        String oid = payment.getStringExtra("Oid");
        assertEquals("Ben & \"Fils\" Amina", payment.getStringExtra("BillToName"));

        // PaymentActivity receives the same intent and loads an HTML form into the web view. These
        // checks show each value is escaped: & becomes &amp;, a double quote becomes &quot;, and <
        // and > become &lt; and &gt;.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        WebView web = (WebView) pay.findViewById(R.id.paymentWebView);
        String html = shadowOf(web).getLastLoadData().data;
        assertTrue(html.contains("action=\"" + ApiUrl.URL + "uc_cmi/senddata\""));
        assertTrue(html.contains("name=\"amount\" value=\"23.0\""));
        assertTrue(html.contains("name=\"oid\" value=\"" + oid + "\""));
        assertTrue(html.contains("name=\"BillToName\" value=\"Ben &amp; &quot;Fils&quot; Amina\""));
        assertTrue(html.contains("name=\"BillToStreet1\" value=\"12 rue &lt;Fès&gt;\""));

        // the browser's part: the form goes to the payment stand-in, which never takes a payment
        HttpURLConnection post = (HttpURLConnection) new URL(ApiUrl.URL + "uc_cmi/senddata").openConnection();
        // Redirects are not followed, so the Location header, the page the browser would go to
        // next, can be read. Reading that header is what sends the request.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(("amount=23.0&oid=" + oid).getBytes());
        String next = post.getHeaderField("Location");
        assertEquals(ApiUrl.URL + "uc_cmi/fail", next);
        // When that fail URL is handed to the web view's client as a page start, the activity
        // shows the error toast and stays open.
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        assertEquals("Une Error est servenu essayer a nouveau", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // Going back from payment empties the cart and returns to _Home.
        pay.onBackPressed();
        assertTrue(Constant.PannierList.isEmpty());
        Host.next(pay, _Home.class);

        // The order created above shows up in MesCommande once the list's adapter has been set.
        MesCommande orders = Robolectric.buildActivity(MesCommande.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.commande_list);
        Host.waitFor(() -> list.getAdapter() != null);
        List<String> titles = Host.titles(list);
        assertTrue(titles.contains("BAB Magazine n°17"));
    }

    @Test
    public void checkoutThatFailsSaysSoAndGoesNoFurther() {
        logIn();
        // a product no longer in the shop: the order opens, its products are refused
        Constant.PannierList.add(product("599", "BAB Magazine n°9", "20.00"));
        UserInformation form = checkout();
        // The server's refusal reaches the user as a toast with the message unchanged. The
        // progress dialog is closed and no payment screen starts.
        Host.waitFor(() -> "The product 599 does not exist.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(form).getNextStartedActivity());

        // the portal can't be reached
        ApiUrl.URL = "http://127.0.0.1:9/";
        form = checkout();
        Host.waitFor(() -> "Une Error est servenu essayer a nouveau".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void paymentSuccessOpensLoginWithTheOrderStatus() {
        // Only amount is supplied. Reaching uc_cmi/mobok counts as success, so the activity starts
        // Login with ORDER_STATUS true and finishes itself.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("amount", "30.0")).setup().get();
        WebView web = (WebView) pay.findViewById(R.id.paymentWebView);
        shadowOf(web).getWebViewClient().onPageStarted(web, ApiUrl.URL + "uc_cmi/mobok", null);
        Login login = Host.next(pay, Login.class);
        assertTrue(login.getIntent().getBooleanExtra(PaymentActivity.ORDER_STATUS, false));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void communicationMangerBuildsOrderBodiesAndPostsTheCartsProducts() throws Exception {
        logIn();
        CommunicationManger manager = CommunicationManger.getInstance(RuntimeEnvironment.getApplication());
        // Each keyword becomes a field_keywords entry with a value, in the given order. A null
        // array gives an empty field_keywords array instead of failing.
        JSONObject keywords = new JSONObject(manager.UpdateUserKeyword(new String[]{"culture", "économie"}));
        assertEquals("économie", keywords.getJSONArray("field_keywords").getJSONObject(1).getString("value"));
        assertEquals(0, new JSONObject(manager.UpdateUserKeyword(null)).getJSONArray("field_keywords").length());

        // CreateOrder reads the array by position. Index 7 becomes the uid target_id 7, index 0
        // becomes the delivery first name with its quotes kept, and index 2 becomes the billing
        // city.
        String[] data = {"Ben \"B\"", "23.0", "Fès", "30000", "rue 1", "a@b.ma", "uuid-7", "7", "Amina", "amina", "secret7", "0600", ""};
        String body = manager.CreateOrder(data);
        JSONObject order = new JSONObject(body);
        assertEquals(7, order.getJSONArray("uid").getJSONObject(0).getInt("target_id"));
        assertEquals("Ben \"B\"", order.getJSONArray("delivery_first_name").getJSONObject(0).getString("value"));
        assertEquals("Fès", order.getJSONArray("billing_city").getJSONObject(0).getString("value"));

        // that body, sent as the app's orders are (Basic auth and the session's token), opens an order
        HttpURLConnection post = (HttpURLConnection) new URL(ApiUrl.URL + "entity/uc_order?_format=json").openConnection();
        post.setDoOutput(true);
        // Basic auth is the base64 of "amina:secret7", the same credentials logIn() used. The CSRF
        // token is the one stored in Constant.mapUser after logIn().
        post.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("amina:secret7".getBytes()));
        post.setRequestProperty("X-CSRF-Token", Constant.mapUser.getCsrf_token());
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // The response is the new order, and its order_id value is the id AddOrderProduct takes as
        // its first argument.
        String oid = new JSONObject(CommunicationManger.convertStreamToString(post.getInputStream())).getJSONArray("order_id").getJSONObject(0).getString("value");

        Constant.PannierList.add(product("503", "BAB Magazine n°18", "22.00"));
        // With one product in the cart, the response records nid 503. An order id of 999999
        // instead gives a message containing "does not exist".
        JSONObject recorded = new JSONObject(manager.AddOrderProduct(new String[]{oid, ""}));
        assertEquals("503", recorded.getJSONArray("products").getJSONObject(0).getString("nid"));
        assertTrue(new JSONObject(manager.AddOrderProduct(new String[]{"999999", ""})).getString("message").contains("does not exist"));
    }
}
