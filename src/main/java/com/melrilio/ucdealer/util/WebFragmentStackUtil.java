/*
 * Keeps a singleton stack of open WebFragment screens, newest on top. Screens are pushed as they
 * open. pop closes backStepNum + 1 screens from the top and can reload the screen that is then on
 * top, while clean closes every screen.
 */
package com.melrilio.ucdealer.util;

import com.melrilio.ucdealer.activity.WebFragment;

import java.util.Stack;

/**
 * webFragment栈管理
 */
public class WebFragmentStackUtil {
    private Stack<WebFragment> stacks = new Stack<>();
    private static WebFragmentStackUtil sInstance;

    public static WebFragmentStackUtil getInstance() {
        if (sInstance == null) {
            sInstance = new WebFragmentStackUtil();
        }
        return sInstance;
    }

    public void push(WebFragment item) {
        if (stacks != null)
            stacks.push(item);
    }

    public void pop(int backStepNum) {
        // done 0 means no reload after closing.
        pop(backStepNum, 0);
    }

    /*使用done标记页面是新开的,还是返回的如果是new页面后退可能不需要刷新*/
    public void pop(int backStepNum, int done) {
        /*循环出栈backStepNum + 1次 并关闭页面*/
        if (stacks != null) {
            // Starting at -1 makes the loop run backStepNum + 1 times: 0 closes the top screen, 2
            // closes three, and a negative count closes none; it stops quietly once the stack is
            // empty.
            for (int i = -1; i < backStepNum; i++) {
                if (!stacks.isEmpty()) {
                    WebFragment item = stacks.pop();
                    if (item != null) {
                        item.finish();
                    }
                }
            }
            /* 使用done标记页面是新开的,还是返回的如果是new页面后退可能不需要刷新*/
            if (done == 1 && !stacks.isEmpty()) {
                WebFragment item = stacks.peek();
                if (item != null)
                    item.reload();
            }
        }
    }

    public void clean() {
        if (stacks != null) {
            // Pops from the top, so the newest screen is finished first, until the stack is empty.
            while (!stacks.isEmpty()) {
                WebFragment item = stacks.pop();
                if (item != null) {
                    item.finish();
                }
            }
        }
    }
}
