/*
 * Collects sign-up fields and, on submit, fetches a token on a background thread, then validates
 * the input and posts a JSON registration request. The click shows the loading overlay and calls
 * GetToken, which waits for the token thread and then returns to the UI thread to run
 * Registre_New_User. Check_If_Data_Correct copies the field text into the String fields that
 * RegistreProcess later reads off the UI thread, so those fields must be filled before the task
 * executes. The server reply decides between showing its message and opening Login after success.
 */
package ma.babmagazine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.WebService.WS_LaUne;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Registre extends AppCompatActivity {

    /**
     * Input views bound in onCreate; RegistreProcess clears them after a successful sign-up.
     */
    private EditText Name ,Mail,Password,Repassword,Username;
    private Button btn_valide;
    /**
     * Snapshot of the input text taken by Check_If_Data_Correct; the background POST reads these
     * Strings instead of the views, which may only be touched on the UI thread.
     */
    private String Nom,Pass,Email , UserName ,Repass;
    private RelativeLayout LoadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registre);
        Name = findViewById(R.id.registre_name);
        Password = findViewById(R.id.registre_psw);
        Username = findViewById(R.id.registre_username);
        Mail = findViewById(R.id.registre_mail);
        Repassword = findViewById(R.id.registre_repsw);
        btn_valide= findViewById(R.id.registre_valide);
        LoadingView = findViewById(R.id.registre_viewlod);

        // The overlay starts hidden and is shown only while a sign-up attempt is in progress.
        LoadingView.setVisibility(View.GONE);

        btn_valide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingView.setVisibility(View.VISIBLE);
                 GetToken();
            }
        });
    }

    private void GetToken() {

        // WS_LaUne returns the token request as an unstarted Thread; the POST below sends
        // Constant.Token as its X-CSRF-Token header.
        final Thread first = new WS_LaUne(this).GetToken(ApiUrl.GetToken());
        first.start();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Waiting here rather than on the UI thread keeps the screen responsive, and
                    // validation and the POST start only after the token thread ends. If this
                    // waiter is interrupted, Registre_New_User never runs and the overlay stays
                    // visible.
                    first.join();
                    runOnUiThread(new Runnable() {

                        public void run() {
                            //code that only can be called from UI thread...
                            Registre_New_User();

                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }


    private boolean isEmailValid(CharSequence email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        // matches() requires the whole string to fit the pattern, not just a substring.
        return matcher.matches();
    }
    private Boolean Check_If_Data_Correct()
    {
        Nom = Name.getText().toString();
        Pass = Password.getText().toString();
        UserName = Username.getText().toString();
        Email = Mail.getText().toString();
        Repass = Repassword.getText().toString();
        // The checks run in order (empty fields, email format, password match), so the user sees
        // only the first failing alert. Whitespace-only input counts as filled.
        if(!Nom.equals("") && !Pass.equals("") && !Email.equals("") && !UserName.equals("") && !Repass.equals(""))
        {
            if(isEmailValid(Email)) {

                if(Pass.equals(Repass)) {
                    return true;
                }
                else {
                    Constant.Alert("Les Champs de mots de passe ne sont pas semblable",Registre.this);
                    return  false;
                }
            } else {
                Constant.Alert("Adresse Mail n'est pas valide Veuillez réessayer",Registre.this);
                return  false;
            }
        }
        else {
            Constant.Alert("Veuillez remplire tous les champs ",Registre.this);
            return false;
        }

    }

    /**
     * Runs on the UI thread after the token wait; on invalid input it hides the overlay itself,
     * since no task will run to do so.
     */
    private void Registre_New_User()
    {
        if(Check_If_Data_Correct())
        new RegistreProcess().execute();
        else LoadingView.setVisibility(View.GONE);
    }


    //START------------->{POST}

    private  class RegistreProcess extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... urls) {
            InputStream inputStream = null;
            String result = "";

            try {

                // create HttpClient
                HttpClient httpclient = new DefaultHttpClient();

                // make POST request to the given URL
                HttpPost httpPost = new HttpPost(ApiUrl.Method_Registre());

                // set json to StringEntity

                JSONObject postdata = new JSONObject();
                // post data
                JSONObject dataname = new JSONObject();
                JSONObject datapass = new JSONObject();
                JSONObject datamail = new JSONObject();

                // The body takes the shape
                // {"name":{"value":UserName},"pass":{"value":Pass},"mail":{"value":Email}}; the
                // name key carries the username field, not Nom.
                dataname.put("value", UserName);
                datapass.put("value", Pass);
                datamail.put("value",Email);

                // accumulate on a key not yet present stores the value as put would, so each key
                // holds a single object rather than an array.
                postdata.accumulate("name", dataname);
                postdata.accumulate("pass", datapass);
                postdata.accumulate("mail", datamail);

                StringEntity se = new StringEntity(postdata.toString());
                httpPost.setEntity(se);
                httpPost.setHeader("X-CSRF-Token", Constant.Token);

                // set httpPost Header
                httpPost.setHeader("Content-type", "application/json");

                // execute the POST request
                HttpResponse httpResponse = httpclient.execute(httpPost);

                HttpEntity resEntity = httpResponse.getEntity();
                inputStream = resEntity.getContent();
                // Logs the stream object's identity, not the response body.
                Log.d("resultat",inputStream.toString());
                // convert inputstream to string
                if(inputStream != null)
                    result = convertInputStreamToString(inputStream);
                else
                    result = "Did not work!";

            } catch (Exception e) {
                // Any failure here, including a network error or a null entity, leaves result as
                // "", which onPostExecute cannot parse and reports with its error toast.
                Log.v("Error Registration :" , "" + e.getMessage() );
            }

            // return result
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("HttpAsyncTask" , result );
            try {

                JSONObject jsonObj = new JSONObject(result);


                    // A non-null "message" key is treated as a refusal: it is shown and the user
                    // stays on the form with the input intact. Any other JSON object counts as
                    // success.
                    if(!jsonObj.isNull("message")){
                        Toast.makeText(Registre.this,jsonObj.getString("message"), Toast.LENGTH_LONG).show();

                    }else {
                        LoadingView.setVisibility(View.GONE);
                        Toast.makeText(Registre.this, "L'utilisateur a été créé !", Toast.LENGTH_LONG).show();
                        Username.setText("");
                        Mail.setText("");
                        Password.setText("");
                        Repassword.setText("");
                        Name.setText("");
                        // After success the form is cleared and Login is opened; this activity is
                        // not finished, so it stays in the back stack.
                        Intent intent = new Intent(Registre.this,Login.class);
                        Registre.this.startActivity(intent);

                    }


            } catch (JSONException e) {
                Log.i("onPostExecute" , e.getMessage() );
                Toast.makeText(Registre.this, "Une Error est servenu essayer a nouveau", Toast.LENGTH_LONG).show();

                // Request Failed
            }
            // Runs on every path (success, refusal or parse failure), so the overlay never stays
            // up after the task ends.
            LoadingView.setVisibility(View.GONE);
            btn_valide.setText("Envoyer");
            btn_valide.setEnabled(true);

        }

    }//END------------->{POST}

    /**
     * Joins lines with no separator, so "{\n\"a\":1\n}" becomes "{\"a\":1}"; JSON still parses,
     * but newlines inside the body are lost. A read error propagates as IOException before the
     * stream is closed.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
}
