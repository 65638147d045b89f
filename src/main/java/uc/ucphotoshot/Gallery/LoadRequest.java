package uc.ucphotoshot.Gallery;

/**
 * Container for a pending load request.
 */
final class LoadRequest {

    GalleryImage image;               //< The item being loaded
    LoadCallback callback;
    int id;                    //< ID for callback

    /**
     * The references are stored as given; ImageLoader.cancel matches the image by identity.
     */
    LoadRequest(GalleryImage image, LoadCallback callback, int id) {
        this.image = image;
        this.callback = callback;
        this.id = id;
    }
}
