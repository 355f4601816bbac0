package ma.babmagazine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

public class MesCommande extends AppCompatActivity {

    private ListView mescommandes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mes_commande);

        mescommandes=(ListView)findViewById(R.id.commande_list);
    }
}
