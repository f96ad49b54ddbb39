/*
 * Shows a swipeable pager of timer-function images with indicator dots, a name label and a
 * description, and reports the chosen page to a FunctionSelectListener when OK is pressed.
 * onCreate sizes the window to the screen width, attaches the adapter, jumps to the starting page,
 * builds the dots and then calls onPageSelected directly so the labels and dots match that page.
 * After that, swipes and dot touches both go through the pager, which calls onPageSelected to
 * update selectedIndex, the texts and the dots. setListener has to be called before OK is pressed.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.adapters.ImagePagerAdapter;

public class TimerFunctionCarouselDialog extends Dialog implements ViewPager.OnPageChangeListener,View.OnClickListener{

    private final Context context;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private TextView functionNameView;
    private TextView functionDescriptionView;
    private FunctionSelectListener listener;
    private LinearLayout dotsLayout;
    private ImageView dots[];

    /**
     * Twenty images, passed to the adapter in this order. The pager position also indexes
     * functionNames and functionDescriptions, so both string arrays must list the functions in the
     * same order with at least this many entries.
     */
    private final int[] functionIds = { R.drawable.function_a_at,R.drawable.function_ac,R.drawable.function_ad,
            R.drawable.function_ah,R.drawable.function_ak,R.drawable.function_b,R.drawable.function_bw,
            R.drawable.function_c,R.drawable.function_d_dt,R.drawable.function_di_dit,
            R.drawable.function_h_ht,R.drawable.function_l_lt,R.drawable.function_li_lit,
            R.drawable.function_n,R.drawable.function_o,R.drawable.function_p_pt,R.drawable.function_tl,
            R.drawable.function_tt,R.drawable.function_w,R.drawable.function_qt_qtt };

    /**
     * Starts as the constructor's selectedItem and then follows the current page; it is the index
     * reported on OK.
     */
    private int selectedIndex = 0;
    /**
     * Set by setupDots from the adapter count, and bounds the dot loops.
     */
    private int pageCount;
    private final String[] functionNames;
    private final String[] functionDescriptions;

    /**
     * selectedItem must be a valid page index, because onCreate passes it straight to
     * onPageSelected, which indexes the arrays and dots without clamping.
     */
    public TimerFunctionCarouselDialog(Context context, int selectedItem)
    {
        super(context);
        this.context = context;
        this.selectedIndex = selectedItem;
        this.functionNames  = getContext().getResources().getStringArray(R.array.timer_functions_array);
        this.functionDescriptions  = getContext().getResources().getStringArray(R.array.timer_function_description);
    }

    /**
     * Rounds the display's pixel width to the nearest dp, for example 1080 px at density 3.0 gives
     * 360 dp.
     */
    private int screenWidthDp() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float logicalDensity = context.getResources().getDisplayMetrics().density;
        return (int) ((metrics.widthPixels / logicalDensity) + 0.5);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public interface FunctionSelectListener{
        public void onFunctionSelected(int selectedIndex,String functiondescription);
    }



    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public void setListener(FunctionSelectListener listener)
    {
        this.listener = listener;
    }

    private void setButtonListeners(TextView okButton, TextView closeButton)
    {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current page index together with the description text currently
                // shown for it.
                listener.onFunctionSelected(selectedIndex,functionDescriptionView.getText().toString());
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        // Builds the label as the localized "function" word, a space, the function name and a
        // colon.
        functionNameView.setText(context.getString(R.string.function) + " " + functionNames[position] + ":");
        functionDescriptionView.setText(functionDescriptions[position]);

        // Every dot is reset first so that only the dot set on the next line shows as selected.
        for (int i = 0; i < pageCount; i++) {
            dots[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(),R.drawable.nonselecteditem_dot,null));
        }


        dots[position].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.selecteditem_dot, null));

    }



    private void setupDots()
    {
        // Must run after pagerAdapter and dotsLayout are assigned in onCreate, since it reads
        // both.
        pageCount =pagerAdapter.getCount();
        dots = new ImageView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            // Copied into a local so each touch listener keeps its own page index.
            int position =i;
            dots[i] = new ImageView(getContext());
            dots[i].setImageDrawable(getContext().getResources().getDrawable(R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(2, 0, 2, 0);
            // Touching a dot jumps the pager to its page
            dots[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    viewPager.setCurrentItem(position);
                    // Returning true consumes the touch, so the dot handles no further events from
                    // it.
                    return true;
                }
            });


            dotsLayout.addView(dots[i], params);
        }

        // Marks the first dot. onCreate then calls onPageSelected, which moves the mark to the
        // real starting page.
        dots[0].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.selecteditem_dot, null));
    }

    /**
     * Rounds to the nearest pixel, for example 10 dp at density 1.5 gives 15.0 + 0.5, which
     * truncates to 15. Applied to screenWidthDp this gives back about the screen's pixel width,
     * such as 360 × 3.0 = 1080.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timer_function_carousel_dialog_layout);
        // Stretch the dialog over the full screen width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first means only the width changes when they are set
        // back.
        lp.copyFrom(this.getWindow().getAttributes());
        lp.width = dpToPx(screenWidthDp());

        this.getWindow().setAttributes(lp);
        viewPager = (ViewPager) findViewById(R.id.viewpager_basic);
       dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        pagerAdapter = new ImagePagerAdapter(getContext(),functionIds);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectedIndex);
        functionNameView = (TextView) findViewById(R.id.function_name_in_carousel);
        functionDescriptionView = (TextView)findViewById(R.id.function_description_in_carousel);
        // The listener is added after setCurrentItem, so that first jump triggers no callback, and
        // the explicit onPageSelected call below covers it.
        viewPager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        setupDots();
        onPageSelected(selectedIndex);
        setButtonListeners( (TextView) findViewById(R.id.ok),(TextView) findViewById(R.id.close));

    }
}
