/*
 * Holds one item record: id, title, image, body, date, pdf and price as plain strings, plus an
 * integer quantity. Both constructors leave the quantity at 1; the no-arg one leaves every string
 * null until its setter is called.
 */
package ma.babmagazine.Objet;

public class _Kiosque {
    private String ID, Title, Image, Body, Date,pdf,Price;
    private int qte = 1;

    public _Kiosque() {
    }

    public _Kiosque(String ID, String title, String image, String body, String date,String pdf,String price) {
        this.ID = ID;
        Title = title;
        Image = image;
        Body = body;
        Date = date;
         this.pdf=pdf;
        Price = price;
        // Repeats the field initializer, so the quantity is 1 whichever constructor runs.
        qte=1;
    }

    public int getQte() {
        return qte;
    }

    public void setQte(int qte) {
        this.qte = qte;
    }

    /**
     * Price stays a string, so a caller multiplying it by qte must parse it first; nothing here
     * checks its format.
     */
    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}
}
