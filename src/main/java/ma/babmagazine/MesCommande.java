/*
 * Order-list screen: when a connection exists, it starts a WS_LaUne download thread for the saved
 * user's orders. A second thread waits for that thread and then, on the UI thread, binds
 * Constant.ListCommande to a KiosqueCellAdapter. Without a connection nothing is loaded and the
 * list stays empty.
 */
package ma.babmagazine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import ma.babmagazine.Adapter.SessionManager;
import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.ListViewAdapter.KiosqueCellAdapter;
import ma.babmagazine.WebService.WS_LaUne;

public class MesCommande extends AppCompatActivity {

    private ListView mescommandes;
    private WS_LaUne WS = new WS_LaUne();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mes_commande);

        mescommandes=findViewById(R.id.commande_list);
        WS.setmContext(this);
        GetCommande();
    }

    private void GetCommande() {

        if (Constant.Check_If_Internet_Exist(this)) {
            // The user is reloaded from the session so the order URL is built from the stored uid.
            Constant.mapUser = SessionManager.getInstance(this).getMapUSer();
            final Thread first = WS.GetDataFromWebService(ApiUrl.Method_Commande(Constant.mapUser.getUid() + ""), "Commande");
            first.start();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The join runs on its own thread, so the UI thread is not blocked while
                        // the download finishes.
                        first.join();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The adapter is built only after the download thread ends, so it
                                // sees whatever that thread left in Constant.ListCommande.
                                mescommandes.setAdapter(new KiosqueCellAdapter(Constant.ListCommande, MesCommande.this));
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
