/*
 * Static helpers for views: toggling visibility, widening a view's touch area, converting dp to
 * pixels, building plain text and gap views, dismissing dialogs, toasts, tinting drawables, and a
 * watcher that caps amount fields at two decimal places.
 */
package com.zk.ydbsforhn.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zk.ydbsforhn.R;

public class ViewUtils {
    private ViewUtils(){}
    /**
     * Calls setVisibility only when the state actually changes, passes null through untouched, and
     * returns the same view so calls can be chained.
     */
    public static <V extends View> V setGone(V view, boolean isGone) {
        if (view != null) {
            if(isGone){
                if (View.GONE != view.getVisibility()) {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (View.VISIBLE != view.getVisibility()) {
                    view.setVisibility(View.VISIBLE);
                }
            }

        }
        return view;
    }

    public static <V extends View> V setInvisible(V view, boolean isInvisible) {
        if (view != null) {
            if(isInvisible){
                if (View.INVISIBLE != view.getVisibility()) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                if (View.VISIBLE != view.getVisibility()) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Grows the touch area by the same number of dp on all four sides.
     */
    public static void increaseHitRectBy(final int vtrbl, final View delegate) {
        increaseHitRectBy(vtrbl, vtrbl, vtrbl, vtrbl, delegate);
    }

    /**
     * The four amounts are dp added to the top, left, bottom and right in that order. Posting to
     * the parent waits until layout has run so the hit rectangle is real; the parent gets one
     * TouchDelegate, so a second call for another child of the same parent replaces the first.
     */
    public static void increaseHitRectBy(final int vtrbl,
                                         final int htrbl,
                                         final int vlrbl,
                                         final int hlrbl,
                                         final View delegate) {
        // Get the parent view
        final View parent = (View) delegate.getParent();
        // The parent must be a View and already attached; otherwise nothing happens.
        if (null == parent || delegate.getContext() == null) return;


        parent.post(new Runnable() {
            @Override
            public void run() {
                // Get the dpi
                float dpi = delegate.getContext().getResources().getDisplayMetrics().densityDpi;
                // Get the views hit rectangle

                Rect rect = new Rect();
                // Hit rectangle in the parent's coordinates, which is what TouchDelegate expects.
                delegate.getHitRect(rect);
                // Grow the hit rectangle by the given amounts (top, left, bottom, right)
                rect.top = rect.top - transformToDensityPixel(vtrbl, dpi);
                rect.left = rect.left - transformToDensityPixel(htrbl, dpi);
                rect.bottom = rect.bottom + transformToDensityPixel(vlrbl, dpi);
                rect.right = rect.right + transformToDensityPixel(hlrbl, dpi);
                // Set the touch delegate
                parent.setTouchDelegate(new TouchDelegate(rect, delegate));
            }
        });
    }

    public static int transformToDensityPixel(int dp, DisplayMetrics metrics) {
        return transformToDensityPixel(dp, metrics.densityDpi);
    }

    /**
     * Scales against the 160 dpi baseline and truncates: 10 dp at 480 dpi gives 10 * 480 / 160 =
     * 30 px, while 1 dp at 240 dpi gives 1.5, cut to 1.
     */
    public static int transformToDensityPixel(int dp, float dpi) {
        return (int) (dp * dpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static void moveCaretTail(EditText editText){
        if(null == editText) return;
        Editable editable = editText.getText();
        // Puts the caret after the last character, e.g. after setting text in code.
        Selection.setSelection(editable, editable.length());
    }

    public static void weight(View view, float weight){
        // The view's layout params must be LinearLayout.LayoutParams, otherwise the cast throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
        layoutParams.weight = weight;
    }

    public static TextView makeTextView(Context context, String text){
        // Defaults to 16 sp, the jyt_black color and left gravity.
        return makeTextView(context, text, 16, context.getResources().getColor(R.color.jyt_black), Gravity.LEFT);
    }

    public static TextView makeTextView(Context context, String text, int textSize){
        return makeTextView(context, text, textSize, context.getResources().getColor(R.color.jyt_black), Gravity.LEFT);
    }

    public static TextView makeTextView(Context context, String text, int textSize, int textColor, int gravity){
        TextView tv = new TextView(context);
        tv.setText(text);
        // The size is taken as sp, so it follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setTextColor(textColor);
        tv.setGravity(gravity);
        return tv;
    }

    public static View makeGap(Context context, int gap){
        return makeGap(context, gap, 0xFFFFFFFF);
    }
    /**
     * The gap is a height in pixels, with AbsListView params so the view can be used as a list
     * row. Opaque white 0xFFFFFFFF means no background is set, so a white gap cannot be asked for
     * by passing that color.
     */
    public static View makeGap(Context context, int gap, int color){
        View v = new View(context);
        v.setClickable(false);
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gap);
        v.setLayoutParams(params);
        if(color != 0xFFFFFFFF){
            v.setBackgroundColor(color);
        }
        return v;
    }

    /**
     * Returns true only when a dialog was actually showing and was dismissed.
     */
    public static boolean dismiss(Dialog dialog){
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
            return true;
        }
        return false;
    }

    public static void toast(Context context, String content){
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static Drawable filterDrawable(Context context, int resId, int colorFilter) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // SRC_ATOP colors only the drawable's non-transparent pixels.
        drawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Shared and stateless, so one instance can be added to many EditTexts.
     */
    public static TextWatcher WatcherForJeFieldMaxTwoPoints = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            int posDot = temp.indexOf(".");
            // Returns when there is no dot or the dot is the first character.
            if (posDot <= 0) return;
            if (temp.length() - posDot - 1 > 2) {
                // Deletes only the third digit after the dot. Changing s re-runs this watcher, so
                // pasting "1.2345" goes to "1.235", then "1.23".
                s.delete(posDot + 3, posDot + 4);
            }
        }
    };
}
