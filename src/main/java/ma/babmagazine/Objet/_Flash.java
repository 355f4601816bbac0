package ma.babmagazine.Objet;

/**
 * Plain holder for a flash item's title and time, both strings.
 */
public class _Flash {
    public String Title, Time;

    public String getTitle() {
        return Title;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
