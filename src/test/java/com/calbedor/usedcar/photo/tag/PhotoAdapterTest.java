/*
 * Creates PhotoAdapter pages out of position order, position 1 before 0, and checks that a tag
 * added for position 1 appears only on the page built for position 1. The count helper walks the
 * whole view tree and counts TextViews whose text equals the tag.
 */
package com.calbedor.usedcar.photo.tag;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.usedcar.photo.tag.label.TagEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The editing pager's pages: what is done to a position lands on that position's page. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAdapterTest {

    @Test
    public void aTagLandsOnThePageOfItsPositionWhateverOrderThePagesWereMadeIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoAdapter adapter = new PhotoAdapter(activity);
        adapter.setList(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"));
        FrameLayout pager = new FrameLayout(activity);
        // a pager opened at the second picture makes that page first, then the one before it
        View second = (View) adapter.instantiateItem(pager, 1);
        View first = (View) adapter.instantiateItem(pager, 0);

        // If pages were looked up by creation order, the tag would land on the position-0 page,
        // which was made second; the two asserts tell these cases apart.
        adapter.updateTagInfo(1, "原版漆", 0, TagEditor.MODE_ADD);
        assertEquals(1, count(second, "原版漆"));
        assertEquals(0, count(first, "原版漆"));
    }

    private static int count(View view, String text) {
        // Counts this view as 1 when it is a TextView with exactly that text, then adds the counts
        // of its children when it is a ViewGroup, so nested layouts are searched to any depth.
        int found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return found;
    }
}
