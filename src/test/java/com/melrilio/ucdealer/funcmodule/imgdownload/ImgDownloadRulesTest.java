/*
 * Checks that ImgDownloadAdapter resets a reused cell when binding it to a picture in a different
 * state.
 */
package com.melrilio.ucdealer.funcmodule.imgdownload;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.melrilio.ucdealer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The picture download grid: a cell shows its own picture's state only. */
@RunWith(RobolectricTestRunner.class)
public class ImgDownloadRulesTest {

    @Test
    public void aCellReusedForAPictureNotYetLoadedKeepsNothingOfTheOneBefore() {
        ImgDownloadBean failed = new ImgDownloadBean();
        // State 5 is the state whose cell shows the retry hint.
        failed.setState(5);
        ImgDownloadBean waiting = new ImgDownloadBean();
        ImgDownloadAdapter adapter = new ImgDownloadAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setData(Arrays.asList(failed, waiting));
        // The same holder is bound twice, as when a cell is recycled on scroll.
        ImgDownloadAdapter.ViewHolder cell = adapter.onCreateViewHolder(null, 0);
        View retry = cell.itemView.findViewById(R.id.img_download_item_hintTV);
        adapter.onBindViewHolder(cell, 0);
        assertEquals(View.VISIBLE, retry.getVisibility());

        adapter.onBindViewHolder(cell, 1);                       // scrolled: the cell now shows a picture still waiting
        assertEquals(View.GONE, retry.getVisibility());
        // The progress view is hidden too, not only the retry hint.
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.img_download_item_progress).getVisibility());
    }
}
