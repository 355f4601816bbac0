/*
 * Activity that shows a paged grid of _Kiosque products from the web service. Each item opens a
 * details dialog that can add it to or remove it from the shared basket Constant.PannierList.
 * GetProducts fetches the first page and creates the adapter. Scrolling to the end calls GetData
 * for the next page, which appends to that adapter. Each fetch starts a WS_LaUne thread; a second
 * thread joins it and then uses runOnUiThread to read WS.listProduct and update the views.
 * IS_Empty stops further paging once a page comes back empty or null.
 */
package ma.babmagazine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.ListViewAdapter.KiosqueCellAdapter;
import ma.babmagazine.Objet._Kiosque;
import ma.babmagazine.WebService.WS_LaUne;

public class Kiosque extends AppCompatActivity {

    public  GridView          KiosqList;
    public  ProgressBar       Loading;
    private GridViewWithHeaderAndFooter gridView;
    private EditText Search;
    public RelativeLayout connection ;
    public ArrayList<_Kiosque> listData = new ArrayList<_Kiosque>();
    public KiosqueCellAdapter adapter;
    private ArrayList<_Kiosque> NewlistData;
    private Boolean IsLoading = false;
    private Boolean IS_Empty = false;
    /**
     * Page number passed to ApiUrl.Method_Kiosque. It is 0 for the first fetch, and GetData
     * increments it before each later request.
     */
    private int Page ;
    private  String _URL =  "";
    /**
     * One WS_LaUne instance is shared by every fetch. Its listProduct is read only after the
     * request thread has been joined.
     */
    private WS_LaUne WS = new WS_LaUne();
    private Handler handler;
    private  View   Footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiosque);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.KiosqList = this.findViewById(R.id.kiosquelist);
        this.Loading   = this.findViewById(R.id.progressBar);
        gridView = this.findViewById(R.id.kiosquelistheader);
        this.Search    = this.findViewById(R.id.search);
        this.connection = this.findViewById(R.id.kiosque_connection);
        Page = 0 ;
        WS.setmContext(this);

        // The handler is created on the main thread in onCreate, so its messages are handled on
        // the UI thread even when sent from ThreadGetMoreData.
        handler = new Kiosque_Handler();

        Footer = LayoutInflater.from(this).inflate(R.layout.footer, null, false);
        // When offline, nothing is fetched, the adapter stays unset and the connection layout is
        // shown instead.
        if (Constant.Check_If_Internet_Exist(this)) {
            connection.setVisibility(View.GONE);
            GetProducts();
        }
        else
            connection.setVisibility(View.VISIBLE);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                        GetDesc(listData.get(position), position);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                try {
                    // Paging stops while offline and after a page has come back empty or null.
                    if (!Constant.Check_If_Internet_Exist(Kiosque.this) || IS_Empty){
                           return;
                    } else{
                        // The next page loads only when the last item is visible and
                        // totalItemCount >= (Page+1)*7. For example, with Page 1 this fires at 14
                        // or more items but not at 13.
                        if( (view.getLastVisiblePosition() == totalItemCount-1) && totalItemCount >= (Page+1)*7){
                            IsLoading = true;
                            ThreadGetMoreData load = new ThreadGetMoreData();
                            GetData(load);
                        }
                    }
                }
                catch (Exception e){
                    Log.e("Exception",e.getMessage());
                }
            }
        });


    }
    /**
     * Increments Page, then starts the request thread and the given load thread together. A third
     * thread waits for both and then updates the grid on the UI thread. Callers pass a
     * ThreadGetMoreData so the loading indicator shows during the request. This relies on
     * GetProducts having already created adapter.
     */
    public   void   GetData(Thread load)
    {
        try
        {
            Page++;
            // _URL keeps the address of the latest page requested.
            _URL = ApiUrl.Method_Kiosque(Page);
            final Thread UNO = WS.GetDataFromWebService(ApiUrl.Method_Kiosque(Page), "Kiosque");
            UNO.start();

            load.start();
            Thread DOS = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both joins must finish before WS.listProduct is read. Without them, the
                        // UI could read the list from before this request.
                        UNO.join();
                        load.join();
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        final List<_Kiosque> listProduct = WS.listProduct;
                                        // A null or empty page marks the end: IS_Empty blocks
                                        // further scroll loads and the footer is removed if
                                        // present. A non-empty page is appended through the
                                        // adapter.
                                        if( listProduct!=null) {
                                            if (listProduct.size() == 0) {
                                                IS_Empty =true;
                                                if(gridView.getFooterViewCount()>0)
                                                    gridView.removeFooterView(Footer);
                                            }
                                            else {
                                                adapter.AddListToExistant(listProduct);
                                                IS_Empty =false;
                                            }
                                        }
                                        else {
                                            IS_Empty =true;
                                            if(gridView.getFooterViewCount()>0) gridView.removeFooterView(Footer);
                                        }
                                        // The grid is refreshed and the progress bar hidden in
                                        // every case, whether or not data arrived.
                                        adapter.notifyDataSetChanged();
                                        Loading.setVisibility(View.GONE);
                                    }
                                }
                        );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            DOS.start();
        }
        catch (Exception e){
            Log.e("Exception",e.getMessage());
        }
    }

    /**
     * Fetches the page held in Page (0 on the first call). Once the request finishes, the result
     * becomes both listData and the adapter's list. GetData calls methods on the adapter created
     * here, so it depends on this having completed.
     */
    private void GetProducts()
    {
        final Thread first = WS.GetDataFromWebService(ApiUrl.Method_Kiosque(Page), "Kiosque");
        first.start();
        Thread second = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    first.join();
                    Kiosque.this.runOnUiThread(
                            new Runnable(){
                                @Override
                                public  void run() {

                                // listData and NewlistData both end up referring to the list
                                // object that WS.listProduct held at this moment.
                                listData = WS.listProduct;
                                NewlistData = listData;
                                adapter = new KiosqueCellAdapter(NewlistData,Kiosque.this);
                                gridView.setAdapter(adapter);
                                Loading.setVisibility(View.GONE);
                                }
                            }
                    );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        second.start();
    }
    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void setGridViewFooter()
    {
        // Adds the shared Footer view. GetData and handler message 1 remove this same instance.
        gridView.addFooterView(Footer);
    }
    /**
     * Only posts message 0 to the handler, so the visible work runs on the main thread. GetData
     * joins this thread together with the request thread.
     */
    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }
    public class Kiosque_Handler extends Handler
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // Message 0 shows the loading indicator unless the list has already ended. Message 1
            // removes the footer if one is attached and clears IsLoading.
            switch (msg.what)
            {

                case 0:
                    if(IS_Empty) {
                        IsLoading = false;
                       return;
                    }
                    Loading.setVisibility(View.VISIBLE);
                    IsLoading = true;
                    break;

                case 1:
                    //Remove Footer View From The bottom of the list item
                    if(gridView.getFooterViewCount() != 0)
                        gridView.removeFooterView(Footer);

                    IsLoading = false;
                    break;
            }
        }

    }
    /* Details */
    private void GetDesc(_Kiosque ThisProduct,int position) {

        // Builds and shows a dialog with the product's title, HTML body and cover image. The PDF
        // button is hidden for the item at position 0. The basket button toggles whether
        // ThisProduct is in Constant.PannierList, the list that AddOrderProduct later turns into
        // order lines.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View product_detail = this.getLayoutInflater().inflate(R.layout.product_details, null);
        builder.setView(product_detail);

        final AlertDialog alertDialog = builder.create();
        ImageView mag = product_detail.findViewById(R.id.detail_mag);
        TextView Title = product_detail.findViewById(R.id.detail_title);
        TextView body = product_detail.findViewById(R.id.detail_body);
        Button close = product_detail.findViewById(R.id.detail_close);
        final Button pdf = product_detail.findViewById(R.id.detail_pdf);
        final Button addpannier = product_detail.findViewById(R.id.detail_addpannier);
        if(position == 0 )pdf.setVisibility(View.GONE);

        Title.setText(ThisProduct.getTitle());
        body.setText(Html.fromHtml(ThisProduct.getBody()));

        Picasso.get()
                .load(ThisProduct.getImage())
                .into(mag);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShowPdf takes its source and title from static fields, so they are set before
                // the activity is started.
                ShowPdf.URLE = ThisProduct.getPdf();
                ShowPdf.Title = ThisProduct.getTitle();
                Intent intent = new Intent(v.getContext(),ShowPdf.class);
                startActivityForResult(intent,0);
            }
        });
        addpannier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.IS_Login) {
                    // Membership is tested with _Kiosque's equals, and the button label is
                    // switched to match the new state after each tap.
                    if (!Constant.PannierList.contains(ThisProduct)) {
                        Constant.PannierList.add(ThisProduct);
                        addpannier.setText("Retirer du pannier");
                    }
                    else {
                        Constant.PannierList.remove(ThisProduct);
                        addpannier.setText("ajouter au pannier");
                    }
                }
                else
                    Constant.Alert("Veuillez se connecter pour utiliser cette fonctionalit\u00e9 ",Kiosque.this);
            }
        });
        alertDialog.show();
    }
}
