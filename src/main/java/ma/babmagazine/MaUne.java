/*
 * Full-screen list screen: on open it reads the saved "maune.txt" content into Constant.MaUne and
 * lists Constant.NotificationList through MaUneCellAdapter. Pressing back writes whatever
 * Constant.MaUne holds at that moment to the same file.
 */
package ma.babmagazine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ListView;

import ma.babmagazine.Globale.Constant;
import ma.babmagazine.ListViewAdapter.MaUneCellAdapter;

public class MaUne extends AppCompatActivity {

    private ListView listeMaune;
    private MaUneCellAdapter MaUneAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_une);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        listeMaune=findViewById(R.id.maune_list);

        Constant.MaUne= Constant.readFromFile("maune.txt",MaUne.this);

        MaUneAdapter = new MaUneCellAdapter(this, Constant.NotificationList);

        listeMaune.setAdapter(MaUneAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saving happens on back press, so a change is persisted only when the screen is left this
        // way.
        Constant.writeToFile("maune.txt",Constant.MaUne,MaUne.this);
        finish();
    }
}
