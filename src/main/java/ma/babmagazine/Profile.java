/*
 * Shows the signed-in user's profile in four text fields that start read-only and can be unlocked
 * for editing. onCreate binds the views, locks the fields through SaveMode and wires the update
 * and save buttons to swap visibility with each other. It then calls GetUser. GetUser starts a
 * web-service thread for the stored user id, plus a second thread that waits for it and then fills
 * the fields on the UI thread from the result kept by WS_LaUne. That WS_LaUne instance is the
 * state shared between the download and the display.
 */
package ma.babmagazine;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.babmagazine.Adapter.SessionManager;
import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.Objet._Profile;
import ma.babmagazine.WebService.WS_LaUne;

public class Profile extends AppCompatActivity {

    private EditText Nom, Prenom, Email, password;
    private ImageView image, update;
    private Button Enregistrer;
    private LinearLayout GoPannier;
    private TextView Username;
    /**
     * Keeps the downloaded profile between the download thread and FilleProfile. onCreate gives it
     * this activity as context before any request is made.
     */
    private WS_LaUne WS = new WS_LaUne();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Nom = findViewById(R.id.profile_name);
        Prenom = findViewById(R.id.profile_prenom);
        Email = findViewById(R.id.profile_email);
        password = findViewById(R.id.profile_password);
        image = findViewById(R.id.profile_image);

        update = findViewById(R.id.profile_update);
        Enregistrer = findViewById(R.id.profile_save);
        GoPannier = findViewById(R.id.profile_maune);
        Username = findViewById(R.id.user_username);

        WS.setmContext(this);
        // The fields start locked, and only the update button unlocks them.
        SaveMode();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode shows save, hides update and unlocks the fields. The save listener
                // below does the reverse and locks them again.
                Enregistrer.setVisibility(View.VISIBLE);
                update.setVisibility(View.GONE);
                UpdateMode();
            }
        });

        Enregistrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveMode();
                update.setVisibility(View.VISIBLE);
                Enregistrer.setVisibility(View.GONE);
            }
        });

        GoPannier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Direct = new Intent(v.getContext(), Pannier.class);
                // Opens Pannier and waits for a result under request code 0.
                startActivityForResult(Direct, 0);
            }
        });
        GetUser();
    }

    private void UpdateMode() {
        Nom.setEnabled(true);
        Prenom.setEnabled(true);
        Email.setEnabled(true);
        password.setEnabled(true);
    }


    private void SaveMode() {
        // mutate() gives each field its own copy of the background drawable, so the color filter
        // does not also tint other views sharing the same background.
        Nom.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        Prenom.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        Email.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        password.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);

        Nom.setEnabled(false);
        Prenom.setEnabled(false);
        Email.setEnabled(false);
        password.setEnabled(false);

    }

    private void GetUser() {
        // Without a connection nothing is fetched, and the fields stay empty.
        if (Constant.Check_If_Internet_Exist(Profile.this)) {
            // Refreshes the global Constant.mapUser from the session first, because its uid builds
            // the request URL.
            Constant.mapUser = SessionManager.getInstance(Profile.this).getMapUSer();
            final Thread first = WS.GetDataFromWebService(ApiUrl.Method_Profile(Constant.mapUser.getUid() + ""), "Profile");
            first.start();
            Thread goNext = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // join runs on this extra thread, which keeps the UI thread free. The
                        // fields are filled only after the download thread has ended, so
                        // getUserProfile reads the finished result.
                        first.join();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _Profile profile = WS.getUserProfile();
                                FilleProfile(profile);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            goNext.start();
        }

    }

    /**
     * Expects a non-null profile. The Username label shows getName, while the Nom field shows
     * getUserName.
     */
    private void FilleProfile(_Profile profile) {
        Username.setText(profile.getName());
        Nom.setText(profile.getUserName());
        Prenom.setText(profile.getUserPrenom());
        Email.setText(profile.getUserEmail());
        password.setText(profile.getPassword());
    }
}
