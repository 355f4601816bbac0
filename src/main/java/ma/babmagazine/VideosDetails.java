/*
 * Shows one fixed embedded video page in a WebView with JavaScript on, and hides the loading bar
 * once the page finishes. The star icon flips a favourite flag and its image. The flag lives only
 * in this activity, so it resets whenever the activity is created again.
 */
package ma.babmagazine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

public class VideosDetails extends AppCompatActivity {
    public WebView mWebView;
    public ProgressDialog MaDialog;
    public MediaController Medc;
    public ImageView Favori;
    public ProgressBar Loading;
    /**
     * Favourite state kept only in memory, starting unset on each launch.
     */
    public Boolean fav = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_details);
        Medc = new MediaController(this);
        MaDialog = new ProgressDialog(this);
        Favori =findViewById(R.id.favorit);
        Loading=findViewById(R.id.loading);
        mWebView = findViewById(R.id.web);
        Favori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap swaps the image and the flag together, so the star always matches fav.
                if(fav)
                { Favori.setImageDrawable(getResources().getDrawable(R.drawable.staroff));
                    fav = false;
                }
                else
                {
                    Favori.setImageDrawable(getResources().getDrawable(R.drawable.staron));
                    fav = true;
                }
            }
        });

        ReadVideoUsingYTB();

    }
    public void ReadVideoUsingYTB() {

        // The embedded player page needs JavaScript to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The URL is fixed, so every opening of this screen plays the same video.
        mWebView.loadUrl("https://www.youtube.com/embed/uXNg1k4FoDg");
        // A WebChromeClient is set so the page can use browser UI features such as fullscreen
        // video.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE keeps the bar's layout space; the call is harmless if the page
                // finishes more than once.
                Loading.setVisibility(View.INVISIBLE);
            }
        });


    }
    public void ShowLoading()
    {
        // setCanceledOnTouchOutside only blocks outside touches; the back key still cancels since
        // cancelable is left at its default.
        MaDialog.setMessage("Loading");
        MaDialog.setCanceledOnTouchOutside(false);
        MaDialog.show();
    }
}
