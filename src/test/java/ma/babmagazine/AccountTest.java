/*
 * Robolectric tests of the account and personal-space flows, run through real activities against
 * the portal server that Host.boot starts: login checks, a session kept across restarts until
 * logout, registration, the profile, saved notification and Ma Une choices, and a push turned into
 * a notification that opens its article. Tests click views, then use Host.waitFor to run the main
 * looper until background answers have landed.
 */
package ma.babmagazine;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import ma.babmagazine.Adapter.SessionManager;
import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Firebase.MyFirebaseMessagingService;
import ma.babmagazine.Globale.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Points the app at the portal server and resets the static state in Constant before each
        // test.
        Host.boot();
    }

    /**
     * Clicks right after setup and returns without waiting, so each caller chooses what to wait
     * for.
     */
    private static Login login(String name, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login._UserName.setText(name);
        login._Password.setText(password);
        login.Login.performClick();
        return login;
    }

    private static LanguageChose start() {
        LanguageChose start = Robolectric.buildActivity(LanguageChose.class).setup().get();
        // Runs what the start screen posted; by the following checks it has a notification token
        // and, given a saved session, the login flag.
        Host.idle();
        return start;
    }

    @Test
    public void loginNeedsBothFieldsAndShowsTheServersMessage() {
        Login login = login("", "secret7");
        // An empty login is refused on the field itself, and the loading view never shows.
        assertEquals("login est obligatoire", login._UserName.getError().toString());
        assertEquals(View.GONE, login.LoadingView.getVisibility());
        login = login("amina", "");
        assertEquals("mot de passe est obligatoire", login._Password.getError().toString());
        Host.idle();
        assertNull(shadowOf(login).getNextStartedActivity());

        Login wrong = login("amina", "wrong");
        // A rejected login shows the server's own message as a toast and leaves no session,
        // neither in the flag nor in the preferences.
        Host.waitFor(() -> "Sorry, unrecognized username or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Constant.IS_Login);
        assertNull(SessionManager.getInstance(wrong).getMapUSer());

        wrong.Regestration.performClick();
        Host.next(wrong, Registre.class);
    }

    @Test
    public void loginSavesTheSessionUntilLogout() {
        LanguageChose first = start();
        assertFalse(Constant.IS_Login);
        assertFalse(Constant.NotificationToken.isEmpty());

        Login login = login("amina", "secret7");
        // Login finishes itself on success; the home it asked for is then started by hand.
        Host.waitFor(login::isFinishing);
        _Home home = Host.next(login, _Home.class);
        assertTrue(Constant.IS_Login);
        // The saved user is the server's answer, uid included.
        assertEquals("7", SessionManager.getInstance(login).getMapUSer().getUid());

        // Clearing the flag imitates a new process; the next start restores it from the saved
        // user.
        Constant.IS_Login = false;
        start();
        assertTrue(Constant.IS_Login);

        // Logout clears the flag, and a later start finds no saved user, leaving the flag false
        // and Constant.mapUser null.
        home.findViewById(R.id.logout).performClick();
        assertFalse(Constant.IS_Login);
        start();
        assertFalse(Constant.IS_Login);
        assertNull(Constant.mapUser);
    }

    /**
     * Fields go name, login, mail, password, repeat; the toast record is cleared first so a later
     * check cannot match a toast from an earlier attempt.
     */
    private static Registre register(String name, String login, String mail, String password, String again) {
        Registre registre = Robolectric.buildActivity(Registre.class).setup().get();
        ((EditText) registre.findViewById(R.id.registre_name)).setText(name);
        ((EditText) registre.findViewById(R.id.registre_username)).setText(login);
        ((EditText) registre.findViewById(R.id.registre_mail)).setText(mail);
        ((EditText) registre.findViewById(R.id.registre_psw)).setText(password);
        ((EditText) registre.findViewById(R.id.registre_repsw)).setText(again);
        ShadowToast.reset();
        registre.findViewById(R.id.registre_valide).performClick();
        return registre;
    }

    private static String alert(Registre registre) {
        // A local refusal is expected to end with an alert shown, the loading view hidden and no
        // screen started; the dialog is dismissed before its message is returned.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        assertEquals(View.GONE, registre.findViewById(R.id.registre_viewlod).getVisibility());
        assertNull(shadowOf(registre).getNextStartedActivity());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void registerRefusesBadInput() {
        // The empty login field is refused before any request while the other fields are valid.
        assertEquals("Veuillez remplire tous les champs ", alert(register("Idrissi", "", "s@bab.ma", "pw", "pw")));
        assertEquals("Adresse Mail n'est pas valide Veuillez réessayer", alert(register("Idrissi", "sara", "sara.bab.ma", "pw", "pw")));
        // Passwords differing only in letter case are refused.
        assertEquals("Les Champs de mots de passe ne sont pas semblable", alert(register("Idrissi", "sara", "s@bab.ma", "pw", "pW")));

        // Requests to this local port fail, which must give the generic error toast and hide the
        // loading view again; Host.boot restores the URL for the next test.
        ApiUrl.URL = "http://127.0.0.1:9/";
        Registre offline = register("Idrissi", "sara", "s@bab.ma", "pw", "pw");
        Host.waitFor(() -> "Une Error est servenu essayer a nouveau".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, offline.findViewById(R.id.registre_viewlod).getVisibility());
    }

    @Test
    public void registerCreatesAUserWhoCanLogIn() {
        // The nanoTime suffix gives a login not used before, since accounts created earlier stay
        // in the one portal server all tests share.
        String name = "sara" + System.nanoTime();
        Registre registre = register("Idrissi", name, "sara@bab.ma", "pw1", "pw1");
        Host.waitFor(() -> "L'utilisateur a été créé !".equals(ShadowToast.getTextOfLatestToast()));
        Host.next(registre, Login.class);

        // The same login again is refused with the server's message naming it, and loading is
        // hidden.
        Registre taken = register("Idrissi", name, "sara@bab.ma", "pw1", "pw1");
        Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("The username " + name + " is already taken."));
        assertEquals(View.GONE, taken.findViewById(R.id.registre_viewlod).getVisibility());

        Login login = login(name, "pw1");
        Host.waitFor(login::isFinishing);
        assertTrue(Constant.IS_Login);
    }

    @Test
    public void profileShowsTheUserReadOnlyUntilEdit() {
        Login login = login("amina", "secret7");
        Host.waitFor(login::isFinishing);
        // Opened after login, so the profile has a saved user to load.
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        EditText nom = (EditText) profile.findViewById(R.id.profile_name);
        Host.waitFor(() -> nom.getText().length() > 0);
        assertEquals("amina", ((TextView) profile.findViewById(R.id.user_username)).getText().toString());
        assertEquals("Alaoui", nom.getText().toString());
        assertEquals("Amina", ((EditText) profile.findViewById(R.id.profile_prenom)).getText().toString());
        assertEquals("amina@babmagazine.ma", ((EditText) profile.findViewById(R.id.profile_email)).getText().toString());
        assertEquals("secret7", ((EditText) profile.findViewById(R.id.profile_password)).getText().toString());
        // Fields stay disabled until update is clicked, and save disables them again.
        assertFalse(nom.isEnabled());
        profile.findViewById(R.id.profile_update).performClick();
        assertTrue(nom.isEnabled());
        profile.findViewById(R.id.profile_save).performClick();
        assertFalse(nom.isEnabled());
        profile.findViewById(R.id.profile_maune).performClick();
        Host.next(profile, Pannier.class);
    }

    /** The home's drawer, Mon Espace › the child at the given place. */
    private static void monEspace(_Home home, int child) {
        home.findViewById(R.id.home_menu).performClick();
        Host.waitFor(() -> home.findViewById(R.id.loading_menu).getVisibility() == android.view.View.GONE);
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.lvExp);
        // With only group 5 expanded, the six groups take flat positions 0 to 5 and child n sits
        // at 6 + n, e.g. child 1 at 7.
        menu.expandGroup(5);
        menu.performItemClick(menu.getExpandableListAdapter().getChildView(5, child, false, null, menu), 6 + child, 0);
    }

    @Test
    public void notificationChoicesAreKeptAndPostedOnBack() {
        LanguageChose start = start();
        start.Go.performClick();
        _Home home = Host.next(start, _Home.class);
        // Seeds comma-terminated saved choices before the screen opens, so its switches start from
        // them.
        Constant.writeToFile("notif.txt", "12,2,", home);
        monEspace(home, 1);
        Notification notification = Host.next(home, Notification.class);
        ListView list = (ListView) notification.findViewById(R.id.listnotif);
        Switch politique = (Switch) list.getAdapter().getView(0, null, list).findViewById(R.id.notif_chosing);
        Switch economie = (Switch) list.getAdapter().getView(1, null, list).findViewById(R.id.notif_chosing);
        // Rows 0 and 3 match the saved ids and start checked; row 1 does not.
        assertTrue(politique.isChecked());
        assertFalse(economie.isChecked());
        Switch edito = (Switch) list.getAdapter().getView(3, null, list).findViewById(R.id.notif_chosing);
        assertTrue(edito.isChecked());
        economie.performClick();
        edito.performClick();
        // Row 1 is turned on and row 3 off, so the string loses row 3's id and gains row 1's:
        // "12,2," becomes "12,15,".
        assertEquals("12,15,", Constant.ChosingNotif);

        notification.onBackPressed();
        // Back both writes the choices to notif.txt and posts them to the server under this
        // device's notification token.
        assertEquals("12,15,", Constant.readFromFile("notif.txt", home));
        Host.waitFor(() -> "12,15,".equals(Host.portal.pushChoices.get(Constant.NotificationToken)));
    }

    private static int image(ListView list, int position) {
        return shadowOf(((ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.maune_choix)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void maUneChoicesFlipAndAreKeptOnBack() {
        _Home home = Host.home();
        // Ma Une choices end each id with '+', where notification choices use a comma.
        Constant.writeToFile("maune.txt", "12+", home);
        monEspace(home, 2);
        MaUne maUne = Host.next(home, MaUne.class);
        ListView list = (ListView) maUne.findViewById(R.id.maune_list);
        // Minus marks a chosen row and plus an unchosen one; of rows 0, 1 and 3 only row 0 starts
        // chosen.
        assertEquals(R.drawable.minusred, image(list, 0));
        assertEquals(R.drawable.plusred, image(list, 1));
        assertEquals(R.drawable.plusred, image(list, 3));
        // Each click flips one row: rows 3 and 1 are added and row 0 dropped, so "12+" ends as
        // "2+15+", the added ids in click order; back writes it to maune.txt.
        list.getAdapter().getView(3, null, list).performClick();
        list.getAdapter().getView(1, null, list).performClick();
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(R.drawable.plusred, image(list, 0));
        assertEquals(R.drawable.minusred, image(list, 1));
        maUne.onBackPressed();
        assertEquals("2+15+", Constant.readFromFile("maune.txt", home));
    }

    @Test
    public void pushPostsANotificationThatOpensTheArticle() {
        // Clears recorded topics so the check below shows that opening the home subscribes to
        // NEWS.
        FirebaseMessaging.getInstance().getTopics().clear();
        Host.home();
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("NEWS"));

        Map<String, String> data = new HashMap<>();
        data.put("id", "197");
        data.put("categorie", "18");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The message carries id and categorie data, a title, a body and a click action naming the
        // article screen.
        service.onMessageReceived(new RemoteMessage(data, "BAB Magazine", "Le livre avant la croissance", "ma.babmagazine.ShowLaUne"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("BAB Magazine", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Le livre avant la croissance", posted.extras.getString(android.app.Notification.EXTRA_TEXT));

        // a data message has no notification part: nothing to show
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // a newer push replaces the notification, and its tap opens the newer article
        data.put("id", "198");
        service.onMessageReceived(new RemoteMessage(data, "BAB Magazine", "La diplomatie après les élections", "ma.babmagazine.ShowLaUne"));
        posted = shadowOf(manager).getAllNotifications().get(0);

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ShowLaUne.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        ShowLaUne article = Robolectric.buildActivity(ShowLaUne.class, tap).setup().get();
        // Started with that intent, the article loads the newer article's title and marks that it
        // came from a notification.
        Host.waitFor(() -> "La diplomatie après les élections".equals(((TextView) article.findViewById(R.id._title)).getText().toString()));
        assertTrue(Constant.IsFromNotif);
    }
}
