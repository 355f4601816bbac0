/*
 * Describes one video with public fields for its id, url, title, description text, date, duration,
 * like and comment counts, and a favourite flag. The full constructor sets all nine fields. The
 * no-arg one leaves ints at 0, strings null and the flag false.
 */
package ma.babmagazine.Objet;

public class _Video {
public int _id;
public String Url;
public String Title ;
public String Discreption;
public String Date;
public int Duree;
public int NbrLikes;
public int NbrComnt;
public boolean IsFavorit;

public _Video()
{
	
}

public _Video(int _id, String url, String title, String discreption, String date,
		int duree, int nbrLikes, int nbrComnt, boolean IsFavorit) {
	// Calls Object's constructor, which the compiler would insert anyway.
	super();
	this._id = _id;
	Url = url;
	Title = title;
	Discreption = discreption;
	Date = date;
	Duree = duree;
	NbrLikes = nbrLikes;
	NbrComnt = nbrComnt;
	this.IsFavorit = IsFavorit;
}
/**
 * _id has no setter, so after construction it changes only by writing the public field directly.
 */
public int get_id() {
	return _id;
}
public String getUrl() {
	return Url;
}
public String getTitle() {
	return Title;
}
public String getDiscreption() {
	return Discreption;
}
public String getDate() {
	return Date;
}
public int getDuree() {
	return Duree;
}
public int getNbrLikes() {
	return NbrLikes;
}
public int getNbrComnt() {
	return NbrComnt;
}
/**
 * Reads IsFavorit; the setter pair is setFavorit, following the JavaBeans is-prefix form for
 * booleans.
 */
public boolean isFavorit() {
	return IsFavorit;
}
public void setUrl(String url) {
	Url = url;
}
public void setTitle(String title) {
	Title = title;
}
public void setDiscreption(String discreption) {
	Discreption = discreption;
}
public void setDate(String date) {
	Date = date;
}
public void setDuree(int duree) {
	Duree = duree;
}
public void setNbrLikes(int nbrLikes) {
	NbrLikes = nbrLikes;
}
public void setNbrComnt(int nbrComnt) {
	NbrComnt = nbrComnt;
}
public void setFavorit(boolean isFavorit) {
	this.IsFavorit = isFavorit;
}




}
