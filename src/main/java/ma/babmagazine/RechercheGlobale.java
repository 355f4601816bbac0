/*
 * Searches news items through the web service and shows them in a list that loads further pages as
 * the user scrolls to its end. The search button resets paging and calls loadData, which fetches
 * page 0 and replaces the adapter through Exec. onScroll calls GetData for each next page, and
 * GetData appends the results to the existing adapter. Meanwhile, ThreadGetMoreData and _MyHandler
 * add and later remove a loading footer on the UI thread. The fields page, IS_Empty and IsLoading
 * are shared across these paths, and setting IS_Empty to true stops further paging.
 */
package ma.babmagazine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.ListViewAdapter.LaUneCellAdapter;
import ma.babmagazine.Objet._LaUne;
import ma.babmagazine.WebService.WS_LaUne;

public class RechercheGlobale extends AppCompatActivity {
    private ListView SearcheList;
    private EditText Searche;
    private ProgressBar Loading;
    private ImageView search_btn;

    private LaUneCellAdapter adapter;
    private View Footer;
    private Handler handler;

    private List<_LaUne> list = new ArrayList<>();
    private Boolean IsLoading = false;
    /**
     * Set true when a page comes back null, empty or short. onScroll then requests no more pages
     * until a new search resets it.
     */
    private Boolean IS_Empty = false;
    private Boolean Begin = true;
    private String _URL = "";
    /**
     * Index of the last requested page, passed to ApiUrl.Method_Search, where 0 is the first page.
     */
    private int page = 0;

    private WS_LaUne WS = new WS_LaUne();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recherche_globale);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SearcheList = findViewById(R.id.search_news);
        Searche = findViewById(R.id.search_text);
        Loading = findViewById(R.id.search_loading);
        search_btn = findViewById(R.id.search_btn);
        WS.setmContext(this);
        // Inflated once and reused by both _MyHandler and GetData to add and remove the footer.
        Footer = getLayoutInflater().inflate(R.layout.footer, null);
        Loading.setVisibility(View.GONE);
        // Created on the UI thread, so messages sent from ThreadGetMoreData are handled on the UI
        // thread, where the list may be changed.
        handler = new _MyHandler();

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts again at page 0 and clears the end marker so that paging
                // works again. The text goes to loadData untrimmed, while GetData trims it for
                // later pages.
                page = 0;
                IsLoading = false;
                IS_Empty = false;
                Constant.hideKeyboard(RechercheGlobale.this);
                loadData(Searche.getText().toString());
                handler = new _MyHandler();
            }
        });

        SearcheList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                try {
                    // Paging is attempted only with a connection and only while the last result
                    // did not mark the end.
                    if (Constant.Check_If_Internet_Exist(RechercheGlobale.this)) {
                        if (IS_Empty == false) {
                            // load the next page when the last row is visible and the current pages are full
                            if (view.getLastVisiblePosition() == totalItemCount - 1 && SearcheList.getCount() >= (page + 1) * 10) {
                                // With page 0 and 10 rows, reaching row 9 loads page 1. GetData
                                // raises page before it returns, so later scroll events need 20
                                // rows and do not request the same page again. Before any search
                                // the list has no rows, the check 0 >= 10 fails and nothing loads.
                                IsLoading = true;
                                ThreadGetMoreData ReloadList = new ThreadGetMoreData();
                                GetData(ReloadList);
                            }

                        }
                    } else {
                        if (IS_Empty) {
                        }
                    }

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }

    private void loadData(String Search) {
        Loading.setVisibility(View.VISIBLE);
        // Uses the current page, which the search button has just reset to 0.
        _URL = ApiUrl.Method_Search(Search, page);
        Thread rcv = WS.GetDataFromWebService(_URL, "Searche");
        Exec(rcv);
    }

    /**
     * Starts the download thread and waits for it on a second thread, then builds a new adapter on
     * the UI thread, which discards earlier results. A null or empty result sets IS_Empty. When
     * the result is null, the old adapter stays in place.
     */
    public void Exec(Thread rcv) {
        rcv.start();
        Thread goNext = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    rcv.join();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<_LaUne> lisRecherche = WS.getLisRecherche();
                            if (lisRecherche != null) {
                                adapter = new LaUneCellAdapter(RechercheGlobale.this, lisRecherche);
                                SearcheList.setAdapter(adapter);
                                Loading.setVisibility(View.GONE);
                                if (lisRecherche.size() == 0) {
                                    IS_Empty = true;
                                } else {
                                    IS_Empty = false;
                                }
                            } else {
                                IS_Empty = true;
                                Loading.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        goNext.start();
    }

    public void GetData(Thread load) {
        try {
            // The page is advanced on the UI thread before the request is made, which raises the
            // onScroll threshold immediately.
            page = page + 1;
            _URL = ApiUrl.Method_Search(Searche.getText().toString().trim(), page);

            final Thread UNO = WS.GetDataFromWebService(_URL, "Searche");
            UNO.start();
            // load is a ThreadGetMoreData. It only posts message 0, so the footer appears while
            // the download runs.
            load.start();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both threads are joined before posting to the UI thread. Message 0 is
                        // therefore already queued ahead of this runnable, and the footer is added
                        // before message 1 removes it.
                        UNO.join();
                        load.join();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<_LaUne> lisRecherche = WS.getLisRecherche();
                                if (lisRecherche != null) {
                                    if (lisRecherche.size() == 0) {
                                        IS_Empty = true;
                                        if (SearcheList.getFooterViewsCount() > 0) {
                                            SearcheList.removeFooterView(Footer);
                                        }
                                    } else {
                                        adapter.AddListToExistant(lisRecherche);
                                        IS_Empty = false;
                                        // Fewer than 9 new rows count as the last page. For
                                        // example, 5 rows are appended and paging stops, while 10
                                        // rows keep it going.
                                        if (lisRecherche.size() < 9) {
                                            IS_Empty = true;
                                        }
                                    }
                                } else {
                                    IS_Empty = true;
                                    if (SearcheList.getFooterViewsCount() > 0) {
                                        SearcheList.removeFooterView(Footer);
                                    }

                                }
                                adapter.notifyDataSetChanged();
                                // Message 1 removes the footer and clears IsLoading.
                                handler.sendEmptyMessage(1);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Runs on the UI thread's looper. Message 0 adds the footer unless the results have ended,
     * message 1 removes it, and other values are ignored.
     */
    public class _MyHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (IS_Empty) {
                        IsLoading = false;
                    } else {
                        SearcheList.addFooterView(Footer);
                        IsLoading = true;
                    }
                    break;

                case 1:
                    if (SearcheList.getFooterViewsCount() != 0) {
                        SearcheList.removeFooterView(Footer);
                    }
                    IsLoading = false;
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Only sends message 0 from a background thread. GetData starts it alongside the download.
     */
    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

}
