/*
 * Supplies ViewPager pages, one for each drawable resource id in the given array. instantiateItem
 * inflates pager_item, shows the image and returns the page view itself as the page key.
 * isViewFromObject compares that key by identity, and destroyItem removes it from the container.
 */
package com.welvibex.zelionfctimer.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvibex.zelionfctimer.R;

public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final int[] imageResIds;

    public ImagePagerAdapter(Context context, int[] imageResIds) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageResIds = imageResIds;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false so the container's layout params apply while the view
        // is attached only once, by the addView below; position must lie within 0 to length-1 of
        // imageResIds.
        View imageLayout = inflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
        imageView.setImageResource(imageResIds[position]);
        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return this.imageResIds.length;
    }
}
