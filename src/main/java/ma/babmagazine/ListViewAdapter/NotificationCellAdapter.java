/*
 * Shows one switch per _Menu entry and keeps the comma-terminated id list Constant.ChosingNotif,
 * such as "5,8,", in step with the switches. Each switch is first set from that list, and toggling
 * it then appends or removes its tid in the same string.
 */
package ma.babmagazine.ListViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.babmagazine.Globale.Constant;
import ma.babmagazine.Objet._Menu;
import ma.babmagazine.R;

public class NotificationCellAdapter extends BaseAdapter {
    Context context;
    public List<_Menu> Notification =new ArrayList<>();
    LayoutInflater inflter;
    public NotificationCellAdapter(Context context, List<_Menu> notification) {
        this.context = context;
        this.Notification = notification;
        inflter = (LayoutInflater.from(context));
    }
    @Override
    public int getCount() {
        return Notification.size();
    }

    @Override
    public Object getItem(int i) {
        return Notification.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.notification_cell, null);
        final TextView title         = view.findViewById(R.id.notif_title) ;
        final Switch Chosing         = view.findViewById(R.id.notif_chosing);
        title.setText(Notification.get(position).getName());
        // The leading comma bounds every id, so tid 8 matches ",8," and never the end of ",18,".
        if (("," + Constant.ChosingNotif).contains("," + Notification.get(position).getTid()+","))
        {
          Chosing.setChecked(true);

        }
        else {
            Chosing.setChecked(false);
        }






        // The listener is attached only after setChecked, so setting the initial state does not
        // add or remove the id a second time.
        Chosing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Chosing.isChecked())
                {
                    // Assumes the string is empty or ends with ','; for example, "8," plus tid 5
                    // becomes "8,5,".
                    Constant.ChosingNotif=Constant.ChosingNotif+ Notification.get(position).getTid()+",";
                }
                else {
                    // For "5,8," and tid 5: ",5,8," becomes ",8," after the replace, and
                    // substring(1) leaves "8,".
                    Constant.ChosingNotif=("," + Constant.ChosingNotif).replace("," + Notification.get(position).getTid()+",",",").substring(1);
                }

            }
        });



        return view;
    }
}
