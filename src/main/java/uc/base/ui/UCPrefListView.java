/*
 * Wraps a SelectionGestureView as the single component of a UIContainerView to show a fixed-size,
 * scrollable list of preference items. initialize sizes rows from dimension resources and installs
 * the divider, background and listeners; setItems then adds one PrefListItemView per entry and
 * sizes the list to show up to four rows. Once the list has children, this view measures itself to
 * the list's size. selectItem marks a row and forwards the index to the listener set by
 * setItemSelectListener.
 */
package uc.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import uc.ucphotoshot.R;
import uc.uibase.OnItemClickListener;
import uc.uibase.UIContainerView;

public class UCPrefListView extends UIContainerView {

    private SelectionGestureView prefList = null;
    /**
     * Kept for building items and loading resources in setItems.
     */
    Context context = null;

    OnItemClickListener itemSelectListener = null;
    private int padding = 0;

    private int itemWidth = 0;
    private int itemHeight = 0;

    public UCPrefListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    public UCPrefListView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);

        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        prefList = new SelectionGestureView();

        itemHeight = this.context.getResources().getDimensionPixelSize(
                R.dimen.dialog_pref_item_height);
        itemWidth = this.context.getResources().getDimensionPixelSize(
                R.dimen.dialog_pref_item_width);

        // The list draws, sizes and takes touches through this view.
        setComponent(prefList);

        // List params
        prefList.resetPaddingTop();
        prefList.resetPaddingBottom();
        prefList.setItemHeight(itemHeight);
        prefList.disableTopOverScroll();

        // List divider
        Drawable div = this.context.getResources().getDrawable(
                R.drawable.main_dialog_div);
        prefList.setItemDivider(div);

        // Selector
        prefList.resetItemSpacing();
        prefList.restoreOverScroll();
        prefList.setBackground(this.context.getResources().getDrawable(
                R.drawable.main_dialog_item));
        // Item clicks and invalidation requests from the list reach this view through these
        // listener objects.
        prefList.setItemClickListener(new PrefListItemListener(this));
        prefList.setInvalidateListener(new PrefListInvalidateListener(this));

    }

    public final void selectItem(int i) {
        
        prefList.selectItem(i);

        // The outer listener gets a null view and the index, after the list has marked the row.
        if (itemSelectListener != null)
            itemSelectListener.onItemClick(null, i);

        prefList.invalidate();
    }

    public final void setItemSelectListener(OnItemClickListener listener) {
        this.itemSelectListener = listener;
    }

    public final void setItems(String names[], int ids[]) {
        if (prefList != null) {
            int nameCount = 0, idCount = 0, count = 0;

            nameCount = (names != null) ? names.length : 0;
            idCount = (ids != null) ? ids.length : 0;

            // When both arrays are non-empty the shorter length wins, e.g. 5 names and 3 ids give
            // 3 rows; when one is null or empty the other's length is used, e.g. 5 names and no
            // ids give 5.
            count = Math.min(nameCount, idCount) == 0 ? Math.max(nameCount,
                    idCount) : Math.min(nameCount, idCount);

            for (int i = 0; i < count; i++) {
                // Each item gets both whole arrays plus its index; rows are appended to any
                // children already present, not put in their place.
                PrefListItemView item = new PrefListItemView(context, i, names,
                        ids);
                prefList.addChild(item);
            }

            if (count == 4)
                prefList.invalidate();

            // More than four rows caps the height at four rows plus spacing and adds a scrollbar,
            // e.g. row height 60 and spacing 2 give 4*60 + 4*2 = 248 for six rows.
            if (count > 4) {
                prefList.setSize(itemWidth, itemHeight * 4 + prefList.getItemSpacing() * 4);
                prefList.setScrollbarDrawable(context.getResources().getDrawable(R.drawable.main_pref_dialog_scroll));
            } else {
                // Zero rows gives a zero height.
                prefList.setSize(itemWidth, itemHeight * count + prefList.getItemSpacing() * count);
            }
            
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With no rows, normal measurement applies; otherwise the parent's measure specs are
        // ignored.
        if (prefList.getChildCount() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // Use the list's own size.
            setMeasuredDimension(prefList.getWidth(), prefList.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
