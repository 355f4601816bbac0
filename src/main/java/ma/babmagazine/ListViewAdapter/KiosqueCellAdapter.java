/*
 * Binds kiosk products (_Kiosque) to cells with a cover image, a title and a status label. The
 * adapter works on the list it was given: AddListToExistant appends to that same object, while
 * setData swaps in a different list without calling notifyDataSetChanged, so callers must notify
 * afterwards.
 */
package ma.babmagazine.ListViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.Objet._Kiosque;
import ma.babmagazine.R;

public   class KiosqueCellAdapter extends BaseAdapter {

    public List<_Kiosque> listeproduct  ;

    public Context ctx ;
    public LayoutInflater inflater ;

    public KiosqueCellAdapter(List<_Kiosque> listeproduct, Context ctx) {
        this.listeproduct = listeproduct;
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return listeproduct.size();
    }
    /**
     * The caller's list must be mutable, since addAll runs on it directly.
     */
    public void AddListToExistant(List<_Kiosque> list)
    {
        listeproduct.addAll(list);
    }

    public List<_Kiosque> getData() {
        return listeproduct ;
    }

    public void setData(List<_Kiosque> lis) {
        this.listeproduct = lis ;
    }

    @Override
    public Object getItem(int i) {
        return listeproduct.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        KiosqueCellAdapter.ViewHolder viewHolder = null ;
        // A new cell is inflated on every call, and the ViewHolder is filled but never stored as a
        // tag, so it only groups the view lookups.
        view = inflater.inflate(R.layout.kiosqu_content,viewGroup,false) ;
        viewHolder = new KiosqueCellAdapter.ViewHolder() ;
        viewHolder.magzine     = view.findViewById(R.id.magazine);
        viewHolder.Title = view.findViewById(R.id.title);
        viewHolder.Prix = view.findViewById(R.id.price);

        // Only the first position is labelled "en vente"; every other row reads "Gratuit".
        if(i==0)
        {
            viewHolder.Prix.setText("en vente");
        }
        else
        {
            viewHolder.Prix.setText("Gratuit");
        }
        viewHolder.Title.setText(""+listeproduct.get(i).getTitle());
        // An image value equal to the bare base address after trimming carries no file path, so
        // the placeholder is shown instead of making a request.
        if (listeproduct.get(i).getImage().trim().equals(ApiUrl.URL))
        {
            viewHolder.magzine.setImageResource(R.drawable.nfound);
        }
        else
        {
            Picasso.get().load(listeproduct.get(i).getImage()).into(viewHolder.magzine);
        }

        return view;
    }

    public class ViewHolder {

        ImageView   magzine  ;
        TextView    Title     ;
        TextView    Prix  ;
    }
}
