/*
 * Runs the home screen: a paged list of articles under a featured header article, a side drawer of
 * categories, and a web ad banner. Loads go through the shared WS_LaUne service, which returns a
 * Thread. Exec or GetData starts that thread, and a second watcher thread joins it and posts the
 * results back to the UI thread. Constant.Page and the static _id decide which URL is requested,
 * and IsLoading and IS_Empty control paging. The JSON for page 0 is cached under "MAUNE" and the
 * category JSON under "MENU", so ModeOffLine and the offline drawer can rebuild from those files.
 */
package ma.babmagazine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ma.babmagazine.Adapter.SessionManager;
import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.ListViewAdapter.LaUneCellAdapter;
import ma.babmagazine.ListViewAdapter.MenuCellAdapter;
import ma.babmagazine.Objet._LaUne;
import ma.babmagazine.Objet._Menu;
import ma.babmagazine.WebService.WS_LaUne;

public class _Home extends AppCompatActivity {

    private ProgressBar AdsLoad;
    private ListView List_Data;
    private ProgressBar LoadingData;
    private ProgressBar Loading;
    private TextView Title;
    private LaUneCellAdapter adapter;
    private ImageView Menu;
    private WebView Ads;
    private DrawerLayout drawerLayout;
    private LinearLayout lUSER;
    private LinearLayout Alert;
    private LinearLayout UserLogout;
    private LinearLayout LUser_espace;
    private TextView USER_name;
    private RelativeLayout Connection;
    private RelativeLayout Adbanner;
    private ImageView CloseAds;
    private Button login;
    /**
     * Set to true by Exec when a load returns no rows and the featured title is empty; while it is
     * true, the scroll listener stops asking for more pages.
     */
    private Boolean IS_Empty = false;
    private ImageView panier;
    private View header;
    private View Footer;
    /**
     * Type key passed to the web service along with the URL. It is "LaUne" for the general feed
     * and "UneByRubrique" when _id is not empty.
     */
    private String Object = "LaUne";
    /**
     * Built when the field is initialised from whatever Constant.Page holds at that moment;
     * onCreate rebuilds it after resetting Page to 0.
     */
    private String _URL = ApiUrl.Method_GetArticles(Constant.Page + "");
    private List<_Menu> ListMenu = new ArrayList<>();
    private ExpandableListView listView;
    private MenuCellAdapter listAdapter;
    /**
     * Shared service instance. Its result list and MonArticle are read by Exec, GetData,
     * ModeOffLine, MyHandler and the header click, so each of them sees the latest fetch.
     */
    private WS_LaUne WS = new WS_LaUne();
    private ArrayAdapter<_Menu> MenuAdapter;
    /**
     * Static, so it lives beyond this activity instance. An empty string means the general feed;
     * otherwise it holds a category tid, or the id list used for "Ma Une".
     */
    public static String _id = "";
    /**
     * Guards against starting another page load while one is pending. The scroll listener sets and
     * clears it, and so does MyHandler.
     */
    private Boolean IsLoading = false;
    public static Context ctx;
    private Handler handler;
    public TextView header_Title;
    public TextView header_Sous_Title;
    public TextView header_Accroche;
    public TextView header_Date;
    public ImageView header_Image;
    private ImageView User_Icon;
    private ImageView Goto_Home;
    private ImageView Goto_Search;
    private Button GoBanner ;

    /**
     * Scales dp by the display density and rounds, e.g. 10 dp at density 2.75 gives 27.5, which
     * rounds to 28 px.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity___home);
        // Hides the status bar for this screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        List_Data = findViewById(R.id.home_list);
        Title = findViewById(R.id.home_title);
        LoadingData = findViewById(R.id.home_loading);
        AdsLoad = findViewById(R.id.pageload);
        Menu = findViewById(R.id.home_menu);
        drawerLayout = findViewById(R.id.home_drawer);
        lUSER = findViewById(R.id.layout_user);
        Alert = findViewById(R.id.alert);
        LUser_espace = findViewById(R.id.layout_userEspace);
        UserLogout = findViewById(R.id.logout);
        login = findViewById(R.id.connection);
        USER_name = findViewById(R.id.user_name);
        Loading = findViewById(R.id.loading_menu);
        Connection = findViewById(R.id.home_connection);
        Adbanner = findViewById(R.id.adbanner);
        CloseAds = findViewById(R.id.close_banner);
        Ads = findViewById(R.id.ads);
        User_Icon = findViewById(R.id.user_icon);
        Goto_Home = findViewById(R.id.logo);
        Goto_Search = findViewById(R.id.home_find);
        GoBanner = findViewById(R.id.gotolink);

        GoBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constant.BannerLink is only set once getHtmlContent finishes, so before that
                // this opens ApiUrl.URL followed by whatever value BannerLink already held.
                Uri u = Uri.parse(ApiUrl.URL + Constant.BannerLink);
                Intent i = new Intent(Intent.ACTION_VIEW, u);
                startActivity(i);
            }
        });
        Constant.IsFromNotif = false;

        // Inflated without a parent because they are attached later as list header and footer
        // views, not as part of the layout.
        header = getLayoutInflater().inflate(R.layout.laune_header, null);
        Footer = getLayoutInflater().inflate(R.layout.footer, null);

        // Created on the UI thread, so messages sent from ThreadGetMoreData run handleMessage on
        // the main thread, where touching the list is allowed.
        handler = new MyHandler();

        header_Title = header.findViewById(R.id.header_title);
        header_Sous_Title = header.findViewById(R.id.header_soustitle);
        header_Accroche = header.findViewById(R.id.header_accroche);
        header_Date = header.findViewById(R.id.header_date);
        header_Image = header.findViewById(R.id.header_image);
        ctx = getApplicationContext();

        // Subscribes the device to the "NEWS" messaging topic so it receives pushes sent to that
        // topic.
        FirebaseMessaging.getInstance().subscribeToTopic("NEWS");


        // A scale of 1 combined with overview mode and a wide viewport zooms the ad page out to
        // fit the banner's width.
        Ads.setInitialScale(1);
        Ads.getSettings().setJavaScriptEnabled(true);
        Ads.getSettings().setLoadWithOverviewMode(true);
        Ads.getSettings().setUseWideViewPort(true);
        Ads.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        Ads.setScrollbarFadingEnabled(false);
        getHtmlContent();


        WS.setmContext(this);
        // Page is reset before the URL is rebuilt, so the first load always asks for page 0, even
        // when a previous screen left Page higher.
        Constant.Page = 0;
        _URL = ApiUrl.Method_GetArticles(Constant.Page + "");

        Goto_Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Title.setText("Accueil");
                Constant.Page = 0;
                // Online, this reloads the general feed from page 0; offline, it shows the cached
                // "MAUNE" list instead.
                if (Constant.Check_If_Internet_Exist(_Home.this)) {
                    refreshData("");
                } else {
                    ModeOffLine();
                }

            }
        });

        Goto_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), RechercheGlobale.class);
                startActivity(intent);
            }
        });


        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(view.getContext(), ShowLaUne.class);
                // Opens whichever featured article WS currently holds, storing its id both in the
                // static ShowLaUne.id and in the intent extra.
                ShowLaUne.id = WS.MonArticle.get_id();
                intent.putExtra("id", ShowLaUne.id);
                startActivity(intent);
            }
        });

        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    closeMenu();
                } else {
                    // The spinner is shown and the drawer opened at once; the spinner is hidden
                    // only when SetRubriqueFromWS finishes building the menu.
                    Loading.setVisibility(View.VISIBLE);
                    SetRubriqueFromWS();
                    openMenu();
                }

            }
        });

        // Initial load of the feed; when offline, the cached copy and the connection notice are
        // shown instead.
        if (Constant.Check_If_Internet_Exist(this)) {
            Exec(WS.GetDataFromWebService(_URL, Object));
            Connection.setVisibility(View.GONE);
        } else {
            ModeOffLine();
        }

        CloseAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Adbanner.setVisibility(View.GONE);
            }
        });

        List_Data.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // onScroll fires many times during a scroll, so it leaves early when offline or
                // when the feed is known to be empty.
                if (!Constant.Check_If_Internet_Exist(_Home.this) || IS_Empty) {
                    return;
                }

                // If the list sits at its last row and its count equals (Page + 1) * 10, the last
                // page arrived in full, so IsLoading is cleared. For example, Page 1 with 20 rows
                // allows the next request.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && List_Data.getCount() == (Constant.Page + 1) * 10) {
                    IsLoading = false;
                }
                // Triggers the next page only at the bottom, with at least 10 rows, and when no
                // load is pending. IsLoading is set first so the following onScroll calls do not
                // start a duplicate request.
                if ((view.getLastVisiblePosition() == totalItemCount - 1) && (List_Data.getCount() >= 10) && !IsLoading) {
                    IsLoading = true;
                    Thread loader = new ThreadGetMoreData();
                    GetData(loader);
                } else {


                    // In every other scroll position, a leftover loading footer is removed.
                    if (List_Data.getFooterViewsCount() != 0)
                        List_Data.removeFooterView(Footer);
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Login.class);
                startActivityForResult(intent, 0);
            }
        });

        USER_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Profile.class);
                startActivityForResult(intent, 0);
            }
        });

        User_Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), Profile.class);
                startActivityForResult(intent, 0);
            }
        });

        UserLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out by removing the stored user map and clearing Constant.IS_Login, after
                // closing the drawer.
                SessionManager.getInstance(_Home.this).RemoveMapUser();
                closeMenu();
                Constant.IS_Login = false;
            }
        });

    }


    /**
     * Callback that receives the downloaded text on the UI thread through onPostExecute.
     */
    public interface OnTaskFinished {
        void onFeedRetrieved(String feed);
    }

    /**
     * Downloads the ad markup in the background; the callback then either hides the banner or
     * loads the same address into the ad WebView.
     */
    public void getHtmlContent() {
        new RetrieveFeedTask(new OnTaskFinished() {
            @Override
            public void onFeedRetrieved(String result) {
                // When nothing was read, the banner is hidden and no page is loaded into the
                // WebView.
                if (result == "") Adbanner.setVisibility(View.GONE);
                else {

                    // Non-greedy capture of the first href value, e.g. <a href="ads/x"> gives
                    // "ads/x"; with no match, BannerLink becomes "".
                    String regex = "href=\"(.*?)\"";
                    Pattern p = Pattern.compile(regex);

                    Matcher m = p.matcher(result);

                    Constant.BannerLink = (m.find()) ? m.group(1) : "";
                    // The spinner is hidden from onPageFinished once the WebView has rendered the
                    // ad page.
                    Ads.loadUrl(ApiUrl.URL + "simpleads/mobileads");
                    Ads.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {

                            AdsLoad.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).execute(ApiUrl.URL + "simpleads/mobileads");
    }

    /**
     * Reads the whole response line by line into one string. On a malformed URL or an IO error, it
     * prints the trace and returns whatever had been read so far, which may be "".
     */
    class RetrieveFeedTask extends AsyncTask<String, Void, String> {
        String HTML_response = "";

        OnTaskFinished onOurTaskFinished;

        public RetrieveFeedTask(OnTaskFinished onOurTaskFinished) {
            this.onOurTaskFinished = onOurTaskFinished;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {
            try {

                URL website = new URL(urls[0]);
                URLConnection connection = website.openConnection();
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                connection.getInputStream()))) {

                String inputLine;

                // readLine strips line terminators, so the lines are joined with no separators
                // between them.
                while ((inputLine = in.readLine()) != null)
                    HTML_response += inputLine;

                }
                System.out.println("Done");
                return HTML_response;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return HTML_response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the callback may change views directly.
            onOurTaskFinished.onFeedRetrieved(result);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation; "OUI" finishes the activity and "NON" only dismisses
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention");
        builder.setMessage("Voulez-Vous vraiment quitter l'application.");
        builder.setCancelable(true);
        builder.setPositiveButton("OUI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.cancel();

            }
        });

        builder.setNegativeButton("NON", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rebuilds the list from the page 0 JSON that Exec cached under "MAUNE", refills the header
     * from it, and shows the connection notice.
     */
    public void ModeOffLine() {
        WS.setsResultJson(Constant.readFromFile("MAUNE", _Home.this));
        WS.FromJsonToObject_LaUne();
        adapter = new LaUneCellAdapter(this, WS.getlResultLaUne());
        List_Data.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        SetAndFillHeader(WS.getMonArticle());
        // The header is added only when it is absent, so calling this again does not stack
        // duplicate headers.
        if (List_Data.getHeaderViewsCount() == 0)
            List_Data.addHeaderView(header);
        LoadingData.setVisibility(View.GONE);
        Connection.setVisibility(View.VISIBLE);
    }

    /**
     * Increments Page before building the URL, so the request is for the next page. The fetch
     * thread and the loader both start, and a watcher thread joins the two before appending the
     * new rows on the UI thread.
     */
    public void GetData(Thread loader) {
        Constant.Page++;
        // An empty _id selects the general feed; otherwise the same category or id list is paged
        // further.
        if (_id == "") {
            _URL = ApiUrl.Method_GetArticles(Constant.Page + "");
            Object = "LaUne";
        } else {
            _URL = ApiUrl.Method_GetArticleByRubrique(_id, Constant.Page);
            Object = "UneByRubrique";
        }
        Thread UNO = WS.GetDataFromWebService(_URL, Object);
        UNO.start();
        // The loader only posts message 0, which asks the handler to show the loading footer.
        loader.start();
        Thread mt = new Thread(new Runnable() {
            public void run() {
                try {
                    UNO.join();
                    loader.join();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            List<_LaUne> uneList = WS.getlResultLaUne();
                            // Skips the append when the service produced no list or when no
                            // adapter has been set up yet.
                            if ((uneList == null) || (adapter == null)) return;
                            // Appends the new page to the rows already shown instead of replacing
                            // them, unlike Exec.
                            adapter.AddListToExistant(uneList);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        mt.start();
    }


    /**
     * Its only job is to post message 0 to the handler, so the footer is added on the UI thread
     * rather than from this thread.
     */
    public class ThreadGetMoreData extends Thread {
        public ThreadGetMoreData() {
            super();
        }

        public void run() {

            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Message 0 adds the loading footer, unless WS's current list is empty; in that case it only
     * clears IsLoading. Message 1 removes the footer and clears IsLoading.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (WS.getlResultLaUne().size() == 0) {
                        IsLoading = false;
                        return;
                    }

                    List_Data.addFooterView(Footer);
                    IsLoading = true;
                    break;
                case 1:
                    if (List_Data.getFooterViewsCount() != 0)
                        List_Data.removeFooterView(Footer);
                    IsLoading = false;
                    break;
            }
        }
    }


    /**
     * Both drawer helpers check the drawer state first, so calling either one twice has no extra
     * effect.
     */
    public void openMenu() {
        // if Navigation Drawer is NOT open, then open it
        if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void closeMenu() {
        // if Navigation Drawer is open, then close it
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }


    /**
     * Hides both user sections. When online, it fetches categories with a separate WS_LaUne of
     * type "Rubrique", and a watcher thread waits for the fetch, then caches the JSON as "MENU"
     * and builds the menu on the UI thread. When offline, it parses the cached "MENU" text through
     * FromObjectToMenu.
     */
    private void SetRubriqueFromWS() {

        LUser_espace.setVisibility(View.GONE);
        lUSER.setVisibility(View.GONE);
        if (Constant.Check_If_Internet_Exist(this)) {
            final WS_LaUne MenuWS = new WS_LaUne(this);
            final Thread first = MenuWS.GetDataFromWebService(ApiUrl.Method_Categori(), "Rubrique");
            first.start();

            Thread mt = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        first.join();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Constant.writeToFile("MENU", MenuWS.getsResultJson(), _Home.this);
                                // The menu is built from Constant.MenuList, not from the fetched
                                // object, so it reflects whatever MenuList holds once the fetch
                                // has finished.
                                ListMenu = Constant.MenuList;

                                setExpandableMenu();
                                Loading.setVisibility(View.GONE);
                            }

                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
            mt.start();
        } else {
            WS.setsResultJson(Constant.readFromFile("MENU", this));
            WS.FromObjectToMenu();
            ListMenu = Constant.MenuList;
            setExpandableMenu();
            Loading.setVisibility(View.GONE);
        }
    }

    /**
     * Groups come from Constant.MenuList, and each group's children come from
     * Constant.ExpandMenuList, keyed by that group's _Menu object.
     */
    private void setExpandableMenu() {

        listView = findViewById(R.id.lvExp);
        listAdapter = new MenuCellAdapter(this, Constant.MenuList, Constant.ExpandMenuList);
        listView.setAdapter(listAdapter);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The child is looked up through the group's _Menu key, then by its position
                // within that group.
                _Menu menu = Constant.ExpandMenuList.get(Constant.MenuList.get(groupPosition)).get(childPosition);
                // Only children of the last group are acted on, and each is told apart by its
                // displayed name.
                if (groupPosition == Constant.MenuList.size() - 1) {
                    if (menu.getName() == "Accueil") {
                        Title.setText("Accueil");
                        Constant.Page = 0;
                        if (Constant.Check_If_Internet_Exist(_Home.this)) {
                            refreshData("");
                        } else {
                            ModeOffLine();
                            closeMenu();
                        }

                    } else if (menu.getName() == "Kiosque") {
                        Intent intent = new Intent(v.getContext(), Kiosque.class);
                        startActivity(intent);
                    } else if (menu.getName() == "Notifications") {
                        Intent intent = new Intent(v.getContext(), Notification.class);
                        startActivity(intent);
                    } else if (menu.getName() == "Recherche") {
                        Intent intent = new Intent(v.getContext(), RechercheGlobale.class);
                        startActivity(intent);
                    } else if (menu.getName() == "Ma Une") {
                        Title.setText("Ma Une");

                        // Drops the last character of Constant.MaUne before using it as the id,
                        // e.g. "12,15," becomes "12,15"; when MaUne is empty, "-1" is sent
                        // instead.
                        if (!Constant.MaUne.isEmpty()) {
                            StringBuilder sb = new StringBuilder(Constant.MaUne);
                            sb.deleteCharAt(Constant.MaUne.length() - 1);
                            String MaUNE = sb.toString();
                            refreshData(MaUNE);
                        } else refreshData("-1");

                    }

                    // This is a separate if rather than part of the chain above; "Paramétres"
                    // opens the MaUne screen.
                    if (menu.getName() == "Param\u00e9tres") {
                        Intent intent = new Intent(v.getContext(), MaUne.class);
                        startActivity(intent);

                    }
                }
                // Returning false leaves the list's default click handling in place.
                return false;
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // The last group is handled through its children and the one before it opens
                // Kiosque. Any other group, when online, loads its category by tid and stores that
                // tid in _id and Constant.IDD; offline, it only closes the drawer.
                if (groupPosition == (Constant.MenuList.size() - 1)) {
                    // the last group is handled through its children
                } else if (groupPosition == (Constant.MenuList.size() - 2)) {
                    closeMenu();
                    Intent intent = new Intent(v.getContext(), Kiosque.class);
                    startActivity(intent);
                } else {
                    _Menu menu = Constant.MenuList.get(groupPosition);
                    if (Constant.Check_If_Internet_Exist(_Home.this)) {
                        Title.setText(menu.getName());
                        _Home._id = menu.getTid();
                        Constant.IDD = _id;
                        refreshData(menu.getTid());
                    } else {
                        closeMenu();
                    }

                }
                // Returning false keeps the default expand and collapse behaviour for every group.
                return false;
            }
        });
    }

    /**
     * Returns the number of children under a group, or 0 when ExpandMenuList has no entry for that
     * group's _Menu.
     */
    private int GetSize(int position) {
        if (Constant.ExpandMenuList.get(Constant.MenuList.get(position)) == null) return 0;
        else
            return Constant.ExpandMenuList.get(Constant.MenuList.get(position)).size();
    }

    /**
     * Sets _id and Page 0 so the scroll listener later pages the same source, then picks the
     * general or category URL. The drawer is closed at once while the fetch runs.
     */
    public void refreshData(String id) {
        _id = id;
        Constant.Page = 0;
        WS.setMonArticle();
        if (id == "") {
            _URL = ApiUrl.Method_GetArticles(Constant.Page + "");
            Exec(WS.GetDataFromWebService(_URL, "LaUne"));
        } else {
            _URL = ApiUrl.Method_GetArticleByRubrique(id, Constant.Page);
            Exec(WS.GetDataFromWebService(_URL, "UneByRubrique"));
        }
        closeMenu();
    }


    /**
     * Shows the spinner and starts the fetch. A watcher thread joins it, then on the UI thread
     * replaces the whole adapter with the new rows and rebuilds the header.
     */
    public void Exec(final Thread first) {
        LoadingData.setVisibility(View.VISIBLE);
        first.start();
        Thread mt = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    first.join();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            final List<_LaUne> uneList = WS.getlResultLaUne();
                            if (uneList != null) {
                                // Only page 0 is cached, and that cache is the one ModeOffLine
                                // reads back.
                                if (Constant.Page == 0)
                                    Constant.writeToFile("MAUNE", WS.getsResultJson(), _Home.this);
                                // The header is removed and added again so it shows the newly
                                // filled featured article.
                                List_Data.removeHeaderView(header);
                                SetAndFillHeader(WS.getMonArticle());

                                if (List_Data.getHeaderViewsCount() == 0)
                                    List_Data.addHeaderView(header);
                                // The feed counts as empty only when there are no rows and the
                                // featured title is also empty; that shows Alert and stops paging
                                // through IS_Empty.
                                if ((uneList.size() == 0) && (WS.getMonArticle().getTitle() == "")) {
                                    Alert.setVisibility(View.VISIBLE);
                                    IS_Empty = true;
                                } else {
                                    IS_Empty = false;
                                    Alert.setVisibility(View.GONE);
                                }
                                adapter = new LaUneCellAdapter(_Home.this, uneList);
                                List_Data.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }

                            // Runs even when no list came back, so the spinner and the connection
                            // notice never stay visible after a load.
                            Connection.setVisibility(View.GONE);
                            LoadingData.setVisibility(View.GONE);

                        }

                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        mt.start();
    }

    /**
     * Renders the title's HTML as plain text and loads the first image with Picasso. It then sizes
     * the image to the screen width, with a height ratio that depends on the category.
     */
    private void SetAndFillHeader(_LaUne laune) {

        header_Title.setText(Html.fromHtml(laune.getTitle()).toString());
        header_Sous_Title.setText(laune.getSousTitre());
        header_Accroche.setText(laune.getAccroche());
        header_Date.setText(laune.getDate());

        // Takes only the first entry of a comma-separated list, e.g. "a.jpg, b.jpg" gives "a.jpg".
        String image = laune.getImage().split(",")[0].trim();
        Picasso.get()
                .load(ApiUrl.URL + image)
                .into(header_Image);

        int width = Constant.getScreenWidth();
        // Integer arithmetic truncates the result. For a width of 1080, an "edito" article gets
        // 256*1080/200 = 1382 px, and any other category gets 360*1080/700 = 555 px.
        int height = "edito".equals(laune.getCategori().trim().toLowerCase()) ? (256 * width) / 200 : (360 * width) / 700;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header_Image.getLayoutParams();
        params.height = height;
        params.width = width;
        header_Image.setLayoutParams(params);
    }
}
