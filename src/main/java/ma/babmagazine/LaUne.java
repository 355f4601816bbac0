/*
 * Fragment that lists front-page articles from the static LAUneData through LaUneCellAdapter. A
 * header view above the list shows the single article held in wslaune.MonArticle. Views and data
 * are static fields, so the static FillHeader can refresh the header from outside once wslaune has
 * data. Tapping the header opens ShowLaUne for that article's id.
 */
package ma.babmagazine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.ListViewAdapter.LaUneCellAdapter;
import ma.babmagazine.Objet._LaUne;
import ma.babmagazine.WebService.WS_LaUne;

public class LaUne extends Fragment {

    /**
     * These static fields outlive the fragment, and each onCreateView rebinds them to the newly
     * inflated views.
     */
    public static ListView AllLaune ;

    public static List<_LaUne> LAUneData = new ArrayList<>();

    public static WS_LaUne wslaune    = new WS_LaUne();
    public static LinearLayout layout;
    public static TextView Date;
    public static TextView Title;
    public static TextView Accroche;
    public static TextView Sous_Title;
    public static ImageView Image;
    public static View header;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.laune, container, false);
        AllLaune = rootView.findViewById(R.id.ListLaUne);


        header = getLayoutInflater().inflate(R.layout.laune_header,null);
        Title = header.findViewById(R.id.header_title);
        Sous_Title = header.findViewById(R.id.header_soustitle);
        Accroche = header.findViewById(R.id.header_accroche);
        Date = header.findViewById(R.id.header_date);
        Image = header.findViewById(R.id.header_image);
         layout = rootView.findViewById(R.id.alert);
        // The header is added before setAdapter so it appears as the list's first row.
        AllLaune.addHeaderView(header);
        AllLaune.setAdapter(new LaUneCellAdapter(getContext(), LAUneData));
        // FillHeader reads wslaune.MonArticle right away, so that article must already be loaded
        // when the view is created.
        FillHeader();

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(v.getContext(),ShowLaUne.class);
                // ShowLaUne receives the article id through a static field, which is set before
                // the activity starts.
                ShowLaUne.id = wslaune.MonArticle.get_id();
                startActivity(intent);
            }
        });
        return  rootView;
    }

    public static void  FillHeader()
    {
        Title.setText(Html.fromHtml(wslaune.MonArticle.getTitle()).toString());
        Sous_Title.setText(wslaune.MonArticle.getSousTitre());
        Accroche.setText(wslaune.MonArticle.getAccroche());
        Date.setText(wslaune.MonArticle.getDate());
        // The image field holds comma-separated paths and only the first is loaded. For example,
        // "a.jpg, b.jpg" yields "a.jpg", which is loaded as ApiUrl.URL + "a.jpg".
        String[] images = wslaune.MonArticle.getImage().split(",");
        String   Image_Url = images[0].trim();
        Picasso.get()
                .load(ApiUrl.URL + Image_Url)
                .into(Image);
    }
}
