/*
 * Binds cart items (_Kiosque) to rows with a cover, title, unit price, quantity, and remove, plus
 * and minus buttons. After a quantity change or a change to the shared cart Constant.PannierList,
 * the adapter calls notifyDataSetChanged so every row is rebound, and calls
 * Pannier.GetSommePannier so the cart total is recomputed. The positions captured by the listeners
 * come from the last bind, which that refresh renews.
 */
package ma.babmagazine.ListViewAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import ma.babmagazine.Objet._Kiosque;
import ma.babmagazine.Pannier;
import ma.babmagazine.R;

public class PannierCellAdapter extends BaseAdapter {

    public List<_Kiosque> listPannier ;

    public Context ctx ;
    public LayoutInflater inflater ;

    public PannierCellAdapter(List<_Kiosque> listProduct, Context ctx) {
        this.listPannier = listProduct;
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return listPannier.size();
    }

    /**
     * Appends to the list object passed to the constructor or to setData, so the caller sees the
     * new items too.
     */
    public void AddListToExistant(List<_Kiosque> list)
    {
        listPannier.addAll(list);
    }

    public List<_Kiosque> getData() { return listPannier ; }

    /**
     * Replaces the list reference without notifying; call notifyDataSetChanged afterwards to
     * redraw.
     */
    public void setData(List<_Kiosque> lis) {
        this.listPannier = lis ;
    }

    @Override
    public Object getItem(int i) {
        return listPannier.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {


        PannierCellAdapter.ViewHolder viewHolder = null ;
        // A fresh cell is inflated each time, and the holder is not kept as a tag, so it only
        // groups the view lookups.
        view = inflater.inflate(R.layout.pannier_cell,viewGroup,false) ;
        viewHolder = new PannierCellAdapter.ViewHolder() ;
        viewHolder.magzine     = view.findViewById(R.id.image_mag);
        viewHolder.Title = view.findViewById(R.id.title_mag);
        viewHolder.Prix = view.findViewById(R.id.prix_mag);
        viewHolder.Remove = view.findViewById(R.id.delete_mag);
        viewHolder.UP   = view.findViewById(R.id.upimg);
        viewHolder.Down = view.findViewById(R.id.downimg);
        viewHolder.qte  = view.findViewById(R.id.qte_mag);

        // The price string is parsed as a double, so "25" shows as "25.0 DH"; a non-numeric price
        // throws NumberFormatException during binding.
        viewHolder.Prix.setText(Double.parseDouble(listPannier.get(i).getPrice())+" DH");

        viewHolder.Title.setText(""+listPannier.get(i).getTitle());

        viewHolder.qte.setText(""+listPannier.get(i).getQte());

        // A bare base address means the item has no image path, so the placeholder is used.
        if (listPannier.get(i).getImage().trim().equals(ApiUrl.URL))
        {
            viewHolder.magzine.setImageResource(R.drawable.nfound);
        }
        else
        {
            Picasso.get().load(listPannier.get(i).getImage()).into(viewHolder.magzine);
        }

        viewHolder.Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Removal needs confirmation: only the "OUI" button removes the item, and "NON"
                // just closes the dialog.
                AlertDialog.Builder builder=new AlertDialog.Builder(ctx);

                builder.setTitle("Attention");

                builder.setMessage("Voule-vous vraiment retirer "+  listPannier.get(i).getTitle()  +" Du pannier");

                builder.setNegativeButton("NON",null);

                builder.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Removes the entry at this row's position in Constant.PannierList, then
                        // refreshes the rows and the total.
                        Constant.PannierList.remove(i);
                        notifyDataSetChanged();
                        Pannier.GetSommePannier();

                    }
                });
                builder.show();
            }
        });

        viewHolder.UP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No upper limit is applied; each tap adds one and refreshes the row and the
                // total.
                listPannier.get(i).setQte(listPannier.get(i).getQte()+1);
                notifyDataSetChanged();
                Pannier.GetSommePannier();

            }
        });

        viewHolder.Down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button never takes the quantity below 1. At 1 the alert is shown instead,
                // and the item stays until it is removed with the delete icon.
                if (listPannier.get(i).getQte()>1)
                {
                    listPannier.get(i).setQte(listPannier.get(i).getQte()-1);
                    notifyDataSetChanged();
                    Pannier.GetSommePannier();
                }
                else
                {
                    AlertDialog.Builder builder =new AlertDialog.Builder(ctx);

                    builder.setTitle("Attention");

                    builder.setMessage("Impossible d'effectuer cette action ");

                    builder.setNegativeButton("NON",null);

                    builder.setNegativeButton("OUI",null);

                    builder.show();
                }
            }
        });

        return view;
    }

    public class ViewHolder {

        ImageView magzine ;
        TextView Title ;
        TextView Prix  ;
        TextView qte   ;
        ImageView Remove;
        ImageView UP ;
        ImageView Down ;

    }
}
