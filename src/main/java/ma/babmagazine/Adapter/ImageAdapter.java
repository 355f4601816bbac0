/*
 * Feeds a ViewPager with one image page per entry of a string array of relative image paths.
 * instantiateItem builds a fresh ImageView, loads it through Picasso from ApiUrl.URL plus the
 * trimmed path, and returns that same view as the page key, so isViewFromObject can match pages by
 * identity and destroyItem can remove the view directly.
 */
package ma.babmagazine.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ma.babmagazine.Api.ApiUrl;
import ma.babmagazine.R;

public class ImageAdapter extends PagerAdapter {
    private Context MyContext;
    private String[] ImagesList;


    public ImageAdapter(Context myContext,String[] Mylist) {
        this.MyContext=myContext;
        ImagesList=Mylist;
    }

    @Override
    public int getCount() {
        return ImagesList.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView=new ImageView(MyContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A path that is blank after trimming gets the local placeholder instead of a request to
        // the bare base address.
        if (ImagesList[position].trim().isEmpty())
        {
            imageView.setImageResource(R.drawable.nfound);
        }else {

            Picasso.get().load(ApiUrl.URL+ImagesList[position].trim()).into(imageView);
        }
        container.addView(imageView,0);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container,  int position,  @NonNull Object object) {
        container.removeView((ImageView)object);
    }

    @Override
    public boolean isViewFromObject( @NonNull View view,  @NonNull Object object) {
        return view== object;
    }
}
