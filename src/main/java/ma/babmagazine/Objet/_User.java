/*
 * Account record holding the user id, login name, password and two session tokens as strings. The
 * id has no setter, so here it gets its value through the Gson read in SessionManager; the logout
 * token can be set but not read.
 */
package ma.babmagazine.Objet;

public class _User {
    private String uid, user, pass, csrf_token, logout_token;

    public String getUid() {
        return uid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getCsrf_token() {
        return csrf_token;
    }

    public void setCsrf_token(String csrf_token) {
        this.csrf_token = csrf_token;
    }

    public void setLogout_token(String logout_token) {
        this.logout_token = logout_token;
    }
}
