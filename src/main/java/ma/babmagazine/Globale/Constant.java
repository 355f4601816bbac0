/*
 * Process-wide state and small helpers shared by the app's screens. The static fields hold the
 * current page, login flag, user, menus and lists, and keep their values for the life of the
 * process, so a screen sees whatever another screen last stored. The helpers check connectivity,
 * read and write private files as UTF-8 text, show an OK alert and hide the soft keyboard.
 */
package ma.babmagazine.Globale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ma.babmagazine.Objet._Kiosque;
import ma.babmagazine.Objet._LaUne;
import ma.babmagazine.Objet._Menu;
import ma.babmagazine.Objet._User;

public class Constant {

    public static int Page = 0;
    public static String IDD = "";
    public static String MaUne = "";
    public static String ChosingNotif = "";
    public static String Token = "";
    public static String NotificationToken = "";
    public static String BannerLink = "";
    public static boolean IS_Login = false;
    public static boolean IsFromNotif = false;
    public static _User mapUser = null;
    public static List<_Menu> MenuList = new ArrayList<>();
    /**
     * Maps each top-level menu entry to its children; _Menu does not override equals or hashCode,
     * so lookups only find the very same instances that were put in.
     */
    public static HashMap<_Menu, List<_Menu>> ExpandMenuList = new HashMap<>();
    public static List<_Menu> NotificationList = new ArrayList<>();
    public static List<_LaUne> GloableSearch = new ArrayList<>();
    public static List<_Kiosque> PannierList = new ArrayList<>();
    public static List<_Kiosque> ListCommande = new ArrayList<>();

    public static boolean Check_If_Internet_Exist(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected.
        return info != null && info.isConnected();
    }

    public static String readFromFile(String name, Context context) {
        try (FileInputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable file gives an empty string, so callers treat it like a file
            // with nothing saved.
            return "";
        }
    }

    public static void writeToFile(String name, String data, Context context) {
        // MODE_PRIVATE replaces any earlier content rather than appending; a failure is only
        // printed.
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static void Alert(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
