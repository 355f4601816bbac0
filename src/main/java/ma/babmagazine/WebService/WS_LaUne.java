/*
 * Downloads JSON with HTTP GET on a worker thread and turns it into the app's objects: articles,
 * menu entries, kiosque products, orders, search hits and a user profile. GetDataFromWebService
 * builds a Thread that fills sResultJson through GetDataUsingUrL and then picks one parser by a
 * type key. Each parser writes its result either to instance fields, to the static listProduct, or
 * to static collections in Constant. GetToken uses the same download steps but stores the body in
 * Constant.Token. A non-200 reply sends a local "LaUne" broadcast with status "failed", so a
 * Context must be set first, and callers read the results through the getters once the returned
 * thread has finished.
 */
package ma.babmagazine.WebService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.Objet._Kiosque;
import ma.babmagazine.Objet._LaUne;
import ma.babmagazine.Objet._Menu;
import ma.babmagazine.Objet._Profile;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A Service subclass that is also built directly with a Context; an instance keeps the fields of
 * its last request, so later reads see the last response.
 */
public class WS_LaUne extends Service {
    private String TAG = "BAB _La UNE => ";
    /**
     * Raw body of the last successful GET; run treats an empty body as an error and skips parsing.
     */
    private   String sResultJson = "";
    /**
     * Search results; stays null until a "Searche" request has been parsed.
     */
    private   List<_LaUne> LisRecherche;
    /**
     * Set back to true when a thread is built; any failed download step sets it to false, which
     * blocks parsing.
     */
    private   boolean noErreur = true;
    /**
     * Used only by sendBroadcast to reach LocalBroadcastManager, so it must be set (constructor or
     * setmContext) before a request can fail with a non-200 status.
     */
    private   Context mContext;
    /**
     * Checked together with noErreur before a parser is chosen.
     */
    private  boolean noContent;
    /**
     * Article list; each article parse assigns a new list, so a list fetched earlier through the
     * getter keeps its old contents.
     */
    private List<_LaUne> lResultLaUne = new ArrayList<>();
    /**
     * Holds the first element of an article response, or the single article when the response has
     * one element.
     */
    public   _LaUne MonArticle = new _LaUne() ;
    /**
     * Static, so it is shared by every instance; the kiosque parser replaces it with a new list on
     * each run.
     */
    public static ArrayList<_Kiosque> listProduct;
    private boolean running;
    /**
     * Filled only by the "Profile" parse; null until then.
     */
    private _Profile UserProfile;



    /**
     * Leaves mContext null; Android needs a public no-argument constructor to create a Service.
     */
    public WS_LaUne(){

    }
    public _Profile getUserProfile() {
        return UserProfile;
    }

    public void setUserProfile(_Profile userProfile) {
        UserProfile = userProfile;
    }
    /**
     * Gives sendBroadcast the Context it needs.
     */
    public  WS_LaUne(Context context){
        mContext = context;
    }
    public void setsResultJson(String sResultJson) {
        this.sResultJson = sResultJson;
    }

    public List<_LaUne> getLisRecherche() {
        return LisRecherche;
    }

    public static ArrayList<_Kiosque> getListProduct() {
        return listProduct;
    }

    public static void setListProduct(ArrayList<_Kiosque> listProduct) {
        WS_LaUne.listProduct = listProduct;
    }

    public void setLisRecherche(List<_LaUne> lisRecherche) {
        LisRecherche = lisRecherche;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getsResultJson() {
        return sResultJson;
    }

    /**
     * Takes no argument and just resets the article to a blank _LaUne.
     */
    public void setMonArticle() {
        MonArticle = new _LaUne();
    }
    public List<_LaUne> getlResultLaUne() {
        return lResultLaUne;
    }

    public _LaUne getMonArticle() {
        return MonArticle;
    }

    /**
     * Resets the flags on the calling thread when the Thread is built, not when it starts. The
     * Object key selects the parser: for example "Kiosque" runs FromJsonToObject_Kiosque, and
     * "LaUne" and "MonArticle" share one parser. An unknown key downloads but parses nothing and
     * logs nothing. The caller must start the thread.
     */
    public Thread GetDataFromWebService(final String URL, final String Object)
    {
        //clear content of this variable each time start new thread
        noErreur = true;
        noContent = false;
        return new Thread()
        {
            @Override
            public void run() {
                // Blocking download; it runs on the new thread because Android forbids network
                // calls on the main thread.
                GetDataUsingUrL(URL);
                // A 200 reply with an empty body is treated the same as a failure.
                if (sResultJson.equals("")){
                    noErreur = false ;
                }
                // Parsing only happens when the download succeeded, because each parser reads
                // sResultJson directly.
                if (noErreur && !noContent) {
                    // The key is compared with String.equals, so it is case-sensitive.
                    switch (Object) {
                        case "LaUne":
                            FromJsonToObject_LaUne();
                            break;
                        case "MonArticle":
                            FromJsonToObject_LaUne();
                            break;
                        case "Rubrique":
                            FromObjectToMenu();
                            break;
                        case "UneByRubrique":
                            FromJsonToObject_LaUneRubrique();
                            break;
                        case "Kiosque":
                            FromJsonToObject_Kiosque();
                            break;
                        case "Searche":
                            FromJsonToObject_Search();
                            break;
                        case "Profile":
                            FromJsonToObjectProfile();
                            break;
                        case "Commande":
                            FromJsonToObjectCommande();
                            break;


                    }
                }
                else {
                    // Reached both after a failed download and after an empty body.
                    Log.d(TAG,"Error or no content !");
                }
            }
        };
    }



    /**
     * Replaces Constant.ListCommande with a fresh list before parsing, so a body that is not a
     * JSON array leaves it empty. An element is kept only if all seven keys read as strings. For
     * example, three elements where the second lacks "price" give a list of two. The image path
     * gets the ApiUrl.URL prefix.
     */
    private void FromJsonToObjectCommande() {

        // Reset first so results from an earlier order request never mix with this one.
        Constant.ListCommande = new ArrayList<>() ;
        JSONArray ja;
        try {
            ja = new JSONArray(sResultJson);
            for (int i = 0; i < ja.length(); i++) {
                _Kiosque kiosque = new _Kiosque();
                // Any missing field sets this, and the element is dropped below even though its
                // fields were filled with "none".
                boolean isNotValable = false;
                try {
                    kiosque.setID(ja.getJSONObject(i).getString("nid"));
                }catch (JSONException e){
                    kiosque.setID("none");
                    isNotValable = true;
                }
                try {
                    kiosque.setTitle(ja.getJSONObject(i).getString("title"));
                }catch (JSONException e){
                    kiosque.setTitle("none");
                    isNotValable = true;
                }
                try {
                    kiosque.setBody(ja.getJSONObject(i).getString("body"));
                }catch (JSONException e){
                    kiosque.setBody("none");
                    isNotValable = true;
                }
                try {
                    // The server gives a path, so it is prefixed with ApiUrl.URL to build a full
                    // address.
                    kiosque.setImage(ApiUrl.URL + ja.getJSONObject(i).getString("uc_product_image"));
                }catch (JSONException e){
                    kiosque.setImage("none");
                    isNotValable = true;
                }
                try {
                    kiosque.setDate(ja.getJSONObject(i).getString("created"));
                }catch (JSONException e){
                    kiosque.setDate("none");
                    isNotValable = true;
                }

                try {
                    kiosque.setPdf(ja.getJSONObject(i).getString("field_lien_pdf"));
                }catch (JSONException e){
                    kiosque.setPdf("none");
                    isNotValable = true;
                }
                try {
                    kiosque.setPrice(ja.getJSONObject(i).getString("price"));
                }catch (JSONException e){
                    kiosque.setPrice("none");
                    isNotValable = true;
                }

                if (isNotValable == false){
                    Constant.ListCommande.add(kiosque);
                }

            }

        } catch (JSONException e) {
            // A body that is not a JSON array ends here, with the list left empty.
            e.printStackTrace();
        }


    }

    /**
     * Reads only the first element of the array. If the array is empty, getJSONObject(0) throws,
     * each per-field catch runs, and every field becomes "none". A body that is not an array
     * leaves a blank _Profile.
     */
    private void FromJsonToObjectProfile() {
        // A new profile for each parse, so the getter never returns fields from an earlier
        // response.
        UserProfile = new _Profile();
        JSONArray ja;
        try {
            ja = new JSONArray(sResultJson);
            try {
                UserProfile.setID(ja.getJSONObject(0).getString("uid"));
            }catch (JSONException e){
                UserProfile.setID("none");
            }
            try {
                UserProfile.setUserName(ja.getJSONObject(0).getString("field__nom"));
            }catch (JSONException e){
                UserProfile.setUserName("none");
            }
            try {
                UserProfile.setUserPrenom(ja.getJSONObject(0).getString("field_prenom_1"));
            }catch (JSONException e){
                UserProfile.setUserPrenom("none");
            }
            try {
                UserProfile.setUserEmail(ja.getJSONObject(0).getString("mail"));
            }catch (JSONException e){
                UserProfile.setUserEmail("none");
            }
            try {
                UserProfile.setUUID(ja.getJSONObject(0).getString("uuid"));
            }catch (JSONException e){
                UserProfile.setUUID("none");
            }
            // The password is copied from the stored login in Constant.mapUser, not from the
            // response.
            UserProfile.setPassword(Constant.mapUser.getPass());

            try {
                UserProfile.setName(ja.getJSONObject(0).getString("name"));
            }catch (JSONException e){
                UserProfile.setName("none");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Same download steps as GetDataUsingUrL but without the Content-Type header; the whole body
     * is stored in Constant.Token and no parser runs. The flags are reset when the thread is
     * built, and the caller must start it.
     */
    public Thread GetToken(final String URL) {
        //clear content of this variable each time start new thread
        noErreur = true;
        noContent = false;


        return new Thread() {
            @Override
            public void run() {
                HttpURLConnection httpClient = null;
                try {
                    URL url = new URL(URL);
                    httpClient = (HttpURLConnection) url.openConnection();
                    httpClient.setRequestMethod("GET");
                    // Any status other than 200 counts as a failure and is also broadcast.
                    if (httpClient.getResponseCode() != HttpURLConnection.HTTP_OK){ // fail
                        noErreur = false;
                        sendBroadcast("failed");

                    }
                    else { //success
                        InputStreamReader streamReader = new
                                InputStreamReader(httpClient.getInputStream());
                        BufferedReader responseStrBuilder = new BufferedReader(streamReader);

                        try {
                            // Read data line by line until end;
                            StringBuilder stringBuilder = new StringBuilder();
                            String inputStr;
                            // readLine drops line breaks, so a body on several lines is joined
                            // into one string.
                            while ((inputStr = responseStrBuilder.readLine()) != null)
                                stringBuilder.append(inputStr);
                            // The full response body, as joined above, becomes the token.
                            Constant.Token = stringBuilder.toString();
                            noContent = false;

                        }
                        finally {
                            // Closed in finally so the stream is released even if reading throws.
                            responseStrBuilder.close();
                            streamReader.close();
                        }

                    }

                } catch (IOException e) {
                    // Exceptions only clear noErreur; only the non-200 branch broadcasts "failed".
                    noErreur = false;
                } catch (NullPointerException e){
                    noErreur = false;
                } catch (IllegalStateException e){
                    noErreur = false;
                }
                catch (OutOfMemoryError e){
                    noErreur = false;
                } finally {
                    // Null when the URL could not be opened, so the check avoids a second
                    // exception in finally.
                    if (httpClient != null) {
                        try {
                            httpClient.disconnect();
                        } catch (Exception ex) {

                        }
                    }
                }
            }
        };
    }


    /**
     * Synchronous and public; calling it directly blocks, so it belongs on a worker thread. It
     * fills sResultJson on success and clears noErreur on failure, leaving the previous body in
     * place.
     */
    public void GetDataUsingUrL(String urlAdress) {
        HttpURLConnection httpClient = null;
        try {
            URL url = new URL(urlAdress);
            httpClient = (HttpURLConnection) url.openConnection();
            // Asks for JSON even on a GET; the server's handling of it is not shown.
            httpClient.setRequestProperty("Content-Type", "application/json");
            httpClient.setRequestMethod("GET");
            // getResponseCode performs the request; every status but 200, including 204, is
            // handled as a failure.
            if (httpClient.getResponseCode() != HttpURLConnection.HTTP_OK){ // fail
                noErreur = false;
                sendBroadcast("failed");

            }
            else { //success
                InputStreamReader streamReader = new
                        InputStreamReader(httpClient.getInputStream());
                BufferedReader responseStrBuilder = new BufferedReader(streamReader);

                try {
                    // Read data line by line until end;
                    StringBuilder stringBuilder = new StringBuilder();
                    String inputStr;
                    // Joining lines without separators is harmless for JSON, because line breaks
                    // there are only whitespace between tokens.
                    while ((inputStr = responseStrBuilder.readLine()) != null)
                        stringBuilder.append(inputStr);
                    sResultJson = stringBuilder.toString();
                    noContent = false;

                }
                finally {
                    // Closed in finally so the reader is released even if a read fails.
                    responseStrBuilder.close();
                    streamReader.close();
                }

                }

            } catch (IOException e) {
                // A malformed URL raises MalformedURLException, an IOException, so it ends up here
                // too.
                noErreur = false;
        } catch (NullPointerException e){
                noErreur = false;
        } catch (IllegalStateException e){
                noErreur = false;
        }
        catch (OutOfMemoryError e){
                // A very large body can exhaust memory while building the string; this catch turns
                // that into an ordinary failure.
                noErreur = false;
        } finally {
            if (httpClient != null) {
                try {
                    httpClient.disconnect();
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Same rules as the order parser, but the result goes to the static listProduct. Only elements
     * with all seven keys are kept, and the whole list is empty if the body is not an array.
     */
    private void FromJsonToObject_Kiosque() {
        // A new list on each run, so callers holding the old list through getListProduct keep the
        // old items.
        listProduct =  new ArrayList<>() ;
        JSONArray ja;
        try {
            ja = new JSONArray(sResultJson);
            for (int i = 0; i < ja.length(); i++) {
                _Kiosque kiosque = new _Kiosque();
                boolean isNotValable = false;
                try {
                    kiosque.setID(ja.getJSONObject(i).getString("nid"));
                }catch (JSONException e){
                    kiosque.setID("none");
                    isNotValable = true;
                }
                try {
                    kiosque.setTitle(ja.getJSONObject(i).getString("title"));
                }catch (JSONException e){
                    kiosque.setTitle("none");
                    isNotValable = true;
                }
                try {
                    kiosque.setBody(ja.getJSONObject(i).getString("body"));
                }catch (JSONException e){
                    kiosque.setBody("none");
                    isNotValable = true;
                }
                try {
                    kiosque.setImage(ApiUrl.URL + ja.getJSONObject(i).getString("uc_product_image"));
                }catch (JSONException e){
                    kiosque.setImage("none");
                    isNotValable = true;
                }
                try {
                    kiosque.setDate(ja.getJSONObject(i).getString("created"));
                }catch (JSONException e){
                    kiosque.setDate("none");
                    isNotValable = true;
                }

                try {
                    kiosque.setPdf(ja.getJSONObject(i).getString("field_lien_pdf"));
                }catch (JSONException e){
                    kiosque.setPdf("none");
                    isNotValable = true;
                }
                try {
                    kiosque.setPrice(ja.getJSONObject(i).getString("price"));
                }catch (JSONException e){
                    kiosque.setPrice("none");
                    isNotValable = true;
                }

                if (isNotValable == false){
                    listProduct.add(kiosque);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Empties three shared Constant collections, then adds one menu per valid array element and
     * appends two fixed groups. For example, five valid sections give seven MenuList entries: the
     * five, then "Kiosque", then "Mon Espace".
     */
    public void FromObjectToMenu() {
        // Cleared first so repeated calls do not pile up duplicate entries.
        Constant.ExpandMenuList.clear();
        Constant.MenuList.clear();
        Constant.NotificationList.clear();

        JSONArray ja;
        try {
            ja = new JSONArray(sResultJson);
            for (int i = 0; i < ja.length(); i++) {
                _Menu menu = new _Menu();
                // Set when any of the four parent keys is missing; such a parent is left out of
                // both lists.
                boolean isNotValable = false;
                try {
                    menu.setName(ja.getJSONObject(i).getString("name"));
                }catch (JSONException e){
                    menu.setName("none");
                    isNotValable = true;
                }
                try {
                    menu.setStatus(ja.getJSONObject(i).getString("status"));
                }catch (JSONException e){
                    menu.setStatus("none");
                    isNotValable = true;
                }
                try {
                    menu.setTid(ja.getJSONObject(i).getString("tid"));
                }catch (JSONException e){
                    menu.setTid("none");
                    isNotValable = true;
                }
                try {
                    menu.setParent_target_id(ja.getJSONObject(i).getString("parent_target_id"));
                }catch (JSONException e){
                    menu.setParent_target_id("none");
                    isNotValable = true;
                }

                // "view" holds a JSON array written as a string, so it is read as a string and
                // parsed again. If it is missing or not valid, the exception goes to the outer
                // catch, stops the loop, and skips the fixed entries added after it.
                JSONArray jsonArray = new JSONArray(ja.getJSONObject(i).getString("view"));
                List<_Menu> list = new ArrayList<>();



                for (int j = 0; j < jsonArray.length(); j++) {
                    _Menu child = new _Menu();


                    // Missing child keys fall back to "none" without marking the child invalid.
                    try {
                        child.setName(jsonArray.getJSONObject(j).getString("name"));
                    }catch (JSONException e){
                        child.setName("none");
                    }
                    try {
                        child.setStatus(jsonArray.getJSONObject(j).getString("status"));
                    }catch (JSONException e){
                        child.setStatus("none");
                    }
                    try {
                        child.setTid(jsonArray.getJSONObject(j).getString("tid"));
                    }catch (JSONException e){
                        child.setTid("none");
                    }
                    try {
                        child.setParent_target_id(jsonArray.getJSONObject(j).getString("parent_target_id"));
                    }catch (JSONException e){
                        child.setParent_target_id("none");
                    }
                    // Whether a child is added depends on the parent's flag, not the child's.
                    if (isNotValable == false){
                        list.add(child);
                    }


                }
                if (isNotValable == false){
                    // The same object is added to both lists, so a change made through one list
                    // shows in the other.
                    Constant.MenuList.add(menu);
                    Constant.NotificationList.add(menu);
                }



            }

            // These three menus become the children of "Mon Espace"; the empty strings fill the
            // other constructor arguments.
            _Menu menuMaUne = new _Menu("Ma Une" , "","","");
            _Menu menuNotifications = new _Menu("Notifications" , "","","");
            _Menu menuParametres = new _Menu("Param\u00e9tres" , "","","");
            List<_Menu> listMonEspace = new ArrayList<>();
            List<_Menu> listKiosque = new ArrayList<>();


            // "Kiosque" goes into ExpandMenuList with an empty child list, so it shows no
            // sub-items.
            _Menu menuKiosque = new _Menu("Kiosque" , "","","");
            Constant.MenuList.add(menuKiosque);
            Constant.ExpandMenuList.put(menuKiosque, listKiosque);


            listMonEspace.add(menuMaUne);
            listMonEspace.add(menuNotifications);
            listMonEspace.add(menuParametres);

            // Added after "Kiosque", so "Mon Espace" is always the last entry in MenuList whenever
            // the loop finished without an exception.
            _Menu menuMonEspace = new _Menu("Mon Espace" , "","","");
            Constant.MenuList.add(menuMonEspace);
            Constant.ExpandMenuList.put(menuMonEspace, listMonEspace);




        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Element 0 goes to MonArticle, read with optString so missing keys keep _LaUne's defaults. It
     * is added to the list only when Constant.Page is at least 1. Every other element needs all
     * seven keys. For example, Page 0 and ten complete elements give nine list items, while Page 1
     * gives ten.
     */
    public void FromJsonToObject_LaUneRubrique() {
        lResultLaUne = new ArrayList<>();
        JSONArray ja;
        try {

            ja = new JSONArray(sResultJson);
            for (int i = 0; i < ja.length(); i++) {
                if (i == 0) {
                    // A new object each time, so the one added to the list is not the one from an
                    // earlier call.
                    MonArticle = new _LaUne() ;
                    // optString with the getter as fallback keeps the default of a new _LaUne when
                    // the key is absent.
                    MonArticle.setColor(ja.getJSONObject(0).optString("field_color", MonArticle.getColor()));
                    MonArticle.setTitle(ja.getJSONObject(0).optString("title", MonArticle.getTitle()));
                    MonArticle.set_id(ja.getJSONObject(0).optString("nid", MonArticle.get_id()));
                    MonArticle.setCategori(ja.getJSONObject(0).optString("field_rubriques", MonArticle.getCategori()));
                    // Unlike the other elements, the first image is stored without the ApiUrl.URL
                    // prefix.
                    MonArticle.setImage(ja.getJSONObject(0).optString("field_image", MonArticle.getImage()));
                    MonArticle.setDate(ja.getJSONObject(0).optString("created", MonArticle.getDate()));
                    MonArticle.setAccroche(ja.getJSONObject(0).optString("field_accroche", MonArticle.getAccroche()));
                    MonArticle.setSousTitre(ja.getJSONObject(0).optString("field_headline", MonArticle.getSousTitre()));
                    // On page 0 the first item sits only in MonArticle.
                    if (Constant.Page >=1){
                        lResultLaUne.add(MonArticle);
                    }

                } else {
                    _LaUne laUne = new _LaUne() ;
                    boolean isNotValable = false;
                    try {
                        laUne.setColor(ja.getJSONObject(i).getString("field_color"));
                    }catch (JSONException e){
                        laUne.setColor("none");
                        isNotValable = true;
                    }
                    try {
                        laUne.set_id(ja.getJSONObject(i).getString("nid"));
                    }catch (JSONException e){
                        laUne.set_id("none");
                        isNotValable = true;
                    }
                    try {
                        laUne.setTitle(ja.getJSONObject(i).getString("title"));
                    }catch (JSONException e){
                        laUne.setTitle("none");
                        isNotValable = true;
                    }
                    try {
                        laUne.setCategori(ja.getJSONObject(i).getString("field_rubriques"));
                    }catch (JSONException e){
                        laUne.setTitle("none");
                        isNotValable = true;
                    }

                    try {
                        // Images of the other elements are stored as full addresses built with
                        // ApiUrl.URL.
                        laUne.setImage(ApiUrl.URL + ja.getJSONObject(i).getString("field_image"));
                    }catch (JSONException e){
                        laUne.setImage("none");
                        isNotValable = true;
                    }
                    try {
                        laUne.setDate(ja.getJSONObject(i).getString("created"));
                    }catch (JSONException e){
                        laUne.setTitle("none");
                        isNotValable = true;
                    }
                    try {
                        laUne.setSousTitre(ja.getJSONObject(i).getString("field_headline"));
                    }catch (JSONException e){
                        laUne.setSousTitre("none");
                        isNotValable = true;
                    }
                    // An element with any missing key is dropped, so the list can be shorter than
                    // the array.
                    if (isNotValable == false){
                        lResultLaUne.add(laUne);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Serves both the list of top stories and the single-article request. With exactly one element
     * it first reads the detail fields (URL, body, author, change date) with "none" as fallback.
     * The loop below then treats the array as in the section parser: element 0 is kept in
     * MonArticle, and it joins the list when Constant.Page is at least 1.
     */
    public void FromJsonToObject_LaUne() {

        lResultLaUne = new ArrayList<>();
        JSONArray ja;
        try {

            // Assigned before parsing, so a body that is not an array leaves a blank article
            // instead of the previous one.
            MonArticle = new _LaUne() ;
            ja = new JSONArray(sResultJson);
            // A one-element response is taken as the full article, so only then are body, author,
            // URL and change date read.
            if (ja.length() == 1){
                try {
                    MonArticle.setColor(ja.getJSONObject(0).getString("field_color"));
                } catch (JSONException e){
                    MonArticle.setColor("none");
                }
                try {
                    MonArticle.setURL(ja.getJSONObject(0).getString("view_node"));
                } catch (JSONException e){
                    MonArticle.setURL("none");
                }
                try {
                    MonArticle.setTitle(ja.getJSONObject(0).getString("title"));
                } catch (JSONException e){
                    MonArticle.setTitle("none");
                }
                try {
                    MonArticle.setBody(ja.getJSONObject(0).getString("body"));
                } catch (JSONException e){
                    MonArticle.setBody("none");
                }
                try {
                    MonArticle.setAuteur(ja.getJSONObject(0).getString("field_auteur"));
                } catch (JSONException e){
                    MonArticle.setAuteur("none");
                }
                try {
                    MonArticle.setCategori(ja.getJSONObject(0).getString("field_rubriques"));
                } catch (JSONException e){
                    MonArticle.setCategori("none");
                }
                try {
                    MonArticle.setDateModif(ja.getJSONObject(0).getString("changed"));
                } catch (JSONException e){
                    MonArticle.setDateModif("none");
                }
                try {
                    // Stored without the ApiUrl.URL prefix, the same as in the loop below.
                    MonArticle.setImage(ja.getJSONObject(0).getString("field_image"));
                }catch (JSONException e){
                    MonArticle.setImage("none");
                }
                try {
                    MonArticle.setDate(ja.getJSONObject(0).getString("created"));
                }catch (JSONException e){
                    MonArticle.setDate("none");
                }
                try {
                    MonArticle.setAccroche(ja.getJSONObject(0).getString("field_accroche"));
                }catch (JSONException e){
                    MonArticle.setAccroche("none");
                }
                try {
                    MonArticle.setSousTitre(ja.getJSONObject(0).getString("field_headline"));
                }catch (JSONException e){
                    MonArticle.setSousTitre("none");
                }
            }


            // For a one-element array this second pass reads the same keys again; present keys
            // give the same values, and missing ones keep the "none" set above. For longer arrays,
            // the detail fields of MonArticle keep their defaults.
            for (int i = 0; i < ja.length(); i++) {
                if (i == 0) {
                    MonArticle.setColor(ja.getJSONObject(0).optString("field_color", MonArticle.getColor()));
                    MonArticle.setTitle(ja.getJSONObject(0).optString("title", MonArticle.getTitle()));
                    MonArticle.set_id(ja.getJSONObject(0).optString("nid", MonArticle.get_id()));
                    MonArticle.setCategori(ja.getJSONObject(0).optString("field_rubriques", MonArticle.getCategori()));
                    MonArticle.setImage(ja.getJSONObject(0).optString("field_image", MonArticle.getImage()));
                    MonArticle.setDate(ja.getJSONObject(0).optString("created", MonArticle.getDate()));
                    MonArticle.setAccroche(ja.getJSONObject(0).optString("field_accroche", MonArticle.getAccroche()));
                    MonArticle.setSousTitre(ja.getJSONObject(0).optString("field_headline", MonArticle.getSousTitre()));
                    // With Page 0 the single article stays only in MonArticle and the list ends up
                    // empty.
                    if (Constant.Page >=1){
                        lResultLaUne.add(MonArticle);
                    }

                } else {
                    _LaUne laUne = new _LaUne() ;
                    boolean isNotValable = false;
                    try {
                        laUne.setColor(ja.getJSONObject(i).getString("field_color"));
                    }catch (JSONException e){
                        laUne.setColor("none");
                        isNotValable = true;
                    }
                    try {
                        laUne.set_id(ja.getJSONObject(i).getString("nid"));
                    }catch (JSONException e){
                        laUne.set_id("none");
                        isNotValable = true;
                    }
                    try {
                        laUne.setTitle(ja.getJSONObject(i).getString("title"));
                    }catch (JSONException e){
                        laUne.setTitle("none");
                        isNotValable = true;
                    }
                    try {
                        laUne.setCategori(ja.getJSONObject(i).getString("field_rubriques"));
                    }catch (JSONException e){
                        laUne.setTitle("none");
                        isNotValable = true;
                    }

                    try {
                        // The other elements get the ApiUrl.URL prefix, while element 0 does not.
                        laUne.setImage(ApiUrl.URL + ja.getJSONObject(i).getString("field_image"));
                    }catch (JSONException e){
                        laUne.setImage("none");
                        isNotValable = true;
                    }
                    try {
                        laUne.setDate(ja.getJSONObject(i).getString("created"));
                    }catch (JSONException e){
                        laUne.setTitle("none");
                        isNotValable = true;
                    }
                    try {
                        laUne.setSousTitre(ja.getJSONObject(i).getString("field_headline"));
                    }catch (JSONException e){
                        laUne.setSousTitre("none");
                        isNotValable = true;
                    }
                    // Incomplete elements are left out, so list positions do not match array
                    // indexes.
                    if (isNotValable == false){
                        lResultLaUne.add(laUne);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every element is kept, with "none" for each missing key; there is no validity filter here.
     * The same objects go into LisRecherche and Constant.GloableSearch. If the body is not a JSON
     * array, both end up empty, because they are reset before parsing.
     */
    private void FromJsonToObject_Search() {
        LisRecherche = new ArrayList<>() ;
        // Cleared in place instead of being replaced, so holders of this shared list see it
        // emptied.
        Constant.GloableSearch.clear();
        JSONArray ja;
        try {
            ja = new JSONArray(sResultJson);
            for (int i = 0; i < ja.length(); i++) {
                _LaUne search = new _LaUne() ;

                try {
                    search.setColor(ja.getJSONObject(i).getString("field_color"));
                }catch (JSONException e){
                    search.setColor("none");
                }
                try {
                    search.set_id(ja.getJSONObject(i).getString("nid"));
                }catch (JSONException e){
                    search.set_id("none");
                }
                try {
                    search.setTitle(ja.getJSONObject(i).getString("title"));
                }catch (JSONException e){
                    search.setTitle("none");
                }
                try {
                    search.setCategori(ja.getJSONObject(i).getString("field_rubriques"));
                }catch (JSONException e){
                    search.setCategori("none");
                }

                try {
                    // The image is prefixed with ApiUrl.URL, the same as list items but unlike
                    // MonArticle.
                    search.setImage(ApiUrl.URL + ja.getJSONObject(i).getString("field_image"));
                }catch (JSONException e){
                    search.setImage("none");
                }
                try {
                    search.setDate(ja.getJSONObject(i).getString("created"));
                }catch (JSONException e){
                    search.setDate("none");
                }

                // Added to both lists in the same order, so indexes in the two lists match.
                Constant.GloableSearch.add(search);
                LisRecherche.add(search);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends an Intent with action "LaUne" and the status in the "sStatu" extra, through
     * LocalBroadcastManager, so only receivers in this app that are registered for "LaUne" get it.
     * The download methods call it only with "failed".
     */
    private void sendBroadcast(String sResult) {
        Intent intent = new Intent("LaUne");
        intent.putExtra("sStatu", sResult);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
