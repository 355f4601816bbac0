/*
 * Shows one article fetched by id: onCreate sizes the image pager, wires the share, scroll-to-top
 * and back buttons, and starts a web-service thread. GetArticle waits for that thread on a helper
 * thread and then, on the UI thread, passes wslaune's fetched article to FilleContent, which fills
 * the text views, the category color and the image slider. The static id and Categori outlive each
 * instance, so an intent with no id reloads the previous article, and Categori, set outside this
 * class, picks the first image ratio.
 */
package ma.babmagazine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ma.babmagazine.Adapter.ImageAdapter;
import ma.babmagazine.Adapter.URLImageParser;
import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.Objet._LaUne;
import ma.babmagazine.WebService.WS_LaUne;

public class ShowLaUne extends AppCompatActivity {
    //Views
    private  ViewPager ListImage;
    private TextView Title,Desc,Categorie,Body,Accroche,Sous_Titre;
    private ProgressBar Loading;
    private  String[] ListDesImage;
    /**
     * One instance both runs the fetch and holds its result, which is read back through
     * getMonArticle once the thread has ended.
     */
    private WS_LaUne wslaune = new WS_LaUne();
    public static  String id="";
    public static  String Categori="";
    private  ScrollView mainscroll;
    private LinearLayout GoBack;
    private  RelativeLayout layoutimage;
    private     ImageView Back,Home;

    //Share
    private ImageView Share;
    public  String URL="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_la_une);


        //vue
        ListImage = findViewById(R.id.images);
        Title = findViewById(R.id._title);
        Desc = findViewById(R.id._desc);
        Body = findViewById(R.id._body);
        Categorie = findViewById(R.id._categorie);
        Loading = findViewById(R.id._loading) ;
        Accroche = findViewById(R.id._accroche);
        Sous_Titre = findViewById(R.id._sous_title);
        Share = findViewById(R.id.share);
        GoBack = findViewById(R.id.haut);
        mainscroll= findViewById(R.id.scroll_une);
        Back = findViewById(R.id.home_retour);
        layoutimage = findViewById(R.id.layoutimage);
        Home = findViewById(R.id.article_retour);

        // keep the previous article id when none is passed
        String recivingid = getIntent().getStringExtra("id");
        if (recivingid != null && !recivingid.isEmpty())
        {
            id=recivingid;
        }


        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), _Home.class);
                startActivity(i);
                finish();
            }
        });

        Loading.setVisibility(View.VISIBLE);

         // Adding FORCE_NOT_FULLSCREEN and clearing FULLSCREEN keeps the status bar visible on
         // this screen.
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int w_screen = Constant.getScreenWidth();
        int h_screen;
        // Edito images are taller than wide, at 256 high per 200 wide; others use 360 per 700.
        // With w_screen 1080, edito gives 1382 and others 555 after integer division (388800/700).
        if("edito".equals(Categori)){
            h_screen = (w_screen *256)/200 ;
        }else {
            h_screen = (w_screen * 360) / 700;
        }

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)ListImage.getLayoutParams();
        param.height=h_screen;
        param.width=w_screen;
        ListImage.setLayoutParams(param);

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)layoutimage.getLayoutParams();
        // The container gets 10 dp more height than the pager it holds.
        param1.height=h_screen+_Home.dpToPx(10,ShowLaUne.this);
        param1.width=w_screen;
        layoutimage.setLayoutParams(param1);

        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                // URL is filled in by FilleContent, so sharing before the article loads sends an
                // empty string.
                i.putExtra(android.content.Intent.EXTRA_TEXT, URL);
                i.putExtra(Intent.EXTRA_SUBJECT,Sous_Titre.getText());
                i.putExtra(Intent.EXTRA_TITLE,Title.getText());

                String title = "Partager avec .. ";
// Create intent to show the chooser dialog
                Intent chooser = Intent.createChooser(i, title);

                startActivity(chooser);
            }
        });

        // GetDataFromWebService returns an unstarted Thread; GetArticle starts it and waits for
        // it.
        GetArticle(wslaune.GetDataFromWebService( ApiUrl.Method_GetArticleById(id),"MonArticle"));

        GoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainscroll.fullScroll(View.FOCUS_UP);
            }
        });

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from a notification, _Home is started before this screen finishes,
                // and the flag is reset so later back presses only finish the screen.
                if(Constant.IsFromNotif){
                    final Intent intent = new Intent(ShowLaUne.this, _Home.class);
                    ShowLaUne.this.startActivity(intent);
                    Constant.IsFromNotif=false;
                }
                ShowLaUne.this.finish();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * The caller must pass an unstarted thread, since starting one twice throws
     * IllegalThreadStateException. The join runs on a helper thread so the UI thread is not
     * blocked; if interrupted, the content is never filled and the spinner stays visible.
     */
    public void GetArticle(final Thread first)
    {
        first.start();
        new Thread(new Runnable() {
            public void run() {
                try {
                    first.join();
                    runOnUiThread(new Runnable() {

                        public void run() {

                            //code that only can be called from UI thread...
                            FilleContent(wslaune.getMonArticle());
                            Loading.setVisibility(View.INVISIBLE);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();



    }
    @SuppressLint("ResourceAsColor")
    public  void  FilleContent(_LaUne _laune)
    {

        Title.setText(Html.fromHtml(_laune.getTitle()));
        String color = _laune.getColor().trim();
        URL=_laune.getURL();
        // Only a non-blank value containing '#' is parsed; Color.parseColor still throws on
        // malformed values such as "#12".
        if(!color.isEmpty() && color.contains("#"))
            Categorie.setBackgroundColor(Color.parseColor(color));

        //Define_hight
        if("edito".equals(_laune.getCategori().toLowerCase().trim()))
            ListImage.getLayoutParams().height = (ListImage.getLayoutParams().width*256) / 200;
        else
            ListImage.getLayoutParams().height = (ListImage.getLayoutParams().width*360) / 700;

        String Dec="";
        if(!"".equals(_laune.getAuteur()))
            Dec="Par : "+_laune.getAuteur();

        // Only the text before the first hyphen is shown, so "X - Y" displays "X"; a value with no
        // hyphen is shown whole.
        String Date_publication = _laune.getDate().split("-")[0].trim();
        Desc.setText(" publie le : " + Date_publication+" \n "+Dec);

        Categorie.setText(_laune.getCategori());
        // A blank teaser or subtitle hides its view instead of leaving an empty gap.
        if(_laune.getAccroche().trim().equals(""))
            Accroche.setVisibility(View.GONE);
        else
             Accroche.setText((_laune.getAccroche()));
        if(_laune.getSousTitre().trim().equals(""))
            Sous_Titre.setVisibility(View.GONE);
        else
            Sous_Titre.setText(_laune.getSousTitre());
        if(_laune.getImage().trim().equals(""))
        {
            ListImage.setBackgroundColor(getResources().getColor(R.color.black));
        }else{
            // The image field is a comma-separated list with one slider page per entry; a blank
            // field paints the pager black instead.
            this.ListDesImage = _laune.getImage().split(",");
            ImageAdapter sliderAdapter = new ImageAdapter(this,ListDesImage);
            ListImage.setAdapter(sliderAdapter);
        }

        // URLImageParser supplies drawables for img tags inside the body HTML; with no tag
        // handler, Html.fromHtml ignores tags it does not know.
        Body.setText(Html.fromHtml(_laune.getBody(), new URLImageParser(Body, this), null));// html parser


    }

}
