/*
 * Callback giving the picture count after an item is removed.
 */
package com.melrilio.ucdealer.funcmodule.uploadpic;

public interface UploadDataChangeListener {
    void onCount(int count);// 当前数量
}
