/*
 * Renders headline articles (_LaUne) as clickable rows with an image, title, category or subtitle,
 * and date, and grows its list through AddListToExistant. A click stores the article id in the
 * static ShowLaUne.id and also passes it as an "id" extra when starting ShowLaUne. The global
 * Constant.IDD decides which label the category line shows.
 */
package ma.babmagazine.ListViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Globale.Constant;
import ma.babmagazine.Objet._LaUne;
import ma.babmagazine.R;
import ma.babmagazine.ShowLaUne;

 public class LaUneCellAdapter extends BaseAdapter {
    public Context context;
    public List <_LaUne> ListLaUne ;

    public LayoutInflater inflater ;

    public LaUneCellAdapter(Context context, List<_LaUne> listLaUne) {
        this.context = context;
        this.ListLaUne = listLaUne;
        this.inflater = LayoutInflater.from(context) ;
    }

    @Override
    public int getCount() {
        return ListLaUne.size();
    }

    @Override
    public Object getItem(int i) {
        return ListLaUne.get(i);
    }

    public void AddListToExistant(List<_LaUne>list )
    {
        // The batch is skipped when it is empty or when the element type's equals finds every item
        // already present. Otherwise it is added whole, so with [a, b] held and [b, c] arriving,
        // the list becomes a, b, b, c.
        if (!ListLaUne.containsAll(list) && list.size()>0) {
            ListLaUne.addAll(list);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.laune_cell , null) ;
        final TextView title = view.findViewById(R.id.title) ;
        final TextView categorie = view.findViewById(R.id.categorie) ;
        final TextView date = view.findViewById(R.id.date) ;
        final TextView nbrlike = view.findViewById(R.id.nbrlike) ;
        final TextView nbrcomment = view.findViewById(R.id.nbrcomments) ;
        final ImageView PhotoLaUne=view.findViewById(R.id.imageView6);
        Log.e("TAILLE---------------> ",""+position ) ;

        Log.e("TAILLE---------------> ",""+ListLaUne.size() ) ;

        try
        {
            // An image value equal to the bare base address has no path, so the local placeholder
            // is used.
            if (ListLaUne.get(position).getImage().trim().equals(ApiUrl.URL))
            {
                PhotoLaUne.setImageResource(R.drawable.nfound);
            }
            else
            {
                Picasso.get().load(ListLaUne.get(position).getImage()).into(PhotoLaUne);
            }
            String colors=ListLaUne.get(position).getColor().trim();
            // Only strings containing '#' are parsed. A malformed value still makes
            // Color.parseColor throw, which jumps to the catch below and leaves this row's title,
            // labels and click listener unset.
            if (!colors.isEmpty() && colors.contains("#"))
            {
                categorie.setTextColor(Color.parseColor(colors));
            }
            // Html.fromHtml turns entities and tags in the title into plain text before display.
            title.setText(Html.fromHtml(ListLaUne.get(position).getTitle()).toString());


            // An empty Constant.IDD shows the category name; any other value shows the subtitle
            // instead.
            if (Constant.IDD.equals(""))
            {
                categorie.setText(ListLaUne.get(position).getCategori());
            }
            else {

                categorie.setText(ListLaUne.get(position).getSousTitre());
            }

                date.setText(ListLaUne.get(position).getDate());


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(),ShowLaUne.class);
                    ShowLaUne.id = ListLaUne.get(position).get_id();
                    intent.putExtra("id", ShowLaUne.id) ;
                    context.startActivity(intent);
                }
            });
        }catch (Exception e)
        {
            Log.e("TAG", "" + e.getMessage());
        }

        return view;
    }

}
