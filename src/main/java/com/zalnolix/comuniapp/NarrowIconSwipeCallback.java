/*
 * Handles long-press vertical drags and end-ward swipes of RecyclerView rows through
 * ItemTouchHelper, reporting each finished swipe's adapter position to a PlayerListAdapter2. While
 * a row is swiped with positive dX, onChildDraw paints a delete bitmap sized from the row width
 * onto the canvas, then the superclass offsets the row by dX; drags are drawn by the superclass
 * alone.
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
 * Same gesture setup as QuarterIconSwipeCallback, but only swipes reach PlayerListAdapter2; onMove
 * records a drag without reporting the move.
 */
public class NarrowIconSwipeCallback extends ItemTouchHelper.SimpleCallback{

    private PlayerListAdapter2 listener;
    /**
     * Starts at 0; onMove sets it to dragState and onSwiped to swipeState, and nothing in this
     * class resets it.
     */
    int currentState=0;

    int swipeState = 1;
    int dragState = 2;

    public NarrowIconSwipeCallback(PlayerListAdapter2 listener) {
        // getMovementFlags is overridden below, so the swipe directions given here do not decide
        // which swipes are allowed.
        super(ItemTouchHelper.UP|ItemTouchHelper.DOWN, ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT);
        this.listener=listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        currentState = dragState;
        // True accepts the move so the drag keeps going, though no adapter method is called here.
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
            // One tenth of the row width, e.g. 100 px for a 1000 px wide row.
            float iconSize=(float)(itemView.getRight() - itemView.getLeft())/10.0f;

            if(dX > 0)
            {
                Float left;
                Float top;
                Float right;
                Float bottom;
                icon = BitmapFactory.decodeResource(itemView.getResources(), R.drawable.ic_delete_sweep_white_24dp);
                //Centramos verticalmente el icono
                float viewHeight=itemView.getBottom() - itemView.getTop();
                // For a 160 px tall row and a 100 px icon the margin is 30, leaving a rectangle
                // 100 px tall.
                float margin=(viewHeight/2.0f)-(iconSize/2.0f);
                top=itemView.getTop()+margin;
                bottom=itemView.getBottom()-margin;

                //Borramos jugador
                left=itemView.getLeft()+(iconSize/2.0f);
                // With iconSize 100 the icon spans left+50 to left+150, so it is as wide as it is
                // tall.
                right=itemView.getLeft()+(iconSize/2.0f)+iconSize;
                canvas.drawBitmap(icon,null,new RectF(left,top,right,bottom),paint);
            }
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

}
