/*
 * Displays a remote PDF in a WebView by loading it through the Google Docs viewer, using the
 * static URLE and Title, which must hold the document address and title before onCreate runs. init
 * loads the page, and listener installs a client that shows the progress bar while a page loads.
 * LoadPdfMagazine and the inner download task are alternative paths that onCreate does not call.
 */
package ma.babmagazine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class ShowPdf extends AppCompatActivity {
    public ProgressBar Loading;
    public  static  String URLE ="";
    public static String Title="";
    public WebView mWebView ;
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showpdf);
        // The fullscreen flag set here is cleared a few lines below together with adding
        // FORCE_NOT_FULLSCREEN, so the window ends up with the status bar shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        Loading = findViewById(R.id.pdfloading);
        mWebView = findViewById(R.id.pdfweb);
        setTitle(Title);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
        listener();


    }
private  void  init()
{
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
    WebChromeClient webChromeClient = new WebChromeClient();
    mWebView.setWebChromeClient(webChromeClient);
    mWebView.getSettings().setJavaScriptEnabled(true);
    // Uri.encode escapes characters such as & and ? in URLE, so the whole address stays a single
    // value of the viewer's url parameter.
    mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(URLE));
    // listener runs again from onCreate; each call replaces the previous WebViewClient, so the
    // last one installed is the one used.
    listener();
}
    private  void  listener()
    {
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Loading.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view,String url)
            {
                super.onPageFinished(view,url);

                Loading.setVisibility(View.GONE);
            }
        };




        mWebView.setWebViewClient(webViewClient);
    }

public void LoadPdfMagazine(){
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
    WebChromeClient webChromeClient = new WebChromeClient();
    mWebView.setWebChromeClient(webChromeClient);
    mWebView.loadUrl("http://revue.example/pdf/Magazine%20n°7%20PDF%20Version%20minimale.pdf");

    mWebView.setWebViewClient(new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links ending in .pdf are handed to an external app via ACTION_VIEW; returning false
            // lets the WebView load everything else itself.
            if (url.endsWith(".pdf"))
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            else
            {
                return false;
            }
        }

        // This still overrides the base method despite lacking @Override; this client never shows
        // the bar when a page starts.
        public void onPageFinished(WebView view, String url) {
            Loading.setVisibility(View.GONE);
        }
    });


}



/**
 * This is an inner class so onPostExecute can reach Loading. It returns the response bytes only
 * for HTTP 200; any other status, a connection error or a read error yields null.
 */
class RetrivePdfStreaming extends AsyncTask<String, Void, byte[]> {

    @Override
    protected byte[] doInBackground(String... urls) {

        URL url;
        BufferedInputStream reader = null;

        try {
            url = new URL(urls[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();

            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                reader = new BufferedInputStream(
                        urlConnection.getInputStream());

            }

        }
        catch (IOException e) {

            return null;

        }

        if (reader == null) return null;
        try {
            return IOUtils.toByteArray(reader);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(byte[] result) {

        // The bar is hidden whatever the result, including null.
        Loading.setVisibility(View.GONE);

    }

}

}
