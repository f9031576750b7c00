/*
 * Holds a folder name and its image paths in the order they were added; the first path added
 * serves as the cover.
 */
package com.calbedor.usedcar.photo.pick.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹：MediaStore 的一个 bucket（或"所有图片"），封面是其中第一张图片
 */
public class PhotoDirectory {

    private final String name;
    private final List<String> photoPaths = new ArrayList<>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 封面：第一张图片，没有图片时为 null
     */
    public String getCoverPath() {
        return photoPaths.isEmpty() ? null : photoPaths.get(0);
    }

    /**
     * Returns the live list, so callers see and make changes in place.
     */
    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public void addPhoto(String path) {
        photoPaths.add(path);
    }
}
