/*
 * A vertically scrolling list of UIComponent rows whose position is a single pixel scrollOffset,
 * moved directly by drags and by eased TranslateAnimation flings and spring-backs. Touch input
 * runs down, move, up: the press records positions, moves go through handleTouchMove into
 * scrollBy, and the release in shouldHandleTouch turns the drag into a velocity for fling or calls
 * springBack. Each frame needsInvalidate copies the animation's y translation into scrollOffset,
 * clamps it to getEdgeOffset, and runs the scrollbar fade. getContentHeight caches the summed row
 * height and, when it re-sums, also refreshes minOffset and maxOffset, which fling, scrollBy and
 * springBack read. drawChildren then paints only the rows that overlap the view, with per-state
 * backgrounds, dividers, the scrollbar and edge shadows.
 */
package uc.uibase;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import java.util.Iterator;

public class FlingListView extends UIGroup {
    /**
     * Set by drawChildren to the first row whose bottom, spacing included, lies below the top
     * edge; it is -1 when no row qualifies.
     */
    protected int firstVisibleIndex = -1;
    /**
     * How far past an edge the content may be pulled; setSize derives it from overScrollPercent of
     * the height.
     */
    protected int overScrollDistance = 0;
    public int overScrollPercent = 50;
    /**
     * When true, canScroll allows dragging even if the content fits, and getEdgeOffset lets short
     * content be pulled down.
     */
    protected boolean topOverScrollEnabled = true;
    /**
     * Gates springBack, and chooses which minOffset and maxOffset formulas getContentHeight
     * applies.
     */
    protected boolean bottomOverScrollEnabled = true;
    /**
     * True while springBack's animation runs; fling then sends the target to 0 or maxOffset
     * instead of the edge limit.
     */
    protected volatile boolean springingBack = false;
    /**
     * True from press to release, so needsInvalidate does not spring back while the finger is
     * still down.
     */
    protected volatile boolean touchHeld = false;
    /**
     * When true, onTouch handles move events; when false, shouldHandleTouch handles them instead,
     * so each move is processed once.
     */
    protected boolean touchMoveEnabled = true;
    /**
     * Set when scrollBy had to clamp at an edge, which blocks a fling on release.
     */
    protected boolean edgeOverscrolled = false;
    /**
     * Sign of the current drag; when it flips, touchY and touchDownTime restart so release
     * velocity measures only the final stroke.
     */
    protected int dragDirection = 0;
    /**
     * Sign of the running scroll animation, or 0 when none runs.
     */
    protected int flingDirection = 0;
    protected int minOffset = 0;
    protected int maxOffset = 0;
    protected int defaultItemHeight = 46;
    protected Drawable[] itemBackgrounds = null;
    /**
     * Pixel offset of the first row from the content top; negative once the list is scrolled
     * toward its end.
     */
    protected int scrollOffset = 0;
    /**
     * Gap below each row, where itemDivider is drawn and which hit testing also counts.
     */
    protected int itemSpacing;
    protected Drawable itemDivider;
    private int lastTouchY = -1;
    private int lastTouchX = -1;
    private long lastMoveTime = -1L;
    private int touchY = -1;
    private long touchDownTime = -1L;
    /**
     * Release velocity in pixels per millisecond.
     */
    private float flingVelocity = 0.0F;
    private Animation scrollAnimation = null;
    protected int pressedItemIndex = -1;
    private boolean scrollbarHidden = true;
    private int scrollbarWidth = 5;
    /**
     * When 1, animateScrollbarFade leaves the scrollbar as it is.
     */
    private int fadeMode = 0;
    protected UIComponent emptyView;
    /**
     * -1 marks the cached sum as stale, so the next getContentHeight call re-sums the rows.
     */
    private int cachedContentHeight = -1;
    /**
     * When true, a click clears the pressed highlight, and a key click also clears selectedIndex.
     */
    private boolean clearSelectionOnRelease = true;
    private Drawable scrollbarDrawable;
    private Drawable topShadow;
    private Drawable bottomShadow;
    private AnimationSet fadeAnimation = null;
    /**
     * 0 to 255, driven by fadeAnimation and applied to scrollbarDrawable when drawing.
     */
    private int scrollbarAlpha = 255;

    public FlingListView() {
        this.clickable = true;
    }

    // Limit the scroll offset may reach when moving in the given direction.
    private int getEdgeOffset(int direction) {
        // A positive direction returns overScrollDistance or 0: the top flag decides when the
        // content is shorter than the viewport, the bottom flag when it is not. A negative
        // direction returns minOffset as last computed, and 0 returns 0. Example:
        // overScrollDistance 400, long content, bottom enabled gives 400, so the first row may be
        // pulled 400 px below its rest.
        return direction > 0 ? (this.height - this.paddingTop - this.paddingBottom > this.getContentHeight(true) ? (this.topOverScrollEnabled ? this.overScrollDistance : 0) : (this.bottomOverScrollEnabled ? this.overScrollDistance : 0)) : (direction < 0 ? this.minOffset : 0);
    }

    // Total height of all items plus spacing; recomputing also updates the scroll bounds.
    private int getContentHeight(boolean useCache) {
        int result;
        // The cached path returns early and leaves minOffset and maxOffset untouched.
        if (useCache && this.cachedContentHeight >= 0) {
            result = this.cachedContentHeight;
        } else {
            int total = 0;

            UIComponent child;
            for(Iterator it = this.children.iterator(); it.hasNext(); total += child.getHeight()) {
                child = (UIComponent)it.next();
            }

            // Spacing is counted once per child, and only with two or more children: three 46 px
            // rows with spacing 1 give 138 + 3 = 141, while a single row adds none.
            total += this.itemSpacing * (this.children.size() > 1 ? this.children.size() : 0);
            this.cachedContentHeight = total;
            // Reads back the total just stored, since the cache is now valid.
            int contentHeight = this.getContentHeight(true);
            int viewportHeight = this.height - this.paddingTop - this.paddingBottom;
            if (!this.bottomOverScrollEnabled) {
                // Without bottom overscroll, minOffset is the farthest up the content can go, and
                // 0 when it fits. maxOffset is left as it was.
                this.minOffset = viewportHeight >= contentHeight ? 0 : viewportHeight - contentHeight;
            } else if (contentHeight > viewportHeight) {
                // Example: viewport 800, content 2000, overscroll 400 gives maxOffset -1200 as the
                // resting bottom and minOffset -1600, allowing a pull of 400 px past it.
                this.minOffset = viewportHeight - contentHeight - this.overScrollDistance;
                this.maxOffset = viewportHeight - contentHeight;
            } else {
                // When the content fits, rest is 0, and it may be pulled up by overScrollDistance
                // but no farther than its own height. With content 300 and overscroll 400,
                // minOffset is -300.
                this.maxOffset = 0;
                if (contentHeight > this.overScrollDistance) {
                    this.minOffset = -this.overScrollDistance;
                } else {
                    this.minOffset = -contentHeight;
                }
            }

            result = total;
        }

        return result;
    }

    /**
     * Animates scrollOffset toward a target taken either from a velocity in px/ms (byVelocity) or
     * from a fixed pixel distance; needsInvalidate then applies the animation frame by frame.
     */
    private void fling(float velocity, int distance, boolean byVelocity) {
        long duration;
        float target;
        if (byVelocity) {
            this.flingDirection = velocity > 0.0F ? 1 : -1;
            // Example: velocity 2 px/ms targets offset + 1000 over 600 * cbrt(2), about 756 ms.
            target = this.scrollOffset + 500.0F * velocity;
            duration = (long)(600.0D * Math.abs(Math.cbrt(velocity)));
        } else {
            this.flingDirection = distance > 0 ? 1 : -1;
            target = (float)this.scrollOffset + (float)distance;
            // Example: distance -300 takes sqrt(360000) = 600 ms, so longer moves last longer but
            // grow slowly.
            duration = (long)Math.sqrt(Math.abs(1200 * distance));
        }

        // Recomputes minOffset and maxOffset if the cache was cleared, before they are used to
        // clamp.
        this.getContentHeight(true);
        // During a spring-back an upward target never goes above maxOffset into the overscroll
        // band, and a downward one always lands on 0.
        if (this.springingBack) {
            if (this.flingDirection > 0 && target < this.maxOffset) {
                target = this.maxOffset;
            } else if (this.flingDirection < 0) {
                target = 0.0F;
            }
        } else {
            // Otherwise the target may not pass the overscroll limit in the fling's direction.
            int edge = this.getEdgeOffset(this.flingDirection);
            if (this.flingDirection > 0 && target > edge) {
                target = edge;
            } else if (this.flingDirection < 0 && target < edge) {
                target = edge;
            }
        }

        // Only the y translation matters; needsInvalidate reads it from the transformation matrix
        // as the new scrollOffset.
        this.scrollAnimation = new TranslateAnimation(0.0F, 0.0F, this.scrollOffset, target);
        CircularEaseOutInterpolator interpolator = new CircularEaseOutInterpolator(this);
        this.scrollAnimation.setInterpolator(interpolator);
        // Sizes are irrelevant because the translation values are absolute pixels.
        this.scrollAnimation.initialize(0, 0, 0, 0);
        this.scrollAnimation.setDuration(duration);
        this.scrollAnimation.start();
        this.invalidateRoot();
    }

    /**
     * Returns whether the move was consumed. Once passThrough is set the drag scrolls freely; a
     * move with no recorded position only records one; otherwise the gesture axis is decided
     * first.
     */
    private boolean handleTouchMove(int x, int y) {
        boolean handled;
        if (this.passThrough) {
            int deltaY = y - this.lastTouchY;
            long now = System.currentTimeMillis();
            // The product is not positive on the first move (dragDirection 0) or when the drag
            // reverses, so velocity measurement restarts here.
            if ((float)this.dragDirection * (float)deltaY <= 0.0F) {
                this.touchY = y;
                this.touchDownTime = now;
                this.dragDirection = deltaY > 0 ? 1 : -1;
            }

            long sinceLastMove = now - this.lastMoveTime;
            // Steps under 3 px (scaled by Density.scale) or within 30 ms of the last applied step
            // are swallowed without scrolling. lastTouchY stays put, so small steps add up until
            // they pass the threshold.
            if (deltaY < 3.0F * Density.scale && deltaY > -3.0F * Density.scale || sinceLastMove < 30L) {
                handled = true;
            } else {
                this.scrollBy(deltaY);
                this.lastTouchY = y;
                this.lastMoveTime = System.currentTimeMillis();
                handled = true;
            }
        } else if (this.lastTouchY < 0) {
            this.downY = y;
            this.lastTouchY = y;
            this.lastTouchX = this.downX = x;
            this.lastMoveTime = System.currentTimeMillis();
            handled = true;
        } else {
            int deltaY = y - this.lastTouchY;
            // Distances are measured from the press point, not the last move, to judge the
            // gesture's overall axis.
            float distanceX = Math.abs(x - this.downX);
            float distanceY = Math.abs(y - this.downY);
            boolean movedHorizontally = distanceX > touchSlop * Density.scale;
            if (distanceX == 0.0F) {
                // Keeps the slope division below finite when the finger has not moved sideways.
                distanceX = 1.0E-6F;
            }

            boolean movedVertically = distanceY > Density.scale * touchSlop;
            // Mostly vertical travel scrolls. Example: dx 10, dy 8 gives a ratio of 0.8.
            // passThrough is set only when the list actually moved, so later moves take the first
            // branch.
            if (movedVertically && distanceY / distanceX > 0.7D) {
                if (this.scrollBy(deltaY)) {
                    this.passThrough = true;
                }

                this.lastTouchY = y;
                this.lastTouchX = x;
                this.lastMoveTime = System.currentTimeMillis();
                handled = true;
            } else if (movedHorizontally) {
                this.animateScrollbarFade(false);
                this.setPressedItem(-1);
                handled = false;
            } else {
                this.animateScrollbarFade(false);
                handled = false;
            }
        }

        return handled;
    }

    /**
     * true starts a 300 ms fade from opaque to clear, advanced by needsInvalidate; false hides the
     * scrollbar at once. It acts only when the scrollbar is shown, fadeMode is not 1 and no fade
     * is running, so repeated calls do not restart a fade.
     */
    private void animateScrollbarFade(boolean animate) {
        if (!this.scrollbarHidden && this.fadeMode != 1 && this.fadeAnimation == null) {
            if (animate) {
                this.fadeAnimation = new AnimationSet(true);
                AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
                alpha.setDuration(300L);
                this.fadeAnimation.addAnimation(alpha);
                this.fadeAnimation.start();
            } else {
                this.fadeAnimation = null;
                this.scrollbarHidden = true;
                this.invalidateRoot();
            }
        }

    }

    /**
     * Moves scrollOffset by delta, clamped to getEdgeOffset in that direction, and returns true
     * only if the offset really changed.
     */
    private boolean scrollBy(int delta) {
        boolean result;
        if (delta == 0) {
            result = false;
        } else {
            int contentHeight = this.getContentHeight(true);
            // The resting offset that puts the last row at the viewport bottom, capped at 0 for
            // content that fits.
            int minScroll = this.height - this.paddingTop - this.paddingBottom - contentHeight;
            if (minScroll > 0) {
                minScroll = 0;
            }

            boolean moved = false;
            int previousOffset = this.scrollOffset;
            if (this.canScroll()) {
                this.scrollOffset += delta;
                int edge = this.getEdgeOffset(delta);
                // Dragging down clamps only once the offset is positive, meaning the first row has
                // come away from the top.
                if (delta > 0) {
                    if (this.scrollOffset <= 0) {
                        this.edgeOverscrolled = false;
                    } else if (this.scrollOffset > edge) {
                        this.scrollOffset = edge;
                        this.edgeOverscrolled = true;
                    } else {
                        this.edgeOverscrolled = false;
                    }
                } else if (this.scrollOffset < minScroll) {
                    if (this.scrollOffset < edge) {
                        this.scrollOffset = edge;
                        this.edgeOverscrolled = true;
                    } else {
                        this.edgeOverscrolled = false;
                    }
                } else {
                    this.edgeOverscrolled = false;
                }

                if (previousOffset != this.scrollOffset) {
                    moved = true;
                } else {
                    moved = false;
                }
            }

            // Any real movement shows the scrollbar at full alpha and cancels a running fade.
            if (moved) {
                boolean wasHidden = this.scrollbarHidden;
                this.scrollbarHidden = false;
                this.scrollbarAlpha = 255;
                this.fadeAnimation = null;
                if (wasHidden) {
                    this.invalidateRoot();
                }

                this.invalidateRoot();
            }

            result = moved;
        }

        return result;
    }

    /**
     * Returns the previous pressed row to state 0 and marks the new one with state 2; -1 only
     * clears.
     */
    private void setPressedItem(int index) {
        if (this.pressedItemIndex != -1 && this.getChild(this.pressedItemIndex) != null) {
            this.getChild(this.pressedItemIndex).setState((byte)0);
        }

        if (index != -1 && this.getChild(index) != null) {
            this.getChild(index).setState((byte)2);
        }

        this.pressedItemIndex = index;
    }

    private boolean canScroll() {
        // True whenever top overscroll is on; otherwise only when the content is taller than the
        // padded viewport.
        return this.topOverScrollEnabled || this.getContentHeight(true) > this.height - this.paddingTop - this.paddingBottom;
    }

    /**
     * With bottom overscroll on, an offset above 0 animates back to 0 and one below maxOffset
     * animates up to it. Example: offset 120 becomes a -120 fling lasting about 379 ms. Offsets
     * already within that range start nothing.
     */
    private void springBack() {
        if (this.bottomOverScrollEnabled) {
            if (this.scrollOffset > 0) {
                this.springingBack = true;
                this.fling(0.0F, -this.scrollOffset, false);
            } else if (this.scrollOffset < this.maxOffset) {
                this.springingBack = true;
                this.fling(0.0F, this.maxOffset - this.scrollOffset, false);
            }
        }

    }

    private void clearScrollAnimation() {
        this.scrollAnimation = null;
        // A direction of 0 matches neither clamp branch in needsInvalidate.
        this.flingDirection = 0;
    }

    @Override
    protected final int findChildAt(int x, int y, int[] outPosition) {
        int result;
        // The right edge check uses width minus paddingRight, matching the item width used in
        // setSize and addChild.
        if (x > this.width - this.paddingRight || x < this.paddingLeft || this.children == null || this.children.size() == 0) {
            result = -1;
        } else {
            // Row tops are found by walking the rows from the padded scrolled top.
            int itemTop = this.scrollOffset + this.paddingTop;
            int count = this.children.size();

            for(int i = 0; i < count; ++i) {
                UIComponent child = (UIComponent)this.children.get(i);
                // A row is hit when y lies strictly between top + itemSpacing and top + height +
                // itemSpacing. Example: top 100, height 46, spacing 1 matches y 102 to 146.
                // outPosition receives the row's left and top.
                if (y - itemTop > this.itemSpacing && y - itemTop < child.getHeight() + this.itemSpacing) {
                    if (outPosition != null) {
                        outPosition[0] = this.paddingLeft;
                        outPosition[1] = itemTop;
                    }

                    return i;
                }

                itemTop += child.getHeight() + this.itemSpacing;
            }

            result = -1;
        }

        return result;
    }

    @Override
    public boolean onTouch(byte action, int x, int y) {
        // The superclass sees the event first; its result is combined with the move handling
        // below.
        boolean handled = super.onTouch(action, x, y);
        switch (action) {
            case 0:
                this.touchY = y;
                this.downY = y;
                this.lastTouchY = y;
                this.downX = x;
                this.lastTouchX = x;
                this.lastMoveTime = this.touchDownTime = System.currentTimeMillis();
                this.dragDirection = 0;
                // A press stops any fling or spring-back, so the finger catches the list where it
                // is.
                this.clearScrollAnimation();
                this.springingBack = false;
                this.touchHeld = true;
                break;
            case 1:
                this.touchY = -1;
                // Resetting to -1 makes the next move take the first-contact path in
                // handleTouchMove, and clearing passThrough requires the next drag to prove
                // vertical again.
                this.lastTouchY = -1;
                this.lastTouchX = -1;
                this.lastMoveTime = -1L;
                this.passThrough = false;
                this.touchHeld = false;
                break;
            case 2:
                // Moves fall through to the empty default; they go to handleTouchMove only when
                // touchMoveEnabled is set.
                if (this.touchMoveEnabled) {
                    handled |= this.handleTouchMove(x, y);
                }
            default:
        }

        return handled;
    }

    @Override
    public final void setSize(int newWidth, int newHeight) {
        super.setSize(newWidth, newHeight);
        // Example: height 800 at 50 percent gives 400 px of overscroll.
        this.overScrollDistance = this.overScrollPercent * newHeight / 100;
        int itemWidth = newWidth - this.paddingLeft - this.paddingRight;
        if (this.children != null) {
            Iterator it = this.children.iterator();

            while(true) {
                if (!it.hasNext()) {
                    break;
                }

                UIComponent child = (UIComponent)it.next();
                int childHeight = child.getHeight();
                // Rows with no height yet take defaultItemHeight, and every row spans the width
                // inside the padding.
                int itemHeight = childHeight == 0 ? this.defaultItemHeight : child.getHeight();
                child.setSize(itemWidth, itemHeight);
            }
        }

        if (this.emptyView != null) {
            this.emptyView.setSize(this.width, this.height);
        }

        int intrinsicHeight;
        int shadowHeight;
        // topShadow is anchored along the bottom edge and bottomShadow along the top, each 5 px
        // tall when the drawable reports no height; drawChildren sets the bounds again when
        // drawing.
        if (this.topShadow != null) {
            intrinsicHeight = this.topShadow.getIntrinsicHeight();
            shadowHeight = intrinsicHeight <= 0 ? 5 : intrinsicHeight;
            this.topShadow.setBounds(0, newHeight - shadowHeight, newWidth, newHeight);
        }

        if (this.bottomShadow != null) {
            intrinsicHeight = this.bottomShadow.getIntrinsicHeight();
            shadowHeight = intrinsicHeight <= 0 ? 5 : intrinsicHeight;
            this.bottomShadow.setBounds(0, 0, newWidth, shadowHeight);
        }

        // false forces a re-sum, so the bounds match the new height.
        int contentHeight = this.getContentHeight(false);
        int viewHeight = this.getHeight();
        // If the content is taller but its end now sits above the view bottom, it slides down to
        // meet it. Example: content 2000, view 800, offset -1500: the end is at 500, so it flings
        // 300 to -1200.
        if (contentHeight > viewHeight && this.scrollOffset + contentHeight < viewHeight) {
            this.fling(0.0F, viewHeight - contentHeight - this.scrollOffset, false);
        } else if (contentHeight <= viewHeight && this.scrollOffset < 0) {
            this.fling(0.0F, -this.scrollOffset, false);
        } else {
            this.clearScrollAnimation();
        }

    }

    public final void setItemDivider(Drawable divider) {
        this.itemDivider = divider;
    }

    @Override
    public final void addChild(UIComponent child) {
        super.addChild(child);
        // The new row changes the content height, so it is summed again at its next use.
        this.cachedContentHeight = -1;
        // Sized against the current width, which setSize applies again later.
        int viewWidth = this.getWidth();
        int itemWidth = viewWidth - this.paddingLeft - this.paddingRight;
        int childHeight = child.getHeight();
        int itemHeight = childHeight == 0 ? this.defaultItemHeight : child.getHeight();
        child.setSize(itemWidth, itemHeight);
    }

    @Override
    public boolean dispatchItemClick(int index) {
        boolean handled = super.dispatchItemClick(index);
        // The highlight is dropped after the click has been dispatched.
        if (this.clearSelectionOnRelease) {
            this.setPressedItem(-1);
        }

        return handled;
    }

    @Override
    public final boolean handleKey(KeyEvent event) {
        boolean handled = super.handleKey(event);
        // selectedIndex is 1-based here, with 0 meaning none; a touched row becomes the key
        // selection.
        if (this.pressedItemIndex >= 0) {
            this.selectedIndex = this.pressedItemIndex + 1;
            this.setPressedItem(-1);
        }

        if (this.selectedIndex > 0) {
            int index = this.selectedIndex - 1;
            if (this.children != null && index >= 0 && index < this.children.size()) {
                // Sums row heights to find the selected row's top, then scrolls just enough to
                // bring it fully into view.
                int itemTop = this.scrollOffset + this.paddingTop;

                for(int i = 0; i < index; ++i) {
                    UIComponent child = (UIComponent)this.children.get(i);
                    itemTop += child.getHeight() + this.itemSpacing;
                }

                int itemHeight = ((UIComponent)this.children.get(index)).getHeight() + this.itemSpacing;
                int scrollDelta;
                if (this.height <= 0) {
                    scrollDelta = 0;
                } else if (itemTop < 0) {
                    // A row above the top scrolls down by exactly its overhang.
                    scrollDelta = -itemTop;
                } else if (itemTop + itemHeight > this.height) {
                    // Example: height 800, row top 780, row plus spacing 47 gives -27, lifting the
                    // row into view.
                    scrollDelta = this.height - itemTop - itemHeight;
                } else {
                    scrollDelta = 0;
                }

                if (scrollDelta != 0) {
                    this.fling(0.0F, scrollDelta, false);
                    this.invalidateRoot();
                }
            }

            // DPAD_CENTER down presses the selected item; up clicks it only when
            // the parent did not handle the key.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                this.setPressedItem(this.selectedIndex - 1);
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && !handled) {
                this.dispatchItemClick(this.selectedIndex - 1);
                if (this.clearSelectionOnRelease) {
                    // The selection clears after a key click when clearSelectionOnRelease is set.
                    this.selectedIndex = 0;
                }
            }
        }

        return handled;
    }

    @Override
    public final void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
    }

    public final void setScrollbarDrawable(Drawable drawable) {
        this.scrollbarDrawable = drawable;
    }

    /**
     * Advances the scroll and fade animations to the current time and returns true while either
     * still runs.
     */
    @Override
    protected final boolean needsInvalidate() {
        boolean scrolling = false;
        int contentHeight = this.getContentHeight(true);
        // Same resting bottom as in scrollBy: last row at the viewport bottom, capped at 0.
        int minScroll = this.height - contentHeight - this.paddingTop - this.paddingBottom;
        if (minScroll > 0) {
            minScroll = 0;
        }

        if (this.scrollAnimation != null) {
            Transformation transformation = new Transformation();
            float[] values = new float[9];
            // getTransformation reports whether the animation is still running at this time.
            boolean running = this.scrollAnimation.getTransformation(System.currentTimeMillis(), transformation);
            transformation.getMatrix().getValues(values);
            scrolling = running;
            int previousOffset = this.scrollOffset;
            // Index 5 of a 3x3 Android Matrix is the y translation, which is the animated offset.
            this.scrollOffset = (int)values[5];
            int edge = this.getEdgeOffset(this.flingDirection);
            // A fling that would cross the overscroll limit stops there instead of carrying on.
            if (this.flingDirection > 0 && this.scrollOffset > 0) {
                if (this.scrollOffset > edge) {
                    this.scrollOffset = edge;
                    this.clearScrollAnimation();
                }
            } else if (this.flingDirection < 0 && this.scrollOffset < minScroll && this.scrollOffset < edge) {
                this.scrollOffset = edge;
                this.clearScrollAnimation();
            }

            this.edgeOverscrolled = false;
            // The scrollbar starts fading once the animation has finished.
            if (!running) {
                this.animateScrollbarFade(true);
            }
        }

        if (!scrolling) {
            this.scrollAnimation = null;
            if (this.springingBack) {
                this.springingBack = false;
            }

            // springBack starts nothing once the offset is within 0 and maxOffset, so this does
            // not loop after settling.
            if (this.bottomOverScrollEnabled && !this.touchHeld) {
                this.springBack();
            }
        }

        boolean fading = false;
        if (this.fadeAnimation != null) {
            Transformation fadeTransformation = new Transformation();
            fading = this.fadeAnimation.getTransformation(System.currentTimeMillis(), fadeTransformation);
            // Alpha from 0 to 1 maps onto 0 to 255; a finished fade hides the scrollbar.
            this.scrollbarAlpha = (int)(fadeTransformation.getAlpha() * 255.0F);
            if (!fading) {
                this.fadeAnimation = null;
                this.scrollbarHidden = true;
            }
        }

        return fading || scrolling;
    }

    @Override
    public final boolean shouldHandleTouch(byte action, int x, int y) {
        boolean handled;
        // After a long press every event is consumed without scrolling.
        if (this.longPressed) {
            handled = true;
        } else {
            switch (action) {
                case 0:
                    this.downY = y;
                    this.lastTouchY = y;
                    this.downX = x;
                    this.lastTouchX = x;
                    this.lastMoveTime = this.touchDownTime = System.currentTimeMillis();
                    // The row under the finger shows the pressed state right away.
                    this.setPressedItem(this.findChildAt(x, y, null));
                    this.touchHeld = true;
                    break;
                case 1:
                    if (this.canScroll()) {
                        long elapsed = System.currentTimeMillis() - this.touchDownTime;
                        float distance = y - this.touchY;
                        // Velocity counts only if the last stroke moved over 15 px (scaled by
                        // Density.scale) within 400 ms and nothing was clamped. Example: 300 px in
                        // 200 ms gives 1.5 px/ms, a fling of +750 over about 687 ms.
                        if (!this.edgeOverscrolled && Math.abs(distance) > 15.0F * Density.scale && elapsed > 0L && elapsed <= 400L) {
                            this.flingVelocity = distance / elapsed;
                        } else {
                            this.flingVelocity = 0.0F;
                        }

                        if (Math.abs(this.flingVelocity) > 0.1D) {
                            this.fling(this.flingVelocity, 0, true);
                            this.flingVelocity = 0.0F;
                        } else if (this.bottomOverScrollEnabled) {
                            this.springBack();
                        }

                        // When neither fling nor spring-back started, the scrollbar fades now,
                        // because needsInvalidate would not.
                        if (this.scrollAnimation == null) {
                            this.animateScrollbarFade(true);
                        }
                    }

                    this.touchHeld = false;
                    break;
                case 2:
                    // Moves reach handleTouchMove here only when touchMoveEnabled is false, since
                    // onTouch handles them otherwise.
                    return !this.touchMoveEnabled ? this.handleTouchMove(x, y) : false;
            }

            handled = true;
        }

        return handled;
    }

    @Override
    protected final boolean hasSelectListener(int x, int y) {
        // Besides the superclass check, a point on a row counts only when hasFocusListener is also
        // true.
        return super.hasSelectListener(x, y) ? true : this.findChildAt(x, y, null) != -1 && this.hasFocusListener();
    }

    public final void restoreOverScroll() {
        // Copies the top overscroll flag into the bottom one.
        this.bottomOverScrollEnabled = this.topOverScrollEnabled | false;
    }

    @Override
    protected final void drawChildren(Canvas canvas) {
        int size = this.children.size();
        int itemTop = this.scrollOffset;
        this.firstVisibleIndex = -1;
        int i;
        UIComponent child;
        if (size > 0) {
            // Finds the first row whose bottom, spacing included, is below 0. Offsets here leave
            // out paddingTop, which the canvas translation adds later. If a row top passes the
            // height first, firstVisibleIndex stays -1 and no rows are drawn.
            for(i = 0; i < size; ++i) {
                child = (UIComponent)this.children.get(i);
                if (itemTop > this.height) {
                    break;
                }

                if (itemTop + child.getHeight() + this.itemSpacing > 0) {
                    this.firstVisibleIndex = i;
                    break;
                }

                itemTop += child.getHeight() + this.itemSpacing;
            }
        }

        // Bounds after this point are relative to paddingLeft and paddingTop, which is why shadows
        // and scrollbar subtract paddingTop.
        canvas.translate(this.paddingLeft, this.paddingTop);
        size = this.children.size();
        // emptyView is drawn only when there are no children.
        if (size <= 0) {
            if (this.emptyView != null) {
                canvas.save();
                this.emptyView.render(canvas);
                canvas.restore();
            }
        } else {
            if (this.firstVisibleIndex >= 0) {
                for(i = this.firstVisibleIndex; i < size; ++i) {
                    child = (UIComponent)this.children.get(i);
                    if (itemTop > this.height) {
                        break;
                    }

                    canvas.save();
                    canvas.translate(0.0F, itemTop);
                    // 2 = pressed, 1 = selected, 0 = normal
                    byte state;
                    if (i == this.pressedItemIndex) {
                        state = 2;
                    } else if (i == this.selectedIndex - 1) {
                        // Drawing the key-selected row clears any touch press elsewhere, so the
                        // selection wins.
                        if (this.pressedItemIndex != -1) {
                            this.getChild(this.pressedItemIndex).setState((byte)0);
                            this.pressedItemIndex = -1;
                        }

                        state = 1;
                    } else {
                        state = 0;
                    }

                    // The background for the row's state is sized to the width inside the padding.
                    if (this.itemBackgrounds != null && this.itemBackgrounds[state] != null) {
                        this.itemBackgrounds[state].setBounds(0, 0, this.getWidth() - this.paddingLeft - this.paddingRight, ((UIComponent)this.children.get(i)).getHeight());
                        this.itemBackgrounds[state].draw(canvas);
                    }

                    canvas.save();
                    // Clipping keeps a child from painting outside its own row.
                    canvas.clipRect(0, 0, this.getWidth(), child.getHeight());
                    ((UIComponent)this.children.get(i)).render(canvas);
                    canvas.restore();
                    UIComponent item = (UIComponent)this.children.get(i);
                    if (this.itemDivider != null) {
                        canvas.save();
                        // The divider fills the spacing band under the row, shifted left by
                        // paddingLeft to run edge to edge.
                        canvas.clipRect(new Rect(-this.paddingLeft, item.getHeight(), this.getWidth(), item.getHeight() + this.itemSpacing));
                        this.itemDivider.setBounds(-this.paddingLeft, item.getHeight(), this.getWidth(), item.getHeight() + this.itemSpacing);
                        this.itemDivider.draw(canvas);
                        canvas.restore();
                    }

                    canvas.restore();
                    itemTop = itemTop + child.getHeight() + this.itemSpacing;
                }
            }

            size = this.getContentHeight(true);
            // The scrollbar is drawn only when the content is taller than the view.
            if (this.scrollbarDrawable != null && !this.scrollbarHidden && this.height < size) {
                // top of the scrollbar thumb
                i = -this.scrollOffset * this.height / (this.paddingTop + size + this.paddingBottom);
                // The right edge is width minus paddingLeft because the canvas is shifted by
                // paddingLeft.
                this.scrollbarDrawable.setBounds(this.width - this.scrollbarWidth - this.paddingLeft, i - this.paddingTop, this.width - this.paddingLeft, i + this.height * this.height / size - this.paddingTop - this.paddingBottom);
                this.scrollbarDrawable.setAlpha(this.scrollbarAlpha);
                this.scrollbarDrawable.draw(canvas);
            }
        }

        int intrinsicHeight;
        int shadowHeight;
        if (this.topShadow != null) {
            intrinsicHeight = this.topShadow.getIntrinsicHeight();
            shadowHeight = intrinsicHeight <= 0 ? 5 : intrinsicHeight;
            // Same anchoring as in setSize, but shifted back by the padding translation.
            this.topShadow.setBounds(0 - this.paddingLeft, this.height - shadowHeight - this.paddingTop, this.width, this.height - this.paddingTop);
            this.topShadow.draw(canvas);
        }

        if (this.bottomShadow != null) {
            intrinsicHeight = this.bottomShadow.getIntrinsicHeight();
            shadowHeight = intrinsicHeight <= 0 ? 5 : intrinsicHeight;
            this.bottomShadow.setBounds(0 - this.paddingLeft, 0, this.width, shadowHeight);
            this.bottomShadow.draw(canvas);
        }

    }

    @Override
    protected final boolean hasClickListener(int x, int y) {
        // Dispatches the click on the row under the point and reports true when there was one.
        int index = this.findChildAt(x, y, null);
        boolean clicked = false;
        if (index != -1) {
            this.dispatchItemClick(index);
            clicked = true;
        }

        return clicked;
    }

    /**
     * Forces every row to the new height and marks the cached sum stale.
     */
    public final void setItemHeight(int itemHeight) {
        this.defaultItemHeight = itemHeight;
        this.cachedContentHeight = -1;
        UIComponent child;
        if (this.children != null) {
            for(Iterator it = this.children.iterator(); it.hasNext(); child.setSize(child.getWidth(), this.defaultItemHeight)) {
                child = (UIComponent)it.next();
            }
        }

    }

    public final void disableTopOverScroll() {
        // Afterwards canScroll needs content taller than the viewport.
        this.topOverScrollEnabled = false;
    }

    public final int getItemSpacing() {
        return this.itemSpacing;
    }

    public final void resetItemSpacing() {
        this.itemSpacing = 1;
    }
}
