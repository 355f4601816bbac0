/*
 * Binds a list of _Flash items to rows showing a title and a time. The list passed in is kept by
 * reference, so changes made by the caller appear after notifyDataSetChanged. Each row is inflated
 * anew rather than recycled.
 */
package ma.babmagazine.ListViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.babmagazine.Objet._Flash;
import ma.babmagazine.R;

public class FlashCellAdapter  extends BaseAdapter {
    Context context;
    public List<_Flash> Flashs =new ArrayList<>();
    LayoutInflater inflter;


    public FlashCellAdapter(Context applicationContext, List<_Flash> list) {
        this.context = applicationContext;
        this.Flashs = list;
        inflter = (LayoutInflater.from(applicationContext));
    }
    @Override
    public int getCount() {
        return Flashs.size();
    }
    @Override
    public Object getItem(int i) {
        return Flashs.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // The recycled view argument is overwritten, so no row state survives between calls.
        view = inflter.inflate(R.layout.flash_cell, null);
        final TextView title = view.findViewById(R.id.flash);
        final TextView time=view.findViewById(R.id.time);
        title.setText(Flashs.get(position).getTitle());
        time.setText(Flashs.get(position).getTime());

        return view;
    }
}
