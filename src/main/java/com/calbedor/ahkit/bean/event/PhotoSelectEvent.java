package com.calbedor.ahkit.bean.event;

import java.util.List;

/**
 * Posted when photos were picked or edited: their local paths, and which screen they come from.
 */
public class PhotoSelectEvent extends BaseEvent {

    public enum Source {
        /** the photo editing screen */
        PHOTO_EDIT,
        /** the camera screen */
        CAMERA,
        /** the photo picker */
        PHOTO_PICKER
    }

    private Source source;
    private List<String> paths;

    public PhotoSelectEvent(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}
