/*
 * Feeds a RecyclerView with numbered drawable frames and reports taps on them. The row count comes
 * from a string resource. Each bound position N is mapped to the drawable named frame_sN, which
 * the Universal Image Loader singleton decodes into the row's ImageView. Taps on an image go from
 * ViewHolder.onClick to the listener given to the constructor, kept in a static field shared by
 * every instance.
 */
package com.bramerel.blender.template.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bramerel.blender.template.R;

public class ItemsAdapterRecycle extends RecyclerView.Adapter<ItemsAdapterRecycle.ViewHolder> implements View.OnClickListener {

    public LayoutInflater mInflater;
    /**
     * Static, so constructing another adapter replaces the listener used by the holders of all
     * existing adapters.
     */
    private static RecyclerViewClickListener itemListener;
    Context context;
    ImageLoaderConfiguration config;
    DisplayImageOptions options;
    ImageLoader imageLoader;

    public ItemsAdapterRecycle(Context context, RecyclerViewClickListener rvcl) {
        super();
        this.context = context;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemListener = rvcl;
        config = new ImageLoaderConfiguration.Builder(this.context).build();

        // Memory and disk caching are off, so every bind decodes the drawable again; EXIF
        // orientation is applied.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .build();
        // The shared loader has to be initialised before displayImage runs in onBindViewHolder.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picture;

        public ViewHolder(View view) {
            super(view);
            picture = (ImageView) view.findViewById(R.id.list_item_image);
            picture.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's position, so the listener gets the same index used to build the
            // frame_s name.
            itemListener.recyclerViewListClicked(v, this.getPosition());
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For position 3 this looks up frame_s3; if no such drawable exists the identifier is 0.
        int identifier = context.getResources().getIdentifier("frame_s" + position, "drawable", context.getPackageName());
        Log.v("IMAGE_TEST_REC", String.valueOf(identifier));
        imageLoader.displayImage("drawable://" + identifier, holder.picture, options);
    }

    @Override
    public int getItemCount() {
        // The string must parse as an integer or NumberFormatException is thrown; "5" gives five
        // rows, positions 0 to 4.
        return Integer.parseInt(context.getString(R.string.number_of_frames));
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onClick(View arg0) {

    }

    public static interface RecyclerViewClickListener {
        public void recyclerViewListClicked(View v, int position);
    }

}
