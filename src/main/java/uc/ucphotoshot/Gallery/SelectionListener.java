/*
 * Callback interface for GridViewSpecial's events; GestureHandler calls onItemClicked right after
 * selecting the tapped index.
 */
package uc.ucphotoshot.Gallery;

/**
 * Told by GridViewSpecial about taps, finished layouts and scrolling.
 */
public interface SelectionListener {

    public void onItemClicked(int index);

    public void onLayoutComplete();

    /**
     * @param fraction scroll position as a fraction of the content height
     */
    public void onScroll(float fraction);
}
