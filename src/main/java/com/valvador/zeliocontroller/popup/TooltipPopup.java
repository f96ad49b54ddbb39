/*
 * Shows a text tooltip in a PopupWindow beside an anchor view, with an arrow pointing at the
 * anchor's centre. show first displays the hidden content at 0,0 so it gets measured. A pre-draw
 * listener waits until the content has a width, then dismisses it and calls showAtAnchor.
 * showAtAnchor uses the measured size to clamp the horizontal position to the screen and to choose
 * between below and above the anchor. Tapping the tooltip dismisses it, and touches outside close
 * it because the window is focusable and outside-touchable.
 */
package com.valvador.zeliocontroller.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDelegate;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;

public class TooltipPopup {

    private final Context context;
    private PopupWindow popupWindow;
    private View tooltipView;

    public TooltipPopup(final Context context, String text) {
        popupWindow = new PopupWindow(context);
        this.context = context;
        // Enables vector drawables referenced from the tooltip layout to inflate on older platform
        // versions; this setting is process-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (inflater == null) {
            return;
        }

        tooltipView = inflater.inflate(R.layout.tooltip_layout, null);
        TextView textView = (TextView) tooltipView.findViewById(R.id.tooltip_text);
        textView.setText(text);
        tooltipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Dismisses only while showing, so repeated taps on a closed tooltip do nothing.
     */
    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showAtAnchor(View anchorView) {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (window == null) {
            return;
        }
        Display display = window.getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        int windowHeight = displaySize.y;
        int windowWidth = displaySize.x;

        int location[] = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect occupiedPoints = new Rect(location[0], location[1], location[0] + anchorView.getWidth(),
                location[1] + anchorView.getHeight());

        int popupHeight = tooltipView.getHeight();
        int popupWidth = tooltipView.getWidth();

        // if tooltip view positioned from left will be out of bounds
        int locationLeft = occupiedPoints.centerX() - popupWidth / 2;
        // Example: window 1080 wide, anchor centre 1000, popup 300 wide. Left starts at 850, and
        // the right edge 1150 exceeds 1080 by 70, so left becomes 780 and the popup ends flush
        // with the screen edge.
        if (locationLeft + popupWidth > windowWidth) {
            locationLeft -= locationLeft + popupWidth - windowWidth;
        }
        // Clamping at 0 handles a popup wider than the screen or an anchor near the left edge.
        if (locationLeft < 0) locationLeft = 0;

        // This is the anchor's vertical midpoint, so the popup hangs from the middle of the anchor
        // rather than its bottom edge.
        int tooltipViewTopOffset = occupiedPoints.bottom - occupiedPoints.height() / 2;

        // adjust arrow positions
        View arrowUp = tooltipView.findViewById(R.id.tooltip_nav_up);
        LinearLayout.LayoutParams upLayoutParams = (LinearLayout.LayoutParams) arrowUp.getLayoutParams();
        // The margin is measured from the popup's left edge, lining the arrow's centre up with the
        // anchor's centre even after clamping. Example: anchor centre 1000, popup left 780, arrow
        // 40 wide gives 200. The arrow views need an explicit width in their layout params for
        // this to hold.
        upLayoutParams.leftMargin = location[0] + anchorView.getWidth() / 2 - locationLeft - arrowUp.getLayoutParams().width / 2;
        arrowUp.setLayoutParams(upLayoutParams);
        View arrowDown = tooltipView.findViewById(R.id.tooltip_nav_down);
        LinearLayout.LayoutParams downLayoutParams = (LinearLayout.LayoutParams) arrowDown.getLayoutParams();
        downLayoutParams.leftMargin = location[0] + anchorView.getWidth() / 2 - locationLeft - arrowDown.getLayoutParams().width / 2;
        arrowDown.setLayoutParams(downLayoutParams);

        int locationTop;
        // The popup goes below unless the midpoint plus twice its height passes the screen bottom;
        // then it goes above the anchor's top and the up arrow is hidden. Example: screen 1920,
        // midpoint 1500, popup 300: 2100 > 1920, so top = anchor top − 300 − half the arrow
        // height.
        if (tooltipViewTopOffset + popupHeight * 2 > windowHeight) {// if tooltip view positioned from top will be out of bounds
            locationTop = occupiedPoints.top - popupHeight - arrowDown.getHeight() / 2;
            arrowUp.setVisibility(View.GONE);
        } else {
            locationTop = tooltipViewTopOffset + arrowDown.getHeight() / 2;
            arrowDown.setVisibility(View.GONE);
        }

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, locationLeft, locationTop);
    }

    /**
     * Applies any Gravity flags to the tooltip text; call it after construction, since it needs
     * the inflated view.
     */
    public void setTextGravity(int gravityCenterHorizontal) {
        TextView tooltipTextView = (TextView) tooltipView.findViewById(R.id.tooltip_text);
        tooltipTextView.setGravity(gravityCenterHorizontal);
    }

    public void show(final View anchorView) {
        // A second call while showing returns early, so it doesn't add another pre-draw listener.
        if (isShowing()) return;

        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Being focusable and having a background lets an outside touch or the back key close the
        // popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.setContentView(tooltipView);
        // Hidden during the measuring pass so the provisional placement at 0,0 is never seen.
        tooltipView.setVisibility(View.INVISIBLE);
        tooltipView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false skips this draw and waits for a later one while the content has
                // no width yet.
                if (tooltipView.getWidth() <= 0) return false;

                // The provisional window is closed and reopened at the computed spot. The listener
                // is removed before showAtAnchor, so the reshow does not start the cycle again.
                popupWindow.dismiss();
                tooltipView.setVisibility(View.VISIBLE);
                tooltipView.getViewTreeObserver().removeOnPreDrawListener(this);
                showAtAnchor(anchorView);
                return true;
            }
        });

        //show on layout
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isShowing() {
        // False before the first show and after any dismiss.
        return popupWindow != null && popupWindow.isShowing();
    }
}
