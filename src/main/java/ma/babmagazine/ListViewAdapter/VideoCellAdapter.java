/*
 * Binds a list of _Video objects to a list view, one row per video, showing its title, like count,
 * comment count and date from the videos_cell layout. The constructor stores the caller's list
 * reference and an inflater built from the given context. getCount, getItem and getView all read
 * that same list, so edits the caller makes to it appear once the view redraws.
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

import ma.babmagazine.Objet._Video;
import ma.babmagazine.R;

public class VideoCellAdapter extends BaseAdapter {
	
Context context;
	
	LayoutInflater inflter;
	/**
	 * The empty list here is replaced by the constructor's argument, so it only matters if the
	 * field is read before construction finishes.
	 */
	public List<_Video> Videos=new ArrayList<>();

	public VideoCellAdapter(Context applicationContext ,List<_Video> Videos) {
     this.Videos=Videos;
		inflter = (LayoutInflater.from(applicationContext));
		
	}

	@Override
	public int getCount() {
		return Videos.size();
	}

	@Override
	public Object getItem(int position) {
		return Videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so an id follows the slot, not the video, if
		// the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row; convertView is not reused.
		View vwCell=inflter.inflate(R.layout.videos_cell, null);
		TextView Title=vwCell.findViewById(R.id.title);
		TextView nbrlikes=vwCell.findViewById(R.id.nbrlikes);
		TextView nbrcomm=vwCell.findViewById(R.id.nbrcomment);
		TextView date=vwCell.findViewById(R.id.date);

		Title.setText(Videos.get(position).getTitle());
		// Concatenating with "" turns the int into text, since TextView.setText(int) would treat
		// the number as a string resource id.
		nbrlikes.setText(""+Videos.get(position).getNbrLikes());
		nbrcomm.setText(""+Videos.get(position).getNbrComnt());
		date.setText(Videos.get(position).getDate());
		System.out.println(position+" Voila  "+Videos.get(position).getTitle());

		
		return vwCell;
	}

}
