/*
 * Fragment that lists ten generated placeholder videos through VideoCellAdapter. Tapping any row
 * opens VideosDetails, passing nothing about which row was chosen.
 */
package ma.babmagazine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ma.babmagazine.ListViewAdapter.VideoCellAdapter;
import ma.babmagazine.Objet._Video;

public class Videos extends Fragment {
    public ListView AllVideos;
    public List<_Video> VideoData = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.videos, container,false);
        AllVideos = rootView.findViewById(R.id.allvideos);
        // Filled before the adapter is attached so the list shows all entries on first draw.
        fillData();
        AllVideos.setAdapter(new VideoCellAdapter(getContext(), VideoData));

        AllVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No extras are attached, so every row opens the same detail screen.
                startActivity(new Intent(view.getContext(), VideosDetails.class));
            }
        });

        return rootView;
    }
    public void fillData()
    {
        // Cleared first so a recreated view does not append a second set of ten.
        VideoData.clear();
        int i=0;
        // Runs for i from 0 to 9; e.g. i = 2 gives 9 comments, 30 likes and date "2 Jan 2012",
        // since the digit is appended to "201".
        do{
            _Video video = new _Video();
            video.Title = "Videos Number "+i+" keep Going";
            video.NbrComnt = (i+1)*3;
            video.NbrLikes = (i+1)*10;
            video.Date = i+" Jan 201"+i;
            VideoData.add(video);
            i++;

        }while(i!=10);

    }
}
