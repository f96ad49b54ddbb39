/*
 * Fills the drawer's item container with six rows, each with a title and an icon, and reports a
 * tapped row to one ItemSelectedListener by its index. About 100 ms after that, the drawer is
 * closed. setupItems also wires the brand text to open a web page, showing a toast when no app can
 * handle it. hideItem and setItemText find rows by their child index in that same container, so
 * they only reach rows that setupItems has already added. Children already in the container before
 * setupItems count toward those indexes.
 */
package com.valvador.zeliocore.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocore.R;
import com.valvador.zeliocore.util.RootAndDialogHelper;

public class DrawerMenu implements View.OnClickListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    /**
     * Stays null until setupItems runs, and onClick skips the callback while it is null.
     */
    private ItemSelectedListener listener;

    public DrawerMenu(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    /**
     * A position past the last child is ignored. A negative one makes getChildAt return null,
     * which the null check also skips.
     */
    public void hideItem(int position) {
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.drawerItemsLayout);

        if (position < linearLayout.getChildCount()) {
            View view = linearLayout.getChildAt(position);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * text is a string resource id, not a literal. Out-of-range positions and rows without an
     * itemViewTxt view are ignored.
     */
    public void setItemText(int position, int text) {
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.drawerItemsLayout);

        if (position < linearLayout.getChildCount()) {
            View view = linearLayout.getChildAt(position);
            if (view == null) {
                return;
            }
            TextView itemTxt = (TextView) view.findViewById(R.id.itemViewTxt);
            if (itemTxt != null) {
                itemTxt.setText(text);
            }
        }
    }

    /**
     * Inflates the drawer menu items and attaches corresponding click listeners to them
     * @param listener click listener
     */
    public void setupItems(final ItemSelectedListener listener) {
        this.listener = listener;
        final LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.drawerItemsLayout);
        // The listener is already stored before this early return. Without the container, though,
        // no brand link and no rows are set up.
        if (linearLayout == null) return;

        TextView brandURL = (TextView) activity.findViewById(R.id.brandURLViewBt);
        brandURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The string resource is expected to hold only the host part, because the
                    // scheme is prefixed here.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + activity.getString(R.string.www_schneider_electric_com)));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    // Reached when the device has no activity that handles ACTION_VIEW for this
                    // URI.
                    RootAndDialogHelper.showLongToast(activity, R.string.toast_error);
                }
            }
        });


        // titles and icons are parallel arrays, so entry i of each belongs to the same row. The
        // loop bounds on titles, so icons must be at least as long.
        int[] titles = {
                R.string.report_a_problem,
                R.string.help,
                R.string.feedback,
                R.string.about,
                R.string.tips,
                R.string.logout
        };

        int[] icons = {
                R.drawable.ic_drawer_reportproblem,
                R.drawable.ic_drawer_help,
                R.drawable.ic_drawer_feedback,
                R.drawable.ic_drawer_about,
                R.drawable.ic_drawer_tips,
                R.drawable.ic_drawer_logout
        };

        // Each call appends a fresh set of six rows, so a second call would show twelve.
        for (int i = 0; i < titles.length; i++) {
            // With a null parent, the layout_* attributes of the row's root are not applied.
            // addView then gives the row the container's default layout params.
            View itemView = activity.getLayoutInflater().inflate(R.layout.drawer_item, null);
            // The tag is the row's index, which onClick reads back. Tapping the fourth row
            // (about), for example, delivers 3.
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            TextView itemTxt = (TextView) itemView.findViewById(R.id.itemViewTxt);
            itemTxt.setText(titles[i]);

            ImageView itemImgView = (ImageView) itemView.findViewById(R.id.itemViewImg);
            itemImgView.setImageResource(icons[i]);

            linearLayout.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without an Integer tag fall through with no callback and no drawer close.
        if (tag instanceof Integer) {
            int itemClickedIndex = ((Integer) tag).intValue();
            if (listener != null) {
                listener.onItemSelected(itemClickedIndex);
            }

            if (drawerLayout != null) {
                // The listener runs first and synchronously. The close is then queued on the
                // drawer's handler to run 100 ms later.
                drawerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                }, 100);
            }
        }
    }

    /**
     * Click listener for drawer item
     */
    public interface ItemSelectedListener {
        /**
         * Click callback for drawer item
         * @param position the position of the item
         */
        void onItemSelected(int position);
    }
}
