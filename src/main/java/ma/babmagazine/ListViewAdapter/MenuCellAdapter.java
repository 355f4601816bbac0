/*
 * Feeds an expandable menu list: groups come from a list and each group's children from a map
 * keyed by the group object, both copied when the adapter is built. Ids are plain positions and
 * hasStableIds is false. Each row view is inflated fresh from menu_group or menu_child, with its
 * entry's name as the text.
 */
package ma.babmagazine.ListViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ma.babmagazine.Objet._Menu;
import ma.babmagazine.R;

public class MenuCellAdapter extends BaseExpandableListAdapter {
    Context context;
    public List<_Menu> Groups;
    public HashMap<_Menu, List<_Menu>> Children;
    LayoutInflater inflter;

    public MenuCellAdapter(Context context, List<_Menu> groups, HashMap<_Menu, List<_Menu>> children) {
        this.context = context;
        // copies: the lists it is given are refilled by the next fetch while this adapter still shows them
        this.Groups = new ArrayList<>(groups);
        // The map copy is shallow: the child lists inside it are still the caller's.
        this.Children = new HashMap<>(children);
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getGroupCount() {
        return Groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<_Menu> list = Children.get(Groups.get(groupPosition));
        // A group with no entry in the map reports zero children instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return Groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects the group to have a child list; getChildView calls it with positions the list
        // view took from getChildrenCount.
        return Children.get(Groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // The recycled view passed in is ignored, so each call returns a new row.
        view = inflter.inflate(R.layout.menu_group, null);
        final TextView title = view.findViewById(R.id.menu_title);
        title.setText(Groups.get(groupPosition).getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        view = inflter.inflate(R.layout.menu_child, null);
        final TextView title = view.findViewById(R.id.menu_title);
        title.setText(((_Menu) getChild(groupPosition, childPosition)).getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
