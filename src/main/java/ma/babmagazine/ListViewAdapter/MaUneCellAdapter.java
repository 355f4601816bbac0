/*
 * Lists _Menu entries with a plus or minus icon and lets the user toggle each one in or out of the
 * shared selection string Constant.MaUne. That string holds term ids, each followed by '+', such
 * as "12+34+". The row icon is set from the string at bind time, and a click flips the icon and
 * the string together.
 */
package ma.babmagazine.ListViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.babmagazine.Globale.Constant;
import ma.babmagazine.Objet._Menu;
import ma.babmagazine.R;

public class MaUneCellAdapter extends BaseAdapter {
    Context context;
    public List<_Menu> MaUne =new ArrayList<>();
    LayoutInflater inflter;
    public MaUneCellAdapter(Context context, List<_Menu> MaUne) {
        this.context = context;
        this.MaUne = MaUne;
        inflter = (LayoutInflater.from(context));
    }
    @Override
    public int getCount() {
        return MaUne.size();
    }

    @Override
    public Object getItem(int i) {
        return MaUne.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.maune_cell, null);
        final TextView title= view.findViewById(R.id.maune_title) ;
        final ImageView Chosing = view.findViewById(R.id.maune_choix);
        title.setText(MaUne.get(position).getName());
        // Prefixing '+' bounds every id on both sides, so id 4 matches only "+4+" and never the
        // tail of "+34+".
        if (("+" + Constant.MaUne).contains("+" + MaUne.get(position).getTid() + "+"))
        {
            Chosing.setImageResource(R.drawable.minusred);
        }
        else {
            Chosing.setImageResource(R.drawable.plusred);
        }
        view.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (("+" + Constant.MaUne).contains("+" + MaUne.get(position).getTid() + "+"))
                        {
                            Chosing.setImageResource(R.drawable.plusred);
                            // Removal trace: "12+34+" becomes "+12+34+"; replacing "+12+" with "+"
                            // gives "+34+"; substring(1) then drops the added prefix, leaving
                            // "34+".
                            Constant.MaUne=("+" + Constant.MaUne).replace("+" + MaUne.get(position).getTid()+"+","+").substring(1);
                        }
                        else {
                            // Appending works only while the string is empty or ends with '+'; for
                            // example, "34+" plus id 12 gives "34+12+".
                            Constant.MaUne=Constant.MaUne+ MaUne.get(position).getTid()+"+";
                            Chosing.setImageResource(R.drawable.minusred);
                        }

                    }
                });
        return view;
    }
}
