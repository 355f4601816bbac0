/*
 * Supplies images to Html.fromHtml when HTML is rendered into a TextView. Inline data URIs are
 * decoded synchronously. Any other source returns an empty URLDrawable at once, while an AsyncTask
 * downloads the image, fills that drawable and re-sets the TextView's text so the layout makes
 * room for it. Each drawable is placed with its top edge 30 pixels down.
 */
package ma.babmagazine.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class URLImageParser implements Html.ImageGetter {
    Context context;
    /**
     * Must be the TextView the HTML is set into, because onPostExecute casts it to TextView to lay
     * the text out again.
     */
    View container;

    
    public URLImageParser(View t, Context c) {
        this.context = c;
        this.container = t;
    }

    @Override
    public Drawable getDrawable(String source) {

        if (source.matches("data:image.*base64.*")){
            // Strips everything up to and including the "base64" marker, then decodes the
            // remainder into a bitmap.
            byte[] data = Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            Drawable d = new BitmapDrawable(context.getResources(), bm);

            d.setBounds(0, 30, 0 + d.getIntrinsicWidth(), 30 + d.getIntrinsicHeight());
            return d;
        }else {

            // Returned empty now and filled later on the main thread by onPostExecute.
            URLDrawable urlDrawable = new URLDrawable();

            ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);

            asyncTask.execute(source);

            return urlDrawable;
        }
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // the download failed, keep the empty placeholder
            if (result == null) {
                return;
            }

            // Bounds are set on the placeholder as well, because the TextView measures the
            // drawable it was originally handed, not result.
            urlDrawable.setBounds(0, 30, 0 + result.getIntrinsicWidth(), 30 + result.getIntrinsicHeight());

            urlDrawable.drawable = result;

            // lay the text out again, so that the image gets its room instead of covering the lines before it
            TextView text = (TextView) URLImageParser.this.container;
            text.setText(text.getText());
            URLImageParser.this.container.invalidate();
        }

        public Drawable fetchDrawable(String urlString) {
            // Any exception while opening, reading or decoding the stream is caught and yields
            // null, which onPostExecute treats as a failed download.
            try (InputStream in = (InputStream) new URL(urlString).getContent()) {
                Drawable drawable = Drawable.createFromStream(in, "src");
                drawable.setBounds(0, 30, 0 + drawable.getIntrinsicWidth(), 30 + drawable.getIntrinsicHeight());
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }
    }

}
