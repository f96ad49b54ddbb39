package com.welvibex.zelionfctimer.user_interfaces;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.adapters.ImagePagerAdapter;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the quick tour images in a pager with one dot per page. A timer advances the pages until
 * after the last one.
 */
public class QuickTourActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private ImagePagerAdapter adapter;
    private LinearLayout dotsContainer;
    private ImageView[] dots;
    private int dotCount;
    private int currentPosition = 0;
    private Timer autoSlideTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_tour);

        final TypedArray imagesVal = getResources().obtainTypedArray(R.array.quicktour_images);
        // Fixed at 3. An array resource with more entries throws ArrayIndexOutOfBoundsException,
        // and fewer entries leave the trailing ids at 0.
        final int[] images = new int[3];
        for (int i = 0; i < imagesVal.length(); i++) {
            // An entry that is not a resource reads as -1.
            images[i] = imagesVal.getResourceId(i, -1);
        }
        // The TypedArray must not be used after recycle().
        imagesVal.recycle();


        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pager = findViewById(R.id.viewpager_basic);
        dotsContainer = findViewById(R.id.viewPagerCountDots);
        adapter = new ImagePagerAdapter(this, images);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // Registers this activity for page changes, so onPageSelected moves the selected dot.
        pager.addOnPageChangeListener(this);
        pager.setOffscreenPageLimit(1);
        setupDots();

        startAutoSlide();
    }

    private void setupDots() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        // One dot per adapter page. The first dot starts selected to match item 0.
        dotCount = adapter.getCount();
        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {
            dots[i] = new ImageView(this);
            if (i == 0)
                dots[0].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selecteditem_dot, null));
            else
                dots[i].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nonselecteditem_dot, null));

            dotsContainer.addView(dots[i], params);
        }
    }

    private void startAnalytics(Activity activity) {
        NfcRelayManager nfcRelayManager = NfcRelayManager.getInstance();
        nfcRelayManager.attach(activity, activity);
        nfcRelayManager.initialize();
    }

    private void startAutoSlide() {
        /* After setting the adapter use the timer, this is check wheather it is in last page of an image.if it is in last
        page stop the time, other wise increment automatically*/
        autoSlideTimer = new Timer();
        // With delay 0 and 3 pages: 0 s shows page 0, 8 s page 1, 16 s page 2, and 24 s cancels
        // the timer.
        long DELAY_MS = 0;//delay in milliseconds before task is to be executed
        long PERIOD_MS = 8000;// time in milliseconds between successive task executions.
        autoSlideTimer.scheduleAtFixedRate(new AutoSlideTask(), DELAY_MS, PERIOD_MS);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics are attached on every resume, not only once.
        startAnalytics(this);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the auto-slide position in step with swipes. The next tick shows the selected page
        // again and then moves on.
        currentPosition = i;
        // to set dots on the basis of the current position
        for (int j = 0; j < dotCount; j++) {
            dots[j].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nonselecteditem_dot, null));
        }

        // i must be below dotCount.
        dots[i].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selecteditem_dot, null));
    }

    //class to advance the quick tour pages automatically
    private class AutoSlideTask extends TimerTask {

        @Override
        public void run() {

            // TimerTask runs on a background thread, so the pager and the position are changed
            // only on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // This is the only place the timer is cancelled.
                    if (currentPosition == dotCount) {
                        autoSlideTimer.cancel();
                    } else {
                        pager.setCurrentItem(currentPosition);
                        currentPosition = currentPosition + 1;
                    }
                }
            });

        }
    }
}
