/*
 * Binds an array of OfferWallInfo to list rows, each showing an icon, title, intro, size and a tip
 * saying whether the app is installed or has an update. Icons come from AsyncImageLoader with disk
 * caching. Each row's ImageView is tagged with its image string, so the late callback can find the
 * view that still shows that image in listView, even after rows are recycled. Installed state
 * comes from PackageManager for each row.
 */
package com.cyvonor.jokes.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonor.joke1.controller.R;
import com.cyvonor.jokes.beans.OfferWallInfo;

public class OfferWallListAdapter extends BaseAdapter {
    private AsyncImageLoader asyncImageLoader;
    private Context context;
    private OfferWallInfo[] data;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Reused by every getView call and reset to null for each row, so one row's lookup never leaks
     * into the next.
     */
    private PackageInfo pi = null;

    /**
     * View holder stored as the row's tag, so a recycled row skips the findViewById lookups.
     */
    private class Container {
        public ImageView imageView;
        public ImageView lineView;
        public TextView titleView;
        public TextView contentView;
        public TextView sizeView;
        public TextView tipView;

        private Container() {
        }
    }

    public OfferWallListAdapter(Context context, OfferWallInfo[] data, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.asyncImageLoader = new AsyncImageLoader(context);
        this.listView = listView;
    }

    public int getCount() {
        // A null array is shown as an empty list.
        return this.data == null ? 0 : this.data.length;
    }

    public Object getItem(int position) {
        // There is no bounds check; a position outside the array throws.
        return this.data == null ? null : this.data[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Container con;
        try {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.offerwall_list_row, null);
                con = new Container();
                con.imageView = (ImageView) convertView.findViewById(R.id.main_list_image);
                con.titleView = (TextView) convertView.findViewById(R.id.main_list_title);
                con.contentView = (TextView) convertView.findViewById(R.id.main_list_content);
                con.sizeView = (TextView) convertView.findViewById(R.id.main_list_title2);
                con.tipView = (TextView) convertView.findViewById(R.id.main_list_tip);
                con.lineView = (ImageView) convertView.findViewById(R.id.offerwall_line);
                convertView.setTag(con);
            } else {
                con = (Container) convertView.getTag();
            }
            // tipView and lineView are not checked here; a null one throws below, and the catch
            // returns the row as filled so far.
            if (!(con == null || con.imageView == null || con.titleView == null || con.contentView == null || con.sizeView == null)) {
                if (this.data != null) {
                    String imagePath = this.data[position].getImg();
                    // The tag is set before loading, so findViewWithTag in the callback matches
                    // only a view that still shows this image, not one recycled for another row.
                    con.imageView.setTag(imagePath);
                    // Full size (isOpts false, width 0) and saved to disk (isSaved true), so the
                    // next load of the icon is read from the file.
                    Drawable cachedImage = this.asyncImageLoader.loadDrawable(false, null, 0, imagePath, true, new AsyncImageLoader.ImageCallback() {
                        public void imageLoaded(Drawable imageDrawable, String imageUrl, String zipUrl) {
                            ImageView imageViewByTag = (ImageView) OfferWallListAdapter.this.listView.findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });
                    // On a cache miss the recycled view keeps its old drawable until the callback
                    // replaces it.
                    if (cachedImage != null) {
                        con.imageView.setImageDrawable(cachedImage);
                    }
                    con.titleView.setText(this.data[position].getTitle());
                    con.contentView.setText(this.data[position].getIntro());
                    con.sizeView.setText(this.data[position].getSize());
                    this.pi = null;
                    try {
                        // An unknown package throws NameNotFoundException, which leaves pi null
                        // and the tip empty.
                        this.pi = this.context.getPackageManager().getPackageInfo(this.data[position].getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("Shuqi", "packageNameNotFoundException");
                    }
                    if (this.pi == null) {
                        con.tipView.setText("");
                    } else if (this.context.getPackageManager().getLaunchIntentForPackage(this.pi.packageName) != null) {
                        con.tipView.setText("[已安装]");
                        try {
                            String versionCode = this.data[position].getVersionCode();
                            // If the feed says "12" and the installed versionCode is 10, the tip
                            // becomes "[有更新]" ("update available"). A null or non-numeric value
                            // throws, and "[已安装]" ("installed") stays.
                            if (Integer.valueOf(versionCode).intValue() > this.pi.versionCode) {
                                con.tipView.setText("[有更新]");
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        con.tipView.setText("");
                    }
                    // Every row but the last gets the divider; resource 0 clears the background of
                    // the last row.
                    if (position < this.data.length - 1) {
                        con.lineView.setBackgroundResource(R.drawable.offer_line);
                    } else {
                        con.lineView.setBackgroundResource(0);
                    }
                }
            }
        } catch (Exception e3) {
            // Any error leaves the row as filled so far, and the row is still returned.
            e3.printStackTrace();
        }
        return convertView;
    }
}
