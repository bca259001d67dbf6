// Stands in for the baoyz SwipeMenuListView library (not served): a ListView whose rows offer the
// menu a SwipeMenuCreator builds. Swiping a row to the left shows that row's menu items in a strip
// (a small dialog); tapping one closes it and calls the OnMenuItemClickListener with the row
// position, the menu and the item's index.
package com.baoyz.swipemenulistview;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Unlike the library, where the row slides with the finger to show its menu inline, this stub
 * decides only when the finger lifts and then shows the menu in a dialog.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX, downY;
    private int downPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && menuCreator != null && downPosition != INVALID_POSITION) {
            float dx = downX - ev.getX(), dy = Math.abs(ev.getY() - downY);
            if (dx > 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > 2 * dy) {
                // a left swipe: no row click, the row's menu instead
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                showMenu(downPosition);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void showMenu(final int position) {
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        View row = getChildAt(position - getFirstVisiblePosition());
        int height = row != null && row.getHeight() > 0 ? row.getHeight() : LinearLayout.LayoutParams.WRAP_CONTENT;

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout strip = new LinearLayout(getContext());
        strip.setGravity(Gravity.END);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView view = new ImageView(getContext());
            view.setBackground(item.background);
            view.setImageResource(item.icon);
            view.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener's boolean result is ignored here and the strip always closes,
                    // unlike the library, where returning true keeps the menu open.
                    dialog.dismiss();
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            strip.addView(view, new LinearLayout.LayoutParams(item.width, height));
        }
        dialog.setContentView(strip);
        dialog.show();
    }
}
