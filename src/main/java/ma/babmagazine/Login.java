/*
 * Login screen: checks that both fields are filled, then posts the credentials as JSON to the
 * login endpoint from a background task. A response with a "message" key counts as a rejection.
 * Otherwise the raw JSON and its two tokens are kept in fields. Back on the UI thread, the nested
 * "current_user" object is mapped with Gson onto _User, given the credentials and tokens, saved
 * through SessionManager and published in Constant.mapUser before _Home opens. The background and
 * UI steps share state only through this activity's fields.
 */
package ma.babmagazine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ma.babmagazine.Adapter.SessionManager;
import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.Objet._User;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity{

    public static final String CURRENT_USER = "current_user";
    private static String TAG = Login.class.getSimpleName();
    public EditText _UserName, _Password;
    public Button Login;
    public TextView Regestration;
    public String csrf_token;
    public String logout_token;
    /**
     * Holds the whole login response as a JSON string; doInBackground writes it and onPostExecute
     * parses it again.
     */
    private String current_user;
    private String UserId, UUID;
    public RelativeLayout LoadingView;
    /**
     * userName and password hold the trimmed form values for the saved user. MessageError holds
     * the text shown in the toast when the task returns 0.
     */
    public String userName, password, MessageError;
    /**
     * Returned by the task when an exception occurs. As an int field it starts at 0, which
     * onPostExecute treats as a failed attempt.
     */
    public int result;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        _UserName = findViewById(R.id.email);
        _Password = findViewById(R.id.password);

        Login =findViewById(R.id.login);
        Regestration=findViewById(R.id.regestration);
        LoadingView=findViewById(R.id.login_viewlod);

        // Progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // loading view is not visible
        LoadingView.setVisibility(View.GONE);

        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The loading view is shown before validation; Login() hides it again when a field
                // is empty.
                LoadingView.setVisibility(View.VISIBLE);

                Login(_UserName.getText().toString(),_Password.getText().toString());
            }
        });

        Regestration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(),Registre.class);
                startActivityForResult(i, 0);

            }
        });
    }

    /**
     * The arguments are used only for the empty checks, and the task rereads and trims the fields
     * itself. So a field of spaces passes this check and is sent as an empty string. When both
     * fields are empty, only the login field gets an error, because its check comes first.
     */
    public void Login(String UserName, String Password){

        if(!UserName.equals("") && !Password.equals(""))
        {
            Log.i("Login btn","click btn");
            new LoginProcess().execute();
        }
        else {
            LoadingView.setVisibility(View.GONE);
            if(UserName.equals(""))
            {
                _UserName.setError("login est obligatoire");
            }
            else if(Password.equals(""))
            {
                _Password.setError("mot de passe est obligatoire");
            }
            else {
                Toast.makeText(Login.this,"Tout les champs sont Obligatoire !",Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Returns 1 on success and 0 when the server sent a "message"; on an exception it returns the
     * result field. onPostExecute acts only on the values 1 and 0.
     */
    private class LoginProcess extends AsyncTask<String, Integer,Integer> {
        protected Integer doInBackground(String... arg0) {

            Log.i("LoginProcess", "message");
            try {
                // Reset before each request so that an earlier server message is not shown after a
                // network or parsing failure.
                MessageError = "Une Error est servenu essayer a nouveau";
                HttpClient httpclient = new DefaultHttpClient();

                //url with the post data
                HttpPost httppost = new HttpPost(ApiUrl.Method_Login());

                // JSON body with the credentials
                JSONObject obj = new JSONObject();

                // The values are trimmed and stored in fields because onPostExecute copies them
                // into the saved user.
                userName = _UserName.getText().toString().trim();
                password = _Password.getText().toString().trim();

                obj.put("name", userName);
                obj.put("pass", password);

                StringEntity entity = new StringEntity(obj.toString());
                // The content type goes on the entity itself so the body is sent as JSON.
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httppost.setEntity(entity);

                // send the request and read the response body
                HttpResponse response = httpclient.execute(httppost);
                String msg = EntityUtils.toString(response.getEntity());

                // A body that is not JSON throws JSONException here, which lands in the catch
                // below.
                JSONObject msgObj = new JSONObject(msg);

                Log.i("Respense Json ", "msg : received");

                // Any non-null "message" key marks a failed login, whatever other keys the
                // response carries.
                if(!msgObj.isNull("message"))
                {
                    MessageError=msgObj.getString("message");
                    Toast.makeText(Login.this, "Error :" + msgObj.getString("message"),Toast.LENGTH_LONG).show();
                    Log.i("Respense 1 ", "msg : find message");
                    return 0;
                }

                current_user=msgObj.toString();
                Log.i("Curent User  ", "loaded");
                // getString throws if either token is missing, which also ends in the catch.
                csrf_token = msgObj.getString("csrf_token");
                logout_token = msgObj.getString("logout_token");

                UserId="18";
                return 1;

            } catch (Exception e) {
                Log.v("Error Login :", "" + e.getMessage());
                Log.i("Return", result + "");
                return result;
            }
        }

        @Override
        protected void onPostExecute(Integer re) {

            Log.i("onPostExecute", re.toString());
            if (re == 1) {
               try {

                    Toast.makeText(Login.this, "Bienvenue :)", Toast.LENGTH_LONG).show();

                    // Only the nested "current_user" object is mapped. The credentials and tokens
                    // are set afterwards because they come from the form and from the top level of
                    // the response, not from that object.
                    JSONObject jsonObject = new JSONObject(current_user);  //parse the JSON

                    JSONObject jsonUser = jsonObject.getJSONObject("current_user");

                    Gson gS = new GsonBuilder().create();
                    Constant.mapUser = gS.fromJson(jsonUser.toString(), _User.class);

                    Constant.mapUser.setUser(userName);
                    Constant.mapUser.setPass(password);
                    Constant.mapUser.setCsrf_token(csrf_token);
                    Constant.mapUser.setLogout_token(logout_token);

                    // Saving through SessionManager is what lets LanguageChose restore
                    // Constant.mapUser and the login flag on the next launch.
                    SessionManager.getInstance(Login.this).SaveUser(Constant.mapUser);

                    Constant.IS_Login=true;
                    LoadingView.setVisibility(View.GONE);
                    Intent i = new Intent(Login.this, _Home.class);
                    startActivity(i);
                    finish();

                } catch (JSONException e) {
                    // On a JSONException the loading view stays visible and the user stays on this
                    // screen.
                    e.printStackTrace();
                }
            }else if(re==0){

                // The credentials are cleared so that a rejected pair is not kept in the fields.
                userName = null;
                password = null;
                LoadingView.setVisibility(View.GONE);
                Toast.makeText(Login.this, MessageError, Toast.LENGTH_LONG).show();
            }
        }

    }
}
