/*
 * Carries one entry's text fields and its like and comment counts. Every field is public, so the
 * getters and setters are just one of two ways to reach the same values. The two constructors
 * leave the object in different states: the no-arg one sets every string to "", while the
 * eight-argument one fills only eight fields and leaves the rest at their Java defaults.
 */
package ma.babmagazine.Objet;

public class _LaUne {
    public String _id, Image, Title, Categori, Date,Content,SousTitre,Accroche,Body,Auteur,DateModif ,URL,Color;
    /**
     * Left at 0 by the no-arg constructor; nothing here checks for negative counts.
     */
    public int NbrLikes, NbrComment;

    /**
     * Setting each string to "" means getters on an object built this way never return null. For
     * example, getURL returns "" until setURL is called.
     */
    public _LaUne() {
    	_id="";
    	 Image="";
    	 Title="";
    	 Categori="";
    	 Date="";
        Content="";
    	 SousTitre="";
     	 Accroche="";
     	Body="";
     	Auteur="";
     	DateModif="" ;
     	URL="";
        Color="";

    }

    /**
     * SousTitre, Accroche, Body, Auteur, DateModif, URL and Color are not assigned here, so they
     * stay null. Callers reading them from an object built this way must handle null, unlike with
     * the no-arg constructor.
     */
    public _LaUne(String _id, String image, String title, String categori, String date, int nbrLikes, int nbrComment,String content) {
        this._id = _id;
        Image = image;
        Title = title;
        Categori = categori;
        Date = date;
        NbrLikes = nbrLikes;
        NbrComment = nbrComment;
        Content=content;
    }


    /**
     * Returns "" after the no-arg constructor but null after the eight-argument one unless setURL
     * has run.
     */
    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getSousTitre() {
        return SousTitre;
    }

    public void setSousTitre(String sousTitre) {
        SousTitre = sousTitre;
    }

    public String getAccroche() {
        return Accroche;
    }

    public void setAccroche(String accroche) {
        Accroche = accroche;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public String getAuteur() {
        return Auteur;
    }

    public void setAuteur(String auteur) {
        Auteur = auteur;
    }

    public String getDateModif() {
        return DateModif;
    }

    public void setDateModif(String dateModif) {
        DateModif = dateModif;
    }



    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCategori() {
        return Categori;
    }

    public void setCategori(String categori) {
        Categori = categori;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getNbrLikes() {
        return NbrLikes;
    }

    public void setNbrLikes(int nbrLikes) {
        NbrLikes = nbrLikes;
    }

    public int getNbrComment() {
        return NbrComment;
    }

    public void setNbrComment(int nbrComment) {
        NbrComment = nbrComment;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
