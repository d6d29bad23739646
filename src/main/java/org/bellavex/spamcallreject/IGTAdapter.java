/*
 * Supplies list rows for a collection of IGT items. Each row is inflated from igt_list_row, its
 * title and description are filled from the item's appname and appdesc, and its icon view is
 * handed, with appicon, to an ImageLoader the adapter owns. Count, item lookup and row binding all
 * read the itemlist field, so setItemlist changes what those three return.
 */
package org.bellavex.spamcallreject;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class IGTAdapter extends ArrayAdapter<IGT> {
    private ArrayList<IGT> itemlist;
    private Context mContext;
    private String TAG = "IGTAdapter";
    /**
     * Created once per adapter from the constructor's context and shared by every row.
     */
    public ImageLoader imageLoader;

    public IGTAdapter(Context context, int textViewResourceId, ArrayList<IGT> product_list) {
        super(context, textViewResourceId, product_list);
        this.itemlist = product_list;
        this.mContext = context;
        imageLoader = new ImageLoader(context);
    }

    public int getCount() {
        return itemlist.size();
    }

    public void setItemlist(ArrayList<IGT> itemlist) {
        this.itemlist = itemlist;
    }

    public IGT getItem(int position) {
        return itemlist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as is; only a fresh row is inflated.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.igt_list_row, null);
        }
        IGT objItem = itemlist.get(position);
        // A null entry returns the row untouched, so a recycled row keeps the texts it last
        // showed.
        if (objItem != null) {
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(objItem.appname);

            TextView desc = (TextView) v.findViewById(R.id.desc);
            desc.setText(objItem.appdesc);

            // Any exception from the view lookup or the loader is logged with the icon value, and
            // the row is still returned with its texts set.
            try {
                ImageView image = (ImageView) v.findViewById(R.id.imageViewIcon);
                imageLoader.DisplayImage(objItem.appicon, image);
            } catch (Exception e) {
                Log.d(TAG, "error=" + objItem.appicon + e.toString());
            }

        }
        return v;

    }

}
