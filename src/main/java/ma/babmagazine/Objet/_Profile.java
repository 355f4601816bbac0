/*
 * Holds a user's account details as private strings behind getters and setters. The six-argument
 * constructor fills every field except Name, which is set only through setName. After either
 * constructor, getName returns null until that setter runs.
 */
package ma.babmagazine.Objet;

public class _Profile {
    private String UserName, UserPrenom, UserEmail, Password,ID,UUID,Name;
    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public _Profile()
    {
    }
    public _Profile(    String UserName, String UserPrenom,
                        String UserEmail , String Password,
                        String ID ,String UUID ) {

        this.UserName=UserName;
        this.UserPrenom=UserPrenom;
        this.UserEmail=UserEmail;
        this.Password=Password;
        this.ID=ID;
        this.UUID=UUID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPrenom() {
        return UserPrenom;
    }

    public void setUserPrenom(String userPrenom) {
        UserPrenom = userPrenom;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * Name is not among the constructor arguments, so this stays null unless setName was called.
     */
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
