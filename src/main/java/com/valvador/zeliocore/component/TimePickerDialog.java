/*
 * Shows a dialog with three snapping scroll lists for minutes (00–59), seconds (00–59) and tenths
 * (labelled 000–900), and reports the choice as a count of tenths of a second. The setters only
 * store the title, message, time and listener. show() rebuilds the whole content view from those
 * fields, so they must be set before show() to take effect. Each list gets a HeightAdjuster, which
 * makes it three items tall, and a ScrollSnapListener, which rounds each scroll to whole items.
 * The apply button reads back the first visible position of each list.
 */
package com.valvador.zeliocore.component;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.valvador.zeliocore.R;
import com.valvador.zeliocore.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A dialog for choosing minutes, seconds and tenths of a second
 */
public class TimePickerDialog extends AlertDialog {

    /**
     * Receives the chosen value in tenths of a second.
     */
    public interface TimeSetListener {
        void onTimeSet(long tenths);
    }

    private String title;
    private String message;

    /**
     * 1234 means 2 min 3.4 s.
     */
    private long timeTenths;

    private TimeSetListener listener;

    private View shownContent;

    public TimePickerDialog(Context context) {
        super(context);
    }

    private void buildContent() {
        final View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_picker, null);

        // One item size is used for the row height in each adapter, for the three-row list height
        // and as the snapping unit.
        final int itemSize = (int) getContext().getResources().getDimension(R.dimen.number_picker_item_size);

        final RecyclerView minutesRV = (RecyclerView) content.findViewById(R.id.minutesRV);
        final RecyclerView secondsRV = (RecyclerView) content.findViewById(R.id.secondsRV);
        final RecyclerView milliSecRV = (RecyclerView) content.findViewById(R.id.milliSecRV);
        minutesRV.getViewTreeObserver().addOnPreDrawListener(new HeightAdjuster(minutesRV, itemSize));
        secondsRV.getViewTreeObserver().addOnPreDrawListener(new HeightAdjuster(secondsRV, itemSize));
        milliSecRV.getViewTreeObserver().addOnPreDrawListener(new HeightAdjuster(milliSecRV, itemSize));

        minutesRV.addOnScrollListener(new ScrollSnapListener(itemSize));
        secondsRV.addOnScrollListener(new ScrollSnapListener(itemSize));
        milliSecRV.addOnScrollListener(new ScrollSnapListener(itemSize));

        // A blank entry at each end lets the first and last values reach the middle of a three-row
        // list. Value i sits at index i+1, so when value i is in the middle row, the first visible
        // position is i.
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add("");
        for (int i = 0; i <= 59; i++) {
            dataList.add(String.format(Locale.US, "%02d", i));
        }
        dataList.add("");

        minutesRV.setAdapter(new ItemListAdapter(dataList, itemSize));

        dataList = new ArrayList<>();
        dataList.add("");
        for (int i = 0; i <= 59; i++) {
            dataList.add(String.format(Locale.US, "%02d", i));
        }
        dataList.add("");
        secondsRV.setAdapter(new ItemListAdapter(dataList, itemSize));

        dataList = new ArrayList<>();
        dataList.add("");
        for (int i = 0; i <= 9; i++) {
            // The labels show milliseconds, but each position still stands for one tenth: position
            // 4 reads "400".
            dataList.add(i + "00");
        }
        dataList.add("");
        milliSecRV.setAdapter(new ItemListAdapter(dataList, itemSize));

        final LinearLayoutManager minutesManager = (LinearLayoutManager) minutesRV.getLayoutManager();
        final LinearLayoutManager secondsManager = (LinearLayoutManager) secondsRV.getLayoutManager();
        final LinearLayoutManager tenthsManager = (LinearLayoutManager) milliSecRV.getLayoutManager();
        // Splits the stored tenths into positions. For 1234: minutes 1234/600 = 2, seconds 1234/10
        // % 60 = 123 % 60 = 3, tenths 1234 % 10 = 4. The lists hold at most 59:59.9, which is
        // 35999 tenths.
        minutesManager.scrollToPosition((int) (timeTenths / 600));
        secondsManager.scrollToPosition((int) (timeTenths / 10 % 60));
        tenthsManager.scrollToPosition((int) (timeTenths % 10));

        // A blank or whitespace-only title leaves the layout's own text in place.
        if (title != null && title.trim().length() > 0) {
            ((TextView) content.findViewById(R.id.title_text)).setText(title);
        }

        if (message != null && message.trim().length() > 0) {
            ((TextView) content.findViewById(R.id.message_text)).setText(message);
        } else {
            // A blank message hides its whole area rather than showing an empty line.
            content.findViewById(R.id.messageLayout).setVisibility(View.GONE);
        }

        content.findViewById(R.id.apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse of the split in show(). First visible positions 2, 3 and 4 give 4 +
                // 3*10 + 2*600 = 1234. The dialog is dismissed whether or not a listener was set.
                if (listener != null) {
                    // value in tenths of a second
                    long tenths = (long) tenthsManager.findFirstVisibleItemPosition()
                            + secondsManager.findFirstVisibleItemPosition() * 10
                            + minutesManager.findFirstVisibleItemPosition() * 60 * 10;
                    listener.onTimeSet(tenths);
                }
                dismiss();
            }
        });

        content.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // shownContent holds the view built by the previous show(), and is null the first time. It
        // goes with the new view to AppUtils before being replaced.
        AppUtils.replaceDialogContent(shownContent, content);
        shownContent = content;
        setView(content);
    }

    public void setTime(long timeTenths) {
        this.timeTenths = timeTenths;
    }

    public void setListener(TimeSetListener l) {
        listener = l;
    }

    /**
     * Neither setTitle override calls super. The text appears only in title_text on the next
     * show(), not in the AlertDialog's own title area.
     */
    @Override
    public void setTitle(int titleId) {
        title = getContext().getString(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Any CharSequence is stored as its plain text.
        this.title = title != null ? title.toString() : null;
    }

    /**
     * Content is rebuilt on each show, so the lists start from timeTenths again, not from the last
     * scroll position.
     */
    @Override
    public void show() {
        buildContent();
        super.show();
    }

    /**
     * Runs once per list: it removes itself before changing the layout, so the resize does not
     * trigger it again. It then sets the height to three items and returns false, which cancels
     * the current draw so the list is drawn at the new height.
     */
    private class HeightAdjuster implements ViewTreeObserver.OnPreDrawListener {

        private final View view;
        private final int itemHeight;

        HeightAdjuster(View view, int itemHeight) {
            this.view = view;
            this.itemHeight = itemHeight;
        }

        @Override
        public boolean onPreDraw() {
            view.getViewTreeObserver().removeOnPreDrawListener(this);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = itemHeight * 3;
            view.setLayoutParams(layoutParams);
            return false;
        }
    }

    /**
     * Adds up the vertical dy reported since it was attached. When scrolling stops, it moves the
     * list to the nearest item boundary.
     */
    private class ScrollSnapListener extends RecyclerView.OnScrollListener {

        private final int itemSize;

        private int scrollOffset;

        ScrollSnapListener(int itemSize) {
            this.itemSize = itemSize;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            synchronized (ScrollSnapListener.this) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int offsetY = 0;
                    // With itemSize 100 and offset 260, dist 60 > 50 gives +40, ending at 300. At
                    // 240, dist 40 gives −40, ending at 200. Exactly half (50) snaps back. The
                    // correcting scroll then ends at dist 0, so no further scroll follows.
                    int dist = scrollOffset % itemSize;
                    if (dist > itemSize / 2) {
                        offsetY = itemSize - dist;
                    } else {
                        offsetY = -dist;
                    }
                    if (Math.abs(offsetY) > 0) {
                        recyclerView.smoothScrollBy(0, offsetY);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollOffset += dy;
        }
    }
}
