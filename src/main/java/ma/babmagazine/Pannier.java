/*
 * Shopping-basket screen: lists Constant.PannierList through PannierCellAdapter, shows the basket
 * total and opens UserInformation when Suivant is tapped. The static GetSommePannier computes the
 * total and writes it both to UserInformation._total and to the static Totale view. It can
 * therefore be called without an instance, but only after onCreate has set Totale.
 */
package ma.babmagazine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ma.babmagazine.Globale.Constant;
import ma.babmagazine.ListViewAdapter.PannierCellAdapter;

public class Pannier extends AppCompatActivity {

    private ListView Panniers;
    private PannierCellAdapter Adapter;
    private Button Suivant;
    /**
     * Static so that GetSommePannier can reach it; it holds the view of the most recently created
     * basket screen.
     */
    private static TextView Totale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pannier);

        Panniers=findViewById(R.id.pannier_list);
        Totale=findViewById(R.id.pannier_totale);
        Suivant=findViewById(R.id.pannier_suivant);

        // UPDATE THE LIST OF PANNIER
        Adapter = new PannierCellAdapter(Constant.PannierList, this);
        Panniers.setAdapter(Adapter);

        GetSommePannier();

        Suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), UserInformation.class);
                startActivityForResult(i, 0);
            }
        });



    }

    /**
     * Sums price × quantity over every basket item, parsing each price string with
     * Double.parseDouble. A non-numeric price throws NumberFormatException. For example, prices
     * "10.5" and "20" with quantities 2 and 1 give 41.0, shown as "41.0 DH". An empty basket shows
     * "0.0 DH".
     */
    public static void GetSommePannier()
    {
        double total = 0 ;
        double price = 0;
        int qte=0;

        for(int i =0; i < Constant.PannierList.size() ; i++)
        {
            price = Double.parseDouble(Constant.PannierList.get(i).getPrice());

            qte = Constant.PannierList.get(i).getQte();

            total = total + (price * qte);
        }

        // The same total is handed to UserInformation, the screen that Suivant opens next.
        UserInformation._total = total;

        Totale.setText(total+" DH");
    }
}
