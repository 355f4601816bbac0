/*
 * Notification-preferences screen: on open it loads the saved category choice from "notif.txt"
 * into Constant.ChosingNotif and lists Constant.NotificationList through NotificationCellAdapter.
 * Pressing back saves Constant.ChosingNotif to the same file and starts SendNotificationProcess,
 * which posts the Firebase token and the categories as JSON to the notification endpoint. If the
 * reply has no "message" key, the task hides the spinner and calls finish(). Otherwise it shows
 * that message, or a generic error when the reply is not JSON. getQuery and SendPost build and
 * send a URL-encoded form post over HTTPS to the same endpoint.
 */
package ma.babmagazine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.ListViewAdapter.NotificationCellAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends AppCompatActivity {

    private ListView ListeNotif;
    private ProgressBar Loading;
    private NotificationCellAdapter notificationCellAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ListeNotif=findViewById(R.id.listnotif);
        Loading=findViewById(R.id.notification_loading);


        Loading.setVisibility(View.GONE);

        // The saved file content replaces whatever Constant.ChosingNotif held before this screen
        // opened.
        Constant.ChosingNotif=Constant.readFromFile("notif.txt",Notification.this);
        notificationCellAdapter = new NotificationCellAdapter(this, Constant.NotificationList);

        ListeNotif.setAdapter(notificationCellAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The spinner stays visible until a reply without a "message" key arrives.
        Loading.setVisibility(View.VISIBLE);

        // Written before the request, so the choice stays saved on the device even if sending
        // fails.
        Constant.writeToFile("notif.txt",Constant.ChosingNotif,Notification.this);

        new SendNotificationProcess().execute();
    }

    /**
     * Builds a form-encoded string: pairs are joined with "&", and each name and value is UTF-8
     * encoded. For example, token "a b" and category "x" give "token=a+b&category=x", because
     * URLEncoder turns a space into "+". An empty list gives "", and the first flag keeps "&" off
     * the front.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params)
        {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    private void SendPost()
    {
        try {
            URL OBJ_URL = new URL(ApiUrl.Method_SendNotif());
            HttpsURLConnection con = (HttpsURLConnection) OBJ_URL.openConnection();
            // Timeouts are in milliseconds: 10 s to read and 15 s to connect.
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            // setDoOutput is needed to write a request body. Opening the output stream already
            // connects, so the later connect() call adds nothing.
            con.setDoOutput(true);
            List<NameValuePair> params = new ArrayList<>();

            // The parameters are written in list order, so the body always starts with token and
            // then category.
            params.add(new BasicNameValuePair("token", Constant.NotificationToken));
            params.add(new BasicNameValuePair("category",  Constant.ChosingNotif));

            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(params));
            writer.flush();
            writer.close();
            os.close();

            con.connect();

        } catch (Exception e) {
            // Any failure here is only logged; the caller gets no signal.
            Log.v("Error Registration :", "" + e.getMessage());
        }

    }

    private class SendNotificationProcess extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {

                // result starts empty, so on an exception the task returns "". onPostExecute
                // cannot parse that as JSON and shows the generic error.
                String result = "";

                try {
                    HttpClient httpclient = new DefaultHttpClient();

                    //url with the post data
                    HttpPost httppost = new HttpPost(ApiUrl.Method_SendNotif());

                    // JSON body with the token and the chosen categories
                    JSONObject obj = new JSONObject();
                    obj.put("token", Constant.NotificationToken);
                    obj.put("category",  Constant.ChosingNotif);

                    StringEntity se = new StringEntity(obj.toString());
                    httppost.setEntity(se);
                    httppost.setHeader("Content-type", "application/form-data");

                    // send the request and read the response
                    HttpResponse response = httpclient.execute(httppost);
                    InputStream inputStream = response.getEntity().getContent();
                    // This logs the stream object's description, not the reply text.
                    Log.d("resultat", inputStream.toString() );

                    // convert inputstream to string
                    if(inputStream != null)
                        result = convertInputStreamToString(inputStream);
                    else
                        result = "Did not work!";

                } catch (Exception e) {
                    Log.v("Error Registration :", "" + e.getMessage());
                }
                return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("HttpAsyncTask", result);

            try {
                JSONObject msgObj = new JSONObject(result);

                // Any "message" key is taken as an error reply and shown to the user; the spinner
                // then stays visible.
                if (!msgObj.isNull("message")) {

                    Toast.makeText(Notification.this, msgObj.getString("message"), Toast.LENGTH_LONG).show();
                } else {

                    Loading.setVisibility(View.GONE);
                    finish();
                }
            } catch (JSONException e) {
                // Reached when the reply is empty or not JSON, including every failed request.
                Log.i("onPostExecute", e.getMessage());
                Toast.makeText(Notification.this, "Une Error est servenu essayer a nouveau", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so "a\nb" becomes "ab".
     * The reader uses the platform default charset, and the stream is closed once the end is
     * reached.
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
