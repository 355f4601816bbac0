/*
 * Startup screen: fills a spinner from a string-array resource, asks Firebase in the background
 * for the device's instance-ID token and stores it in Constant.NotificationToken, and sets the
 * global login flag from the saved session. Tapping the Go image opens _Home and closes this
 * screen. The spinner's selection is not read anywhere in this class.
 */
package ma.babmagazine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import ma.babmagazine.Adapter.SessionManager;
import ma.babmagazine.Globale.Constant;

public class LanguageChose extends AppCompatActivity {

    public Spinner Langues;
    public ImageView Go;
    public ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_chose);

        Langues = findViewById(R.id.langue);
        Go=findViewById(R.id.Go);
        loading=findViewById(R.id.lang_loading);


        // The spinner items come from the planets_array resource. They are drawn with the custom
        // spinner_item layout when the spinner is closed and with the platform dropdown layout
        // when it is open.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.planets_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Langues.setAdapter(adapter);

        // The token arrives in a callback and nothing here waits for it, so
        // Constant.NotificationToken can still hold its earlier value when Go is tapped.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the token is only logged, and Constant.NotificationToken is
                        // left as it was.
                        if (!task.isSuccessful()) {
                            Log.w("FIRBASE   ---> ", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String deviceToken = task.getResult().getToken();
                        Constant.NotificationToken=deviceToken;

                    }
                });



        // The user stored by the session manager decides the global login state: a null user means
        // nobody is logged in.
        Constant.mapUser = SessionManager.getInstance(LanguageChose.this).getMapUSer();

        if(Constant.mapUser == null)
        {
            Constant.IS_Login = false;
        }
        else
        {
            Constant.IS_Login = true;
        }

        Go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.setVisibility(View.VISIBLE);
                Intent i = new Intent(view.getContext(), _Home.class);
                startActivity(i);
                // finish() removes this screen from the back stack, so pressing back in _Home does
                // not return here.
                finish();
            }
        });


    }
}
