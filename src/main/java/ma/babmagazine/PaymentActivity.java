/*
 * Builds an HTML payment form from the order and billing extras of the launching intent and loads
 * it into a WebView, whose body onload handler submits it at once. The WebView then follows the
 * gateway's redirects itself. Every value taken from the intent passes through escape() before it
 * goes into an attribute. The WebViewClient compares each page start URL with fixed paths under
 * ApiUrl.URL: the success path opens Login with ORDER_STATUS set, two other addresses close the
 * screen, and the failure path shows a toast. Pressing back empties the shared
 * Constant.PannierList and returns to _Home.
 */
package ma.babmagazine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Random;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;

public class PaymentActivity  extends AppCompatActivity {


    //order info
    public static final String Oid = "Oid";
    /**
     * Extra keys read by onCreate, so callers must put the order id, amount and billing fields
     * under these names. onCreate reads the amount with the literal "amount", which has the same
     * value as this constant.
     */
    public static final String amount = "amount";


    /**
     * Boolean extra that is set to true on the Login intent when the success page is reached.
     */
    public static final String ORDER_STATUS = "OrderStatus";

    //billing info
    public static final String BillToName = "BillToName";
    public static final String BillToCompany = "BillToCompany";
    public static final String BillToStreet1 = "BillToStreet1";
    public static final String BillToCity = "BillToCity";
    public static final String BillToStateProv = "BillToStateProv";
    public static final String BillToPostalCode = "BillToPostalCode";
    /**
     * Declared as a key, but the form always sends the fixed value MA for BillToCountry instead of
     * reading this extra.
     */
    public static final String BillToCountry = "BillToCountry";
    public static final String email = "email";
    /**
     * The phone extra is sent under the form field name tel.
     */
    public static final String phone = "phone";
    private WebView mWebView;


    /**
     * Shown while the WebView is loading and hidden once a page reports 100.
     */
    ProgressBar progress;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);

        progress = findViewById(R.id.PaymentprogressBar);


        getWindow().setTitle("Title");


        //payment form, submitted automatically once the page has loaded

        Intent intent = getIntent();

        // An absent extra stays null after escape(), and string concatenation writes it into the
        // attribute as the four letters null. The form posts to the senddata path and names mobok
        // and fail as the return addresses, which onPageStarted later matches exactly.
        String html = "<html>\n" +
                "<head>\n" +
                "<title>Generic Hash Request Handler</title>\n" +
                "<meta http-equiv=\"Content-Language\" content=\"tr\">\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-9\">\n" +
                "<meta http-equiv=\"Pragma\" content=\"no-cache\">\n" +
                "<meta http-equiv=\"Expires\" content=\"now\">\n" +
                "</head>\n" +
                "\n" +
                "<body onload=\"javascript:moveWindow()\">\n" +
                "\n" +
                "\n" +
                "\n" +
                "\t<form name=\"pay_form\" method=\"post\" action=\"" + ApiUrl.URL + "uc_cmi/senddata\">\n" +
                "\t\t<input type=\"hidden\" name=\"clientid\" value=\"YOUR_CLIENT_ID\"> \n" +
                "\t\t<input type=\"hidden\" name=\"amount\" value=\"" + escape(intent.getStringExtra("amount")) + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"okUrl\" value=\"" + ApiUrl.URL + "uc_cmi/mobok\">\n" +
                "\t\t<input type=\"hidden\" name=\"failUrl\" value=\"" + ApiUrl.URL + "uc_cmi/fail\">\n" +
                "\t\t<input type=\"hidden\" name=\"TranType\" value=\"PreAuth\">\n" +
                "\t\t<input type=\"hidden\" name=\"callbackUrl\" value=\"" + ApiUrl.URL + "uc_cmi/callback\">\n" +
                "\t\t<input type=\"hidden\" name=\"shopurl\" value=\"" + ApiUrl.URL + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"currency\" value=\"504\">\n" +
                "\t\t<input type=\"hidden\" name=\"rnd\" value=\"" + escape(random()) + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"storetype\" value=\"3D_PAY_HOSTING\">\n" +
                "\t\t<input type=\"hidden\" name=\"hashAlgorithm\" value=\"ver3\">\n" +
                "\t\t<input type=\"hidden\" name=\"lang\" value=\"fr\">\n" +
                "\t\t<input type=\"hidden\" name=\"refreshtime\" value=\"5\">\n" +
                "\t\t<input type=\"hidden\" name=\"BillToName\" value=\"" + escape(intent.getStringExtra(BillToName)) + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"BillToCompany\" value=\"" + escape(intent.getStringExtra(BillToCompany)) + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"BillToStreet1\" value=\"" + escape(intent.getStringExtra(BillToStreet1)) + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"BillToCity\" value=\"" + escape(intent.getStringExtra(BillToCity)) + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"BillToStateProv\" value=\"" + escape(intent.getStringExtra(BillToStateProv)) + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"BillToPostalCode\" value=\"" + escape(intent.getStringExtra(BillToPostalCode)) + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"BillToCountry\" value=\"MA\">\n" +
                "\t\t<input type=\"hidden\" name=\"email\" value=\"" + escape(intent.getStringExtra(email)) + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"tel\" value=\"" + escape(intent.getStringExtra(phone)) + "\">\n" +
                "\t\t<input type=\"hidden\" name=\"encoding\" value=\"UTF-8\">\n" +
                "\t\t<input type=\"hidden\" name=\"oid\" value=\"" + escape(intent.getStringExtra(Oid)) + "\">\n" +
                "\t</form>\n" +
                "\t\n" +
                "\t  <script type=\"text/javascript\" language=\"javascript\">\n" +
                "        function moveWindow() {\n" +
                "           document.pay_form.submit();\n" +
                "        }\n" +
                "    </script>\n" +
                "\n" +
                "</body>\n" +
                "\n" +
                "</html>";
        mWebView = findViewById(R.id.paymentWebView);
        // Needed for the onload handler: without JavaScript the form is never posted.
        mWebView.getSettings().setJavaScriptEnabled(true);
        Log.i("Html", html);
        // The markup is passed directly and declared with the same ISO-8859-9 charset as the
        // page's meta tag.
        mWebView.loadData(html, "text/html", "ISO-8859-9");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Shows the bar again when a new page starts loading after an earlier one hid it.
                // For example, a report of 40 shows the bar and sets it to 40, and a report of 100
                // hides it.
                if (progress < 100 && PaymentActivity.this.progress.getVisibility() == ProgressBar.GONE) {
                    PaymentActivity.this.progress.setVisibility(ProgressBar.VISIBLE);
                }
                PaymentActivity.this.progress.setProgress(progress);
                if (progress == 100) {
                    PaymentActivity.this.progress.setVisibility(ProgressBar.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every navigation is loaded in this same WebView and true is returned, so the
                // gateway redirects stay here and onPageStarted sees each of them.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("onPageStarted", "URL: " + url);
                // This is an exact string match, so a URL with a query string or a different
                // trailing slash is not recognised. On success, Login is started with ORDER_STATUS
                // true and FLAG_ACTIVITY_CLEAR_TOP, so any activities stacked above an existing
                // Login instance are cleared. This screen then finishes.
                if (url.equals(ApiUrl.URL + "uc_cmi/mobok")) {

                    Intent intent_order = new Intent(PaymentActivity.this, Login.class);
                    intent_order.putExtra(ORDER_STATUS, true);
                    intent_order.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_order);
                    finish();

                }
                // The bare shop URL and the No path both close the screen without starting
                // anything else.
                if (url.equals(ApiUrl.URL)) {
                    finish();

                }
                if (url.equals(ApiUrl.URL + "No")) {
                    finish();

                }
                // Failure only shows a toast, and the activity stays open showing the fail page.
                if (url.equals(ApiUrl.URL + "uc_cmi/fail")) {
                    Toast.makeText(getApplicationContext(), "Une Error est servenu essayer a nouveau", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

        });
    }

    // escapes a value for an HTML attribute; null stays null
    private static String escape(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Builds the rnd form value. The length is drawn from 0 to 24, and each character code from 32
     * to 127, because nextInt(96) yields 0 to 95 and 32 is added. For example, a draw of 33 gives
     * code 65, the letter A. A length of 0 gives an empty string. Quotes or < can occur, which is
     * why onCreate wraps the result in escape().
     */
    public static String random() {
        Random generator = new Random();
        StringBuilder randomStringBuilder = new StringBuilder();
        int randomLength = generator.nextInt(25);
        char tempChar;
        for (int i = 0; i < randomLength; i++) {
            tempChar = (char) (generator.nextInt(96) + 32);
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }



    @Override
    public void onBackPressed() {

        // Clears the shared Constant.PannierList, so any other screen reading that list finds it
        // empty afterwards.
        Constant.PannierList.clear();

        // _Home is started and this activity finished, so going back never returns to the payment
        // page.
        startActivity(new Intent(PaymentActivity.this, _Home.class));
        finish();



    }


    /**
     * Returns count characters, each picked uniformly by SecureRandom from the 62 digits and
     * letters. A count of 0 gives an empty string, and a negative count makes the StringBuilder
     * constructor throw.
     */
    String randomAlphaNum(int count) {
        final String ALPHA_NUM = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        SecureRandom SR = new SecureRandom();
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            int character = SR.nextInt(ALPHA_NUM.length());
            builder.append(ALPHA_NUM.charAt(character));
        }
        return builder.toString();
    }
}
