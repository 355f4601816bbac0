/*
 * Builds the server endpoint addresses by appending a path and query to the shared base URL.
 * ImageAdapter and the cell adapters also use this base URL to resolve or recognise image paths.
 * Arguments are concatenated exactly as given, so a search term must already be valid inside a
 * query string.
 */
package ma.babmagazine.Api;

public final class ApiUrl {

    /**
     * Public and non-final, so reassigning it changes every address built afterwards.
     */
    public static String URL = "https://www.news-portal.example/";

    public static String  GetToken(){return URL+"rest/session/token";}

    public static String  Method_Search(String valuetosearch , int page)
    {
        // For example, Method_Search("sport", 2) yields URL + "api/search?q=sport&page=2".
        return URL+"api/search?q="+valuetosearch+"&page="+page;
    }
    public static String Method_MaUne(String listarticle , String page)
    {
        return URL+"api/term/"+listarticle+"?page="+page;
    }

    public static String Method_Login(){return URL+"user/login?_format=json";}
    public static String Method_Profile(String id){return URL+"api/user/"+id;}
    public static String Method_Commande(String NC){return URL+"api/commande/"+NC;}

    public static String Methode_Logout(){return URL+"user/logout";}

    public static String  Method_Registre(){return URL+"user/register?_format=json";}

    public static String  Method_SendNotif(){return URL+"nm/adduserpush";}

    public static String Method_GetArticles(String last_page){return URL+"api/home?page="+last_page;}

    public static String Method_GetArticleById(String id){return URL+"api/node/"+id;}

    public static String Method_GetArticleByRubrique(String id ,int page){return URL+"api/term/"+id+"?page="+page;}

    public static String Method_GetVideos(){return URL+"api/videos";}

    public static String Method_Categori(){return URL+"api/rubrique";}

    public static String Method_Kiosque(int page){return URL+"api/boutique?page="+page;}

}
