/*
 * Connects ItemTouchHelper gestures on RecyclerView rows to a General.ItemTouchListener: each step
 * of a long-press vertical drag reports old and new adapter positions, a swipe toward the end edge
 * reports the swiped position, and clearView sends onDragFinished when the touch ends after a
 * drag. During a swipe, onChildDraw paints a delete bitmap sized from the row height, then lets
 * the superclass offset the row by dX.
 */
package com.zalnolix.comuniapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards drags and swipes to a General.ItemTouchListener and draws a delete icon behind a row
 * swiped with positive dX. currentState records which of onMove and onSwiped ran last (reset after a drag), so onDragFinished fires
 * only after a drag.
 */
public class QuarterIconSwipeCallback extends ItemTouchHelper.SimpleCallback{

    private General.ItemTouchListener listener;
    int currentState=0;

    int swipeState = 1;
    int dragState = 2;

    public QuarterIconSwipeCallback(General.ItemTouchListener listener) {
        // getMovementFlags is overridden below, so the swipe directions given here do not decide
        // which swipes are allowed.
        super(ItemTouchHelper.UP|ItemTouchHelper.DOWN, ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT);
        this.listener=listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Called each time the dragged row passes another, so one drag can report several moves,
        // each with the positions before that step.
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        currentState = dragState;
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drags go up or down; swipes are allowed only toward the end edge.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN, ItemTouchHelper.END);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        currentState = swipeState;
        // The adapter position can be RecyclerView.NO_POSITION if the row is no longer bound to
        // the adapter.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if(actionState==ItemTouchHelper.ACTION_STATE_SWIPE){
            Paint paint = new Paint();
            Bitmap icon;
            View itemView = viewHolder.itemView;
            // A quarter of the row height: a 160 px row gives 40, so the icon spans top+40 to
            // bottom-40 and left+40 to left+120, an 80 px square.
            float iconSize=(float)(itemView.getBottom() - itemView.getTop())/4.0f;

            if(dX > 0)
            {
                icon = BitmapFactory.decodeResource(itemView.getResources(), R.drawable.ic_delete_sweep_white_24dp);
                Float left=itemView.getLeft()+iconSize;
                Float top=itemView.getTop()+iconSize;
                Float right=itemView.getLeft()+(iconSize*(float)3);
                Float bottom=itemView.getBottom()-iconSize;
                canvas.drawBitmap(icon,null,new RectF(left,top,right,bottom),paint);
            }
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The superclass resets the row's drawing offsets before the listener is told.
        super.clearView(recyclerView, viewHolder);
        // Runs only when onMove set the state after the last onSwiped or finished drag.
        if(currentState==dragState) {
            // Reset so a later clearView with no new move, such as after a long press that never
            // moves, does not report another drag end.
            currentState=0;
            listener.onDragFinished();
        }
    }

}
