/*
 * Turns touches on a RecyclerView into item click and long-press callbacks that carry the touched
 * child view and its adapter position. Every event is inspected in onInterceptTouchEvent, but
 * false is always returned, so scrolling and the children still receive the touches.
 */
package com.zalnolix.comuniapp;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener{

    public interface ItemClickListener{
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
    }

    private GestureDetector gestureDetector;
    private ItemClickListener listener;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener listen) {
        this.listener = listen;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true on the finger-up of a single tap is what makes
                // onInterceptTouchEvent report a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if(child != null && listener!=null){
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit, events over empty space never reach the detector, and the
        // position passed on can be RecyclerView.NO_POSITION.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

}
