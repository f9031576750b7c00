/*
 * Configures RecyclerView item drag through ItemTouchHelper. The direction setting decides which
 * drag flags getMovementFlags reports. Each move during a drag is forwarded to the supplied
 * ItemTouchCallback so the adapter can reorder its data. Long-press drag and swipe both start
 * disabled and stay off until setDrag or setSwip turns them on.
 */
package com.melrilio.ucdealer.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class CustomItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final int DRAG_UP_AND_DOWN=0;//方向为上下
    public static final int DRAG_LEFT_AND_RIGHT=1;//方向为左右
    public static final int DRAG_ALL=2;
    /**
     * Holds one of the three DRAG_ constants; any other value leaves items with no drag
     * directions.
     */
    private int mDragDirection=DRAG_UP_AND_DOWN;
    private boolean isDrag=false;
    private boolean isSwip=false;
    private ItemTouchCallback mItemTouchCallback;

    public CustomItemTouchHelperCallback(ItemTouchCallback itemTouchCallback){
        mItemTouchCallback=itemTouchCallback;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isSwip;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //对于方向的设置不一样，需要设置的flag也不一样
        final int dragFlag;
        // makeFlag places dragFlag only in the bits for the drag action state; for example,
        // DRAG_UP_AND_DOWN yields a mask that allows only vertical moves.
        switch (mDragDirection){
            case DRAG_UP_AND_DOWN:
                dragFlag=ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                break;
            case DRAG_LEFT_AND_RIGHT:
                dragFlag=ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                break;
            case DRAG_ALL:
                dragFlag=ItemTouchHelper.UP | ItemTouchHelper.DOWN|
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                break;
            default:
                dragFlag=0;
        }
        //创建方向为dragFlag的拖拽场景
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,dragFlag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //拖动时一个一个item滑过去的效果，所以在些改变顺序
        if(mItemTouchCallback!=null) {
            mItemTouchCallback.onDrag(viewHolder, target);
        }
        // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
        // dragged view from the target's position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
    /**
     * 设置拖拽的方向
     * */

    public void setmDragDirection(int mDragDirection) {
        this.mDragDirection = mDragDirection;
    }

    /**
     * Read by isLongPressDragEnabled each time a long press starts; until this is true, a long
     * press never begins a drag.
     */
    public void setDrag(boolean isDrag) {
        this.isDrag = isDrag;
    }
    public void setSwip(boolean isSwip){
        this.isSwip=isSwip;
    }
}
