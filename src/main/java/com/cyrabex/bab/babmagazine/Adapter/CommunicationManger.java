/*
 * Builds JSON request bodies for the backend and posts them to paths under ApiUrl.URL.
 * UpdateUserKeyword and CreateOrder only return body text for the caller to send. AddOrderProduct
 * builds its body from the shared basket Constant.PannierList and posts it itself through
 * sendPublicPostRequest. Both send methods parse the body with JSONObject, post it as JSON and
 * return the response text, or the exception message if anything throws, so callers always get a
 * String back rather than an exception. One instance is kept per process through getInstance.
 */
package com.cyrabex.bab.babmagazine.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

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

public class CommunicationManger  {


    private Context context;
    /**
     * Lazily created shared instance, read and written only inside the synchronized getInstance.
     */
    private static CommunicationManger ourInstance = null;
    /**
     * Wraps each keyword as {"value": keyword} inside a "field_keywords" array and returns the
     * body text without sending it. For example, {"a","b"} gives field_keywords
     * [{"value":"a"},{"value":"b"}], and null or empty input gives field_keywords [].
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String UpdateUserKeyword(String[] Keywords)
    {
        // Starts as an empty array so the body is still valid JSON when Keywords is null or empty.
        JSONArray jarr =null ;
        try {
            jarr = new JSONArray("[]");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("updateKeywordDebug","bug1");
        }

        JSONObject jObj = null;
        if (Keywords != null && Keywords.length > 0 ) {
            // A fresh array replaces the default. The first keyword is added here and the loop
            // below adds the rest from index 1, which together cover every entry in order.
            jarr = new JSONArray();
                try {
                    jObj = new JSONObject().put("value", Keywords[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("updateKeywordDebug","bug3");
                }
                jarr.put(jObj);

            for (int i = 1; i < Keywords.length; i++) {
                try {
                    jObj = new JSONObject().put("value", Keywords[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("updateKeywordDebug","bug5");
                }
                jarr.put(jObj);
            }
        }

        // The outer object is joined by hand, but jarr.toString() has already escaped the keyword
        // text as JSON strings.
        String RES = "{\n" +
                "  \"field_keywords\": "+jarr.toString()+"\n" +

                "}";
        Log.i("body not",RES);
return RES;
    }
    /**
     * The context is stored only on the first call. Contexts passed in later calls are ignored and
     * the existing instance is returned.
     */
    public static synchronized CommunicationManger getInstance(Context context) {
        if (null == ourInstance) {
            ourInstance = new CommunicationManger(context);
        }
        return ourInstance;
    }
    String base64EncodedCredentials;

    private CommunicationManger(Context ctx){
        this.context = ctx;
    }
    /**
     * Endpoint paths relative to ApiUrl.URL. UPDATE_ACCOUNT_URL ends in '/' and KEYWORDS ends in
     * '=', so a value is expected to be concatenated after them.
     */
    public static String LOGIN_URL = "/user/login?_format=json";
    public static String REGISTER_URL = "/user/register?_format=json";

    public static String CREATE_ORDER = "/entity/uc_order?_format=json";
    public static String CREATE_ORDER_PRODUCTS = "/api/create-order";

    public static String UPDATE_ACCOUNT_URL = "/user/";
    public static String NEWS_LIST_URL = "/api/home";
    public static String RUBRIQUE_URL = "/terms/rubriques";
    public static String ARTICLECOUNT = "/api/total-posts";
    public static String KEYWORDS = "/api/user/keyword?uid=";
    /**
     * Request method codes as plain ints spaced ten apart.
     */
    public static int METHODE_POST = 10;
    public static int METHODE_GET = 20;
    public static int METHODE_PUT = 30;
    public static int METHODE_PATCH = 40;

    /**
     * Posts Body as JSON with HTTP Basic auth and an X-CSRF-Token header. Body is parsed and
     * re-serialised first, so invalid JSON raises JSONException, which the catch turns into the
     * returned message. Example: username "u" and pass "p" give "u:p", which is Base64-encoded
     * into the Authorization value.
     */
    private String sendPostRequest(String Body,String URL,String csrf_token,String username,String pass){
        String result = null;
        String auth = username + ":" + pass;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(ApiUrl.URL+URL);
            JSONObject cred =new JSONObject(Body);
            StringEntity se = new StringEntity(cred.toString());
            post.setEntity(se);
            byte[] basicAuthBytes = auth.getBytes();
            // NO_WRAP keeps the encoded credentials on one line, because a line break inside a
            // header value would corrupt the request.
            String base64EncodedCredentials =  Base64.encodeToString(basicAuthBytes, Base64.NO_WRAP);
            post.setHeader("Content-type", "application/json");
            post.setHeader("Accept", "application/json");
            post.setHeader("Authorization", "Basic "+base64EncodedCredentials);
            post.setHeader("X-CSRF-Token",csrf_token);
            // execute blocks until the server answers, so this must run off the Android main
            // thread, where network calls throw NetworkOnMainThreadException.
            HttpResponse response = httpClient.execute(post);
            InputStream inputStream = response.getEntity().getContent();
            // The body text is returned whatever the HTTP status, so server error responses come
            // back looking like ordinary results.
            if (inputStream != null)
                result = convertStreamToString(inputStream);
            else {
                result = "Did not work!";
                Log.i("Http send ","Did not work!");
            }
        }catch ( Exception e){
            // The exception message may be null, and a returned string cannot be told apart from a
            // real response by its type.
            result = e.getMessage();
            Log.e("err",""+e.getMessage());
        }
        return  result;
    }
    /**
     * Same flow as sendPostRequest, but with no Authorization or CSRF header.
     */
    private String sendPublicPostRequest(String Body,String URL)
    {
        // This log call runs before the try block, so a failure here is thrown to the caller
        // instead of being turned into a returned message.
        Log.i("body",Body);
        String result = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(ApiUrl.URL+URL);
            JSONObject cred =new JSONObject(Body);
            StringEntity se = new StringEntity(cred.toString());
            post.setEntity(se);
            post.setHeader("Content-type", "application/json");
            post.setHeader("Accept", "application/json");

            HttpResponse response = httpClient.execute(post);
            InputStream inputStream = response.getEntity().getContent();
            if (inputStream != null)
                result = convertStreamToString(inputStream);
            else {
                result = "Did not work!";
                Log.i("Http send ","Did not work!");
            }
        }catch ( Exception e){
            result = e.getMessage();
            Log.e("err",""+e.getMessage());
        }
        return  result;
    }
    /**
     * Reads the stream line by line with the platform default charset and appends '\n' after each
     * line. The result therefore ends with a newline whenever any line was read, and CRLF endings
     * become LF. The stream is closed in finally. If an IOException occurs partway, the text read
     * so far is returned.
     */
    public static String convertStreamToString(java.io.InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + '\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    /**
     * Returns an order body built from fixed indices of Data and does not send it. It reads
     * indices 0 to 8 and 11, so Data needs at least 12 entries or ArrayIndexOutOfBoundsException
     * is thrown. Mapping: 0 first name, 8 last name, 5 email, 11 phone, 4 both street lines, 2
     * city, 3 postal code, 1 total, 6 user uuid, 7 user id. Delivery and billing blocks reuse the
     * same values.
     */
    public String CreateOrder(String[] Data) {
        Constant.mapUser.getCsrf_token();
        // Data[7] is inserted unquoted, so it must already be valid JSON value text such as a
        // number. The other values go through JSONObject.quote, which escapes quotes and
        // backslashes. Data[1] has ',' replaced by '.', so "12,50" is sent as the string "12.50".
        String cde = "{\n" +
                "\n" +
                "    \"uid\": [\n" +
                "        {\n" +
                "            \"target_id\": "+Data[7]+",\n" +
                "            \"target_type\": \"user\",\n" +
                "            \"target_uuid\": "+JSONObject.quote(Data[6])+",\n" +
                "            \"url\": \"/1/cpmagadmin\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"order_status\": [\n" +
                "        {\n" +
                "            \"target_id\": \"pending\",\n" +
                "            \"target_type\": \"ic_order_status\",\n" +
                "            \"target_uuid\": \"d881398c-0a68-405d-9f99-1d4258f5a6df\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"order_total\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[1].replace(",","."))+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"product_count\": [\n" +
                "        {\n" +
                "            \"value\": 1\n" +
                "        }\n" +
                "    ],\n" +
                "    \"primary_email\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[5])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"delivery_first_name\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[0])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"delivery_last_name\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[8])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"delivery_phone\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[11])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"delivery_company\": [\n" +
                "        {\n" +
                "            \"value\": \"exampleco\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"delivery_street1\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[4])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"delivery_street2\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[4])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"delivery_city\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[2])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"delivery_zone\": [\n" +
                "        {\n" +
                "            \"value\": \"CAS\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"delivery_postal_code\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[3])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"delivery_country\": [\n" +
                "        {\n" +
                "            \"value\": \"MA\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"billing_first_name\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[0])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"billing_last_name\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[8])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"billing_phone\": [],\n" +
                "    \"billing_company\": [\n" +
                "        {\n" +
                "            \"value\": \"exampleco\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"billing_street1\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[4])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"billing_street2\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[4])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"billing_city\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[2])+"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"billing_zone\": [\n" +
                "        {\n" +
                "            \"value\": \"CAS\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"billing_postal_code\": [\n" +
                "        {\n" +
                "            \"value\": "+JSONObject.quote(Data[3])+"\n" +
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
        Log.i("Create Order body ",cde);
        return cde;
    }
    /**
     * Builds one {"nid": id, "qty": 1} entry per item in Constant.PannierList and posts them under
     * order id Data[0]. Data[1] is read only for logging, so Data needs at least two entries.
     * Example: basket ids 5 and 9 with Data[0] "42" give
     * {"oid":42,"products":[{"nid":5,"qty":1},{"nid":9,"qty":1}]}.
     */
    public String AddOrderProduct(String[] Data) throws JSONException {
        JSONArray jProd = new JSONArray();
        Log.i("Selected Products",Data[1]);
            for(int i = 0;i<Constant.PannierList.size();i++) {
                // The ID is concatenated unquoted and then parsed, so a value that is not valid
                // JSON makes the JSONObject constructor throw JSONException out of this method.
                String Body = "{\n            \"nid\": " + Constant.PannierList.get(i).getID() + ",\n            \"qty\": 1\n        }";
                JSONObject jProdChild = new JSONObject(Body);
                jProd.put(jProdChild);
            }

        Log.i("products body",jProd.toString());
        // Data[0] is also inserted unquoted, so the order id must be JSON literal text. The
        // products array is already serialised by jProd.toString().
        String cde =  "{\n" +
                "   \"oid\" : "+Data[0]+",\n" +
                "    \"products\": "+jProd.toString()+"\n" +
                "  \n" +
                "}";
        // Posted without credentials. The result is the response text, or an error message if the
        // request failed.
        return sendPublicPostRequest(cde,CREATE_ORDER_PRODUCTS);
    }


}
