package uc.ucphotoshot.Gallery;

/**
 * Listener that GridViewSpecial hands to its renderer.
 */
public interface PositionListener {
}
