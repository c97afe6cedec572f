/*
 * Shows four tutorial images as ViewPager pages, inflating one tutorial page per position and
 * removing it when the pager discards it. Only the last page shows a close button, and tapping it
 * hides the LinearLayout passed to the constructor. The public fields are overwritten on every
 * instantiateItem call, so they refer to the page created most recently, not to the page on
 * screen.
 */
package com.bramerel.blender.template.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramerel.blender.template.R;

public class MyPagerAdapter extends PagerAdapter {
    public ImageView imageViewTut;
    public ImageView closeTut;
    public LinearLayout tutorialLayout;
    public Activity mActivity;
    public View view;
    public LayoutInflater inflater;
    public Integer[] images = {R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial4};

    public MyPagerAdapter(Activity a, LinearLayout tutorialLayout) {
        mActivity = a;
        this.tutorialLayout = tutorialLayout;
    }

    public int getCount() {
        return images.length;
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    public Object instantiateItem(View container, int position) {
        inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.tutorial, null);
        imageViewTut = (ImageView) view.findViewById(R.id.tut_image);
        closeTut = (ImageView) view.findViewById(R.id.tut_close);

        ((ViewPager) container).addView(view);
        // If decoding runs out of memory, the page stays in the pager without an image.
        try {
            imageViewTut.setImageResource(images[position]);
        } catch (OutOfMemoryError e) {
            Log.e("OUTofMEMORY", e + "");
        }
        // With four images, positions 0 to 2 hide the close button and position 3 shows it;
        // INVISIBLE keeps its layout space.
        if (position < images.length - 1) {
            closeTut.setVisibility(View.INVISIBLE);
        } else {
            closeTut.setVisibility(View.VISIBLE);
        }
        closeTut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tutorialLayout.setVisibility(View.GONE);
            }
        });
        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
