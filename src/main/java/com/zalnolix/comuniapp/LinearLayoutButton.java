/*
 * Turns an existing LinearLayout in the screen into one clickable, button-like view. A constructor
 * finds the layout by id and moves all its children into this new LinearLayout. It gives TextView
 * children a Button's text colors, makes every child non-clickable and non-focusable, and puts
 * this view in the old one's place in its parent under the same id. The by-id methods then change
 * a child's text, color, background or image, doing nothing when the id is missing or names the
 * wrong kind of view.
 */
package com.zalnolix.comuniapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinearLayoutButton extends LinearLayout {
    /**
     * Needs an Activity context and an id found in its views; otherwise it logs, returns early and
     * leaves this view detached. The found layout must have a parent, or oldParent is null and
     * indexOfChild throws NullPointerException.
     */
    public LinearLayoutButton(Context context, int linearId) {
        super(context);

        if (!(context instanceof Activity)) {
            Log.e("LinearLayoutButton", "Context is not Activity");
            return;
        }

        View viewCandidate = ((Activity) context).findViewById(linearId);
        if (!(viewCandidate instanceof LinearLayout)) {
            Log.e("LinearLayoutButton", "It isn\u00b4t a LinearLayout");
            return;
        }

        //--- Now we are sure that it is a LinearLayout ---
        LinearLayout linearLayout = (LinearLayout) viewCandidate;

        // Only the layout params are carried over; everything else keeps LinearLayout's defaults
        // in this view.
        setLayoutParams(linearLayout.getLayoutParams());

        Button mockButton = new Button(context);   // used for getting the Text Colors
        // A view can have only one parent, so each child is removed before addView. Taking index 0
        // each time keeps the order, e.g. children A, B, C stay A, B, C here.
        while (linearLayout.getChildCount() > 0) {
            View child = linearLayout.getChildAt(0);
            linearLayout.removeViewAt(0);  // This instruction removes the child from linearLayout, so we are always treating the first element.
            addView(child);
            // getTextColors gives a ColorStateList, so the texts follow the theme's button colors
            // for each state, such as pressed or disabled.
            if (child instanceof TextView) {
                TextView childText = (TextView) child;
                childText.setTextColor(mockButton.getTextColors());
            }
            // Non-clickable children leave touches to this container, so its click listener gets
            // them.
            child.setClickable(false);
            child.setFocusable(false);
            child.setFocusableInTouchMode(false);
        }
        linearLayout.removeAllViews();

        setClickable(true);
        setFocusable(true);
        // Not focusable in touch mode, so the first tap clicks instead of only taking focus.
        setFocusableInTouchMode(false);

        //we replace the linearlayout with this one
        ViewGroup oldParent = (ViewGroup) linearLayout.getParent();
        int index = oldParent.indexOfChild(linearLayout);
        oldParent.removeView(linearLayout);
        oldParent.addView(this, index);
        // The id is taken after the old layout has left the tree, so a later
        // findViewById(linearId) returns this view.
        setId(linearId);
    }

    /**
     * Same steps as the constructor above. rootView must not be null, and the context must still
     * be an Activity.
     */
    public LinearLayoutButton(Context context, View rootView, int linearId) {
        super(context);

        if (!(context instanceof Activity)) {
            Log.e("LinearLayoutButton", "Context is not Activity");
            return;
        }

        // the LinearLayout is looked up inside the given view instead of the Activity
        View viewCandidate = rootView.findViewById(linearId);
        if (!(viewCandidate instanceof LinearLayout)) {
            Log.e("LinearLayoutButton", "It isn\u00b4t a LinearLayout");
            return;
        }

        LinearLayout linearLayout = (LinearLayout) viewCandidate;

        setLayoutParams(linearLayout.getLayoutParams());

        Button mockButton = new Button(context);   // used for getting the Text Colors
        while (linearLayout.getChildCount() > 0) {
            View child = linearLayout.getChildAt(0);
            linearLayout.removeViewAt(0);
            addView(child);
            if (child instanceof TextView) {
                TextView childText = (TextView) child;
                childText.setTextColor(mockButton.getTextColors());
            }
            child.setClickable(false);
            child.setFocusable(false);
            child.setFocusableInTouchMode(false);
        }
        linearLayout.removeAllViews();

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(false);

        //we replace the linearlayout with this one
        ViewGroup oldParent = (ViewGroup) linearLayout.getParent();
        int index = oldParent.indexOfChild(linearLayout);
        oldParent.removeView(linearLayout);
        oldParent.addView(this, index);
        setId(linearId);
    }

    /**
     * Searches this view's subtree by id and returns an empty string when the id is absent or not
     * a TextView.
     */
    public CharSequence getTextById(int textViewId) {
        View child = findViewById(textViewId);
        if ((child == null) || !(child instanceof TextView)) {
            return "";
        }

        return ((TextView) child).getText();
    }

    /**
     * Only TextView children get the background resource; any other kind of view is skipped
     * without notice.
     */
    public void setBackgroundById(int textViewId, int imageResId) {
        View child = findViewById(textViewId);
        if ((child != null) && (child instanceof TextView)) {
            ((TextView) child).setBackgroundResource(imageResId);
        }
    }

    public void setImageById(int imageViewId, int imageResId) {
        View child = findViewById(imageViewId);
        if ((child != null) && (child instanceof ImageView)) {
            ((ImageView) child).setImageResource(imageResId);
        }
    }

    public void setTextById(int textViewId, CharSequence text) {
        View child = findViewById(textViewId);
        if ((child == null) || !(child instanceof TextView)) {
            return;
        }

        ((TextView) child).setText(text);
    }

    public void setTextColorById(int textViewId, int color) {
        View child = findViewById(textViewId);
        if ((child != null) && (child instanceof TextView)) {
            ((TextView) child).setTextColor(color);
        }
    }
}
