/*
 * Collects delivery and billing details from a form and, on submit, registers an order on the
 * server before opening the payment screen. A click copies the form text into the underscore
 * fields and builds paymentIntent with billing extras. It then starts two chained background tasks
 * behind a dialog the user cannot cancel. CreateOrderAsyn posts an order body from GenerateBody,
 * signed with the session user's credentials and CSRF token, and reads back the order id into oid.
 * AddOrderProduct then posts the cart items from Constant.PannierList under that id. Only a reply
 * without a "message" opens PaymentActivity.
 */
package ma.babmagazine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrabex.bab.babmagazine.Adapter.CommunicationManger;

import java.io.InputStream;

import ma.babmagazine.Adapter.SessionManager;
import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInformation extends AppCompatActivity {
    /**
     * Form inputs; their text is read only at click time, so edits made while a request runs are
     * not sent.
     */
    private EditText nom,prenom,email,adress,codepostal,phone,ville;
    private Button Valider;
    private ProgressDialog pDialog;
    /**
     * Snapshot of the form taken on click, which both background tasks read later from their
     * worker threads; oid stays empty until the first server reply gives an order id.
     */
    private String _nom,_prenom,_email,_adress,_codepostal,_phone,_ville,oid="";
    /**
     * Order total read both for the payment extras and for the order body; since it is a public
     * static field, whatever value it holds at click time is sent, and the default 0.0 goes out if
     * nothing assigned it.
     */
    public static double _total;
    /**
     * Built on click, receives the "Oid" extra after the first request, and is launched only after
     * the second request succeeds.
     */
    private Intent paymentIntent;
    private static Double Somme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        nom =findViewById(R.id.user_nom);
        prenom =findViewById(R.id.user_prenom);
        email=findViewById(R.id.user_email);
        adress=findViewById(R.id.user_adresse);
        codepostal=findViewById(R.id.user_codepostal);
        phone=findViewById(R.id.user_tele);
        ville=findViewById(R.id.user_ville);
        Valider = findViewById(R.id.user_btn);
        // Not cancelable, so the user cannot leave the dialog while the two requests run; it is
        // hidden either when the first reply cannot be parsed or when the second reply arrives.
        pDialog = new ProgressDialog(UserInformation.this);
        pDialog.setMessage("Chargement ....");
        pDialog.setCancelable(false);
        // Loads the session user into the shared Constant.mapUser; the order task reads user,
        // password and CSRF token from it, so this has to happen before any click.
        Constant.mapUser = SessionManager.getInstance(this).getMapUSer();
        Valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raw text is stored untrimmed; trimming happens each time a value is used, both
                // here in the extras and in the order body.
                _nom=nom.getText().toString();
                _prenom=prenom.getText().toString();
                _email=email.getText().toString();
                _adress=adress.getText().toString();
                _codepostal=codepostal.getText().toString();
                _phone=phone.getText().toString();
                _ville=ville.getText().toString();
                ValiderInformation();

            }
        });

    }

    /**
     * The guard keeps a second show call harmless if the dialog is already up.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard lets this run on every exit path without failing when the dialog is already
     * closed.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private  void ValiderInformation()
    {
        // Extras carry trimmed values; BillToName joins last and first with one space, e.g. " Ali
        // " and "Ben" give "Ali Ben", and amount is the total's string form, e.g. 150.0 gives
        // "150.0".
        paymentIntent = new Intent(UserInformation.this,PaymentActivity.class);
        paymentIntent.putExtra("BillToName", _nom.trim()+" "+_prenom.trim());
        paymentIntent.putExtra("amount", _total+"");
        paymentIntent.putExtra("BillToCity", _ville.trim());
        paymentIntent.putExtra("BillToCompany", "Adweb");
        paymentIntent.putExtra("BillToCountry","Maroc");
        paymentIntent.putExtra("BillToPostalCode",_codepostal.trim() );
        paymentIntent.putExtra("BillToStreet1", _adress.trim());
        paymentIntent.putExtra("BillToStateProv", "");
        paymentIntent.putExtra("email",_email.trim());
        paymentIntent.putExtra("phone", _phone.trim());
        // The catch covers only starting the task; errors inside the requests come back as the
        // task's result string instead.
        try {
            showpDialog();
            new CreateOrderAsyn().execute();
        }catch(Exception e){e.printStackTrace();}

    }
    /**
     * First step: creates the order entity and extracts its id, then hands off to AddOrderProduct.
     */
    private class CreateOrderAsyn extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... strings) {
            // Positional array read by index both in GenerateBody and in the headers below (9 and
            // 10 for Basic auth, 12 for the CSRF token), so reordering entries breaks both; index
            // 0 is the nom field and 8 the prenom field.
            String[] InfoClient={
                    _nom.trim(),
                    _total+"" ,
                    _ville.trim(),
                    _codepostal.trim(),
                    _adress.trim(),
                    _email.trim(),
                    "07b8372b-6ed3-4fe1-84f8-91bc3a42a448",
                    "18",
                    _prenom.trim(),
                    Constant.mapUser.getUser(),
                    Constant.mapUser.getPass(),
                    _phone.trim(),
                    Constant.mapUser.getCsrf_token()
            };
            // GenerateBody escapes a copy, so InfoClient keeps raw values for the auth header
            // built afterwards.
            String Body_client_info = GenerateBody(InfoClient);
            String jsonResponse="";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(ApiUrl.URL + "entity/uc_order?_format=json");
                // Parsing the built text checks it is valid JSON before sending; a malformed body
                // throws here and the result becomes the exception message.
                JSONObject json_info = new JSONObject(Body_client_info);
                StringEntity se = new StringEntity(json_info.toString());
                httpPost.setEntity(se);
                // Basic auth is "user:password" in Base64 with NO_WRAP so no newline ends up in
                // the header; e.g. "a:b" encodes to "YTpi".
                String authString = InfoClient[9]+ ":" + InfoClient[10];
                String authStringEnc = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
                httpPost.setHeader("Content-type", "application/json");
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Authorization", "Basic " + authStringEnc);
                httpPost.setHeader("X-CSRF-Token", InfoClient[12]);
                // Blocking call, allowed because doInBackground runs off the main thread.
                HttpResponse response = httpClient.execute(httpPost);
                InputStream inputStream;
                inputStream = response.getEntity().getContent();

                if (inputStream != null) {
                    jsonResponse = CommunicationManger.convertStreamToString(inputStream);

                } else {
                    jsonResponse = "Did not work!";
                    Log.i("Http send ", jsonResponse);
                }
            } catch (Exception e) {
                // Any failure returns the exception's message as text (the string "null" when
                // there is none), which onPostExecute then fails to parse as JSON, ending in the
                // error toast.
                jsonResponse = "" + e.getMessage();
                Log.e("err", "" + e.getMessage());
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("Result Order" , result);
            try {

                // Expects a reply shaped like {"order_id":[{"value":"42"}]}; a missing key, an
                // empty array or non-JSON text throws JSONException and lands in the catch.
                JSONObject json =new JSONObject(result);
                JSONArray oidArray = json.getJSONArray("order_id");
                JSONObject c = (JSONObject) oidArray.get(0);
                oid = c.getString("value");
                // AddOrderProduct reads the oid field directly when building its body.
                String[] OrderProduct={oid,""};
                // Added before the second request so PaymentActivity receives the order id along
                // with the billing extras.
                paymentIntent.putExtra("Oid",oid);
                // The dialog stays up here; the second task's onPostExecute hides it.
                new AddOrderProduct().execute(OrderProduct);
            } catch (JSONException e) {
                hidepDialog();
                Toast.makeText(UserInformation.this, "Une Error est servenu essayer a nouveau", Toast.LENGTH_LONG).show();
            }

        }
    }

    // Escapes a value so it can be placed inside a JSON string literal
    private static String escapeJson(String value) {
        // JSONObject.quote wraps the value in double quotes and escapes it, and the substring
        // drops those two quotes; e.g. a"b becomes "a\"b" and then a\"b, ready to sit inside a
        // template literal.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public String GenerateBody(String[] informations)
    {
        // Works on a clone so escaping leaves the caller's array raw.
        informations = informations.clone();
        for (int i = 0; i < informations.length; i++) {
            informations[i] = escapeJson(informations[i]);
        }
        // Index 7 is inserted without quotes, so it lands as a JSON number. The total has any
        // comma turned into a dot, e.g. "12,5" becomes "12.5". Index 4 fills both street lines,
        // indexes 0 and 8 fill both delivery and billing names, and product_count is fixed at 1
        // whatever the cart holds.
        String JSON =
                "{\n" +
                        "\n" +
                        "    \"uid\": [\n" +
                        "        {\n" +
                        "            \"target_id\": "+informations[7]+",\n" +
                        "            \"target_type\": \"user\",\n" +
                        "            \"target_uuid\": \""+informations[6]+"\",\n" +
                        "            \"url\": \"/1/cpmagadmin\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"order_status\": [\n" +
                        "        {\n" +
                        "            \"target_id\": \"pending\",\n" +
                        "            \"target_type\": \"uc_order_status\",\n" +
                        "            \"target_uuid\": \"d881398c-0a68-405d-9f99-1d4258f5a6df\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"order_total\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[1].replace(",", ".")+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"product_count\": [\n" +
                        "        {\n" +
                        "            \"value\": 1\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"primary_email\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[5]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"delivery_first_name\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[0]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"delivery_last_name\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[8]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"delivery_phone\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[11]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"delivery_company\": [\n" +
                        "        {\n" +
                        "            \"value\": \"adweb\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"delivery_street1\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[4]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"delivery_street2\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[4]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"delivery_city\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[2]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"delivery_zone\": [\n" +
                        "        {\n" +
                        "            \"value\": \"CAS\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"delivery_postal_code\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[3]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"delivery_country\": [\n" +
                        "        {\n" +
                        "            \"value\": \"MA\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"billing_first_name\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[0]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"billing_last_name\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[8]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"billing_phone\": [],\n" +
                        "    \"billing_company\": [\n" +
                        "        {\n" +
                        "            \"value\": \"adweb\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"billing_street1\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[4]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"billing_street2\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[4]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"billing_city\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[2]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"billing_zone\": [\n" +
                        "        {\n" +
                        "            \"value\": \"CAS\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"billing_postal_code\": [\n" +
                        "        {\n" +
                        "            \"value\": \""+informations[3]+"\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"billing_country\": [\n" +
                        "        {\n" +
                        "            \"value\": \"MA\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"payment_method\": [\n" +
                        "        {\n" +
                        "            \"value\": \"paiement_cmi_maroc\"\n" +
                        "        }\n" +
                        "    ],\n" +
                        "    \"data\": [\n" +
                        "        []\n" +
                        "    ],\n" +
                        "    \n" +
                        "\n" +
                        "    \"currency\": [\n" +
                        "        {\n" +
                        "            \"value\": \"MAD\"\n" +
                        "        }\n" +
                        "    ]\n" +
                        "}";



        return JSON;

    }

    /**
     * Second step: attaches the cart to the order whose id the first step stored in oid, then
     * decides whether to open payment.
     */
    private class AddOrderProduct extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            String jsonResponse;
            // One entry per cart element, each with quantity 1, so the same item added twice
            // appears as two entries.
            JSONArray product_array = new JSONArray();
            for(int i =0;i<Constant.PannierList.size();i++) {
                String product ="{\n" +
                        "            \"nid\": " + Constant.PannierList.get(i).getID() + ",\n" +
                        "            \"qty\": 1\n" +
                        "        }";
                // If parsing fails, product_json stays null when it is added to the array.
                JSONObject product_json= null;
                try {
                    product_json = new JSONObject(product);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                product_array.put(product_json);

            }



            // oid is inserted without quotes, so a reply value of "42" is sent as the number 42.
            String order_json ="{\n" +
                    "   \"oid\" : " +oid+",\n" +
                    "    \"products\": "+product_array.toString()+"\n" +
                    "  \n" +
                    "}";



            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Unlike the order request, this one carries no Authorization or CSRF header.
                HttpPost httpPost = new HttpPost(ApiUrl.URL+"api/create-order");
                JSONObject json_info = new JSONObject(order_json);
                StringEntity se = new StringEntity(json_info.toString());
                httpPost.setEntity(se);
                httpPost.setHeader("Content-type", "application/json");
                httpPost.setHeader("Accept", "application/json");

                HttpResponse response = httpClient.execute(httpPost);
                InputStream inputStream;

                inputStream = response.getEntity().getContent();

                if (inputStream != null) {
                    jsonResponse = CommunicationManger.convertStreamToString(inputStream);

                } else {
                    jsonResponse = "Did not work!";
                    Log.i("Http send ", jsonResponse);
                }
            } catch (Exception e) {
                // As in the first task, a failure returns its message text, which onPostExecute
                // then shows through the generic error toast.
                jsonResponse = "" + e.getMessage();
                Log.e("err", "" + e.getMessage());
            }
            return jsonResponse;

        }

        @Override
        protected void onPostExecute(String s) {
            if (s!=null)
            {
                Log.i("AddProductResponse" , s);
            }
            // Hidden before parsing so the dialog closes on every outcome.
            hidepDialog();
            try {
                JSONObject json = new JSONObject(s);
                // Success means the reply has no "message" key or has it as null; otherwise the
                // server's message is shown and the payment screen is not opened.
                if (json.isNull("message"))
                    startActivity(paymentIntent);
                else
                    Toast.makeText(UserInformation.this, json.getString("message"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                // Reached when the reply is not a JSON object, including the exception text
                // returned by doInBackground.
                Toast.makeText(UserInformation.this, "Une Error est servenu essayer a nouveau", Toast.LENGTH_LONG).show();
            }
        }
    }
}
