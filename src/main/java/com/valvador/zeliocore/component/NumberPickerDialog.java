/*
 * An AlertDialog showing a three-row scrolling column of numbers from minValue to maxValue, with
 * the middle row holding the current pick. When scrolling stops, the list snaps to whole rows. The
 * user picks either by tapping a row, which arrives through the adapter callback onValueSelected,
 * or by pressing apply, which reads the row below the first visible one. Either way the
 * ValueChangeListener gets the value and the dialog dismisses; cancel just dismisses. The setters
 * only store fields and show() rebuilds the whole content from them, so settings take effect at
 * the next show().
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
import java.util.List;

public class NumberPickerDialog extends AlertDialog implements NumberPickerAdapter.ValueClickListener {
    /**
     * Without setRange, the range defaults to 0 to 100.
     */
    private float maxValue = 100;
    private float minValue = 0;
    /**
     * Any step of zero or less, or exactly 1, selects whole-number values. The default of -1
     * therefore means integers.
     */
    private float step = -1;
    /**
     * The value to centre when the picker opens; it defaults to 0.
     */
    private float value;
    private String title;
    private String message;
    private ValueChangeListener listener;
    /**
     * Vertical pixels scrolled since the last build. The snapping logic reduces it modulo the row
     * size.
     */
    private int scrollOffset;
    /**
     * The content view from the previous build. It is kept so the next build can pass it, together
     * with the new view, to AppUtils.replaceDialogContent.
     */
    private View pickerView;

    public NumberPickerDialog(Context context) {
        super(context);
    }

    /**
     * Rebuilt on every show(). The list and view come from the current range, step and value, and
     * scrollOffset restarts at zero. Returns false when the range gives no values.
     */
    private boolean buildPicker() {
        scrollOffset = 0;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_number_picker, null);
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        final int itemSize = (int) getContext().getResources().getDimension(R.dimen.number_picker_item_size);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.numberRecyclerView);

        //We show only three items so we need to modify the height of the RecyclerView
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // The listener removes itself so the resize happens once. Returning false cancels
                // the current draw, so the next pass draws with the new height.
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);

                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = itemSize * 3;
                recyclerView.setLayoutParams(layoutParams);
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                synchronized (this) {
                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Example with itemSize 60: a scrollOffset of 170 leaves 50, which is over
                        // 30, so the list moves +10 to 180. An offset of 130 leaves 10 and moves
                        // -10 to 120. A remainder of exactly 30 moves back by 30.
                        int offSet = scrollOffset % itemSize;
                        int toMove = 0;
                        if(offSet > itemSize / 2) {
                            toMove = itemSize - offSet;
                        } else {
                            toMove = -offSet;
                        }
                        if(Math.abs(toMove) > 0) {
                            // This scroll produces more onScrolled calls and then another idle
                            // state. By then the remainder is 0, so no further move follows.
                            recyclerView.smoothScrollBy(0, toMove);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
            }
        });

        final List<String> values = new ArrayList<>();
        float positionFromMin;
        if(step <= 0 || step == 1) {
            // Example: min 2.5 and max 5 give "2", "3", "4", "5", since the start is truncated to
            // 2.
            for(int i = (int) minValue; i <= maxValue; i ++) {
                values.add("" + i);
            }
            positionFromMin = value - minValue;
        } else {
            for(float i = minValue; i <= maxValue; i += step) {
                values.add("" + i);
            }

            // Example: min 0, step 0.25 and value 0.5 give positionFromMin 2.
            positionFromMin = (value - minValue) / step;
        }
        // Trace: positionFromMin 2 becomes 1 here and goes back to 2 below. With a single value it
        // stays at -1, so no scroll happens.
        int toScrollPosition = (int) (positionFromMin - 1); //Just to get a valid position in case we are at the first value
        // The list is empty when min exceeds max. Returning false makes show() skip super.show().
        if(values.isEmpty()) {
            dismiss();
            return false;
        } else if(values.size() > 1) {
            toScrollPosition ++;
        }

        // A blank entry at each end lets the first and last real values sit in the middle row.
        // Real value k then sits at list index k+1.
        values.add(0, "");
        values.add("");
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Making position k the first visible row puts index k+1, which is value k, in the middle.
        // For example, value 0.5 at step 0.25 shows 0.25, 0.5 and 0.75. Position 0 needs no
        // scroll.
        if(toScrollPosition > 0) {
            layoutManager.scrollToPosition(toScrollPosition);
        }
        NumberPickerAdapter numberPickerAdapter = new NumberPickerAdapter(values, itemSize);
        numberPickerAdapter.listener = this;
        recyclerView.setAdapter(numberPickerAdapter);

        if(title != null && title.trim().length() > 0) {
            TextView titleTxt = (TextView) view.findViewById(R.id.title_text);
            titleTxt.setText(title);
        }
        if (message != null && message.trim().length() > 0) {
            TextView messageTxt = (TextView) view.findViewById(R.id.message_text);
            messageTxt.setText(message);
        } else {
            view.findViewById(R.id.messageLayout).setVisibility(View.GONE);
        }

        view.findViewById(R.id.apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                    // The middle row is firstVisibleItemPos + 1. For example, a first visible row
                    // of 2 reads values.get(3). Without a listener, apply only dismisses.
                    if (firstVisibleItemPos >= 0 && firstVisibleItemPos < values.size() - 1) { //since last item is blank
                        if (values.size() == 1) {
                            listener.onValueSelected(Float.parseFloat(values.get(0)));
                        } else {
                            listener.onValueSelected(Float.parseFloat(values.get(firstVisibleItemPos + 1))); //+1 for blank item
                        }
                    }
                }
                dismiss();
            }
        });

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The old view is handed over before pickerView is replaced, so each rebuild pairs the
        // previous content with the new one.
        AppUtils.replaceDialogContent(pickerView, view);
        pickerView = view;
        setView(view);
        return true;
    }

    @Override
    public void onValueSelected(float value) {
        if(listener != null) {
            listener.onValueSelected(value);
        }
        dismiss();
    }

    /**
     * The step is left as it was, so an earlier setRangeWithStep still applies.
     */
    public void setRange(float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setRangeWithStep(float minValue, float maxValue, float step) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
    }

    public void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public void setTitle(int title) {
        // Neither setTitle override calls super. The text is only stored and appears in the
        // layout's title_text at the next show().
        this.title = getContext().getString(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Any CharSequence is stored as its plain text.
        this.title = title != null ? title.toString() : null;
    }

    @Override
    public void show() {
        // When buildPicker finds no values it has already dismissed, and the window is never
        // shown.
        if (buildPicker()) {
            super.show();
        }
    }

    public interface ValueChangeListener {
        void onValueSelected(float value);
    }
}
