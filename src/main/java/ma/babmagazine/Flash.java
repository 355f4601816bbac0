/*
 * Fragment that fills FlashData with ten generated _Flash entries and shows them in a ListView
 * through FlashCellAdapter. fillData runs before the adapter is attached, so the list is complete
 * when first drawn.
 */
package ma.babmagazine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ma.babmagazine.ListViewAdapter.FlashCellAdapter;
import ma.babmagazine.Objet._Flash;

public class Flash extends android.support.v4.app.Fragment {

    public List<_Flash> FlashData = new ArrayList<>();
    public ListView Allflashs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.flash, container, false);
        Allflashs  = rootView.findViewById(R.id.listflash);
        fillData();
        Allflashs.setAdapter(new FlashCellAdapter(getContext(), FlashData));
        return  rootView;
    }
    public void  fillData()
    {
        // Clearing first keeps the list at ten entries when the view is re-created, since
        // FlashData lives as long as the fragment instance. The time text for i = 3 is "30:03".
        FlashData.clear();
        for (int i = 0 ; i < 10 ; i ++ )
        {
            _Flash  flash = new _Flash();
            flash.Title = "Do any additional setup after loading the view, typically from a nib." + i ;
            flash.setTime(i+"0:0"+i);
            FlashData.add(flash);
        }
    }
}
