package com.melrilio.ucdealer.camera;

public interface IImageList {

    /**
     * Returns the number of images in this list.
     */
    public int getCount();

    /**
     * Returns the n-th image in this list.
     */
    public IImage getImageAt(int i);

    // Close this list and all the images.
    public void close();
}
