package com.melrilio.ucdealer.funcmodule.uploadpic;

import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The photo grid of the publish screen (an add cell below the limit, which photos an upload
 * queues, removal) and the drafts kept when the user leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAndDraftRulesTest {

    @Test
    public void gridHasAnAddCellBelowTheLimitAndUploadQueuesOnlyNewAndFailedPhotos() {
        List<UploadDataBean> photos = new ArrayList<UploadDataBean>(Arrays.asList(
                new UploadDataBean("/a.jpg", 0), new UploadDataBean("http://x/b.jpg", 4)));
        UploadPictureAdapter adapter = new UploadPictureAdapter(RuntimeEnvironment.getApplication(), 3, null, photos);
        assertEquals(3, adapter.getItemCount());
        assertNull(adapter.getItem(2));
        photos.add(new UploadDataBean("/c.jpg", 5));
        assertEquals(3, adapter.getItemCount());

        adapter.startUpLoad();
        assertEquals(Arrays.asList(1, 4, 1), Arrays.asList(photos.get(0).getmUploadStatue(),
                photos.get(1).getmUploadStatue(), photos.get(2).getmUploadStatue()));

        final List<Integer> counts = new ArrayList<Integer>();
        adapter.setmUploadDataChangeListener(new UploadDataChangeListener() {
            @Override
            public void onCount(int count) {
                counts.add(count);
            }
        });
        adapter.removeByPosition(1);
        adapter.removeByPosition(5);
        assertEquals(Arrays.asList(2), counts);
        assertEquals("/c.jpg", photos.get(1).getmImgPath());
    }

    @Test
    public void draftsKeepOneEntryACarNewestFirstWithTheDaySaved() {
        PublishCarModel.saveCarToDrafts(draft(1, "03-01"));
        PublishCarModel.saveCarToDrafts(draft(2, "03-02"));
        PublishCarModel.saveCarToDrafts(draft(1, "03-05"));
        List<PublishCarBean> drafts = PublishCarModel.getDraftsCarList(RuntimeEnvironment.getApplication());
        assertEquals(2, drafts.size());
        assertEquals(1, drafts.get(0).getCarid());
        assertEquals("03-05", drafts.get(0).toCarInfoBean().getSaveDate());

        PublishCarModel.removeDraftsCar(RuntimeEnvironment.getApplication(), 5);
        assertEquals(2, PublishCarModel.getDraftsCarList(RuntimeEnvironment.getApplication()).size());
    }

    private static PublishCarBean draft(long carId, String day) {
        PublishCarBean bean = new PublishCarBean();
        bean.setCarid(carId);
        bean.setSaveDate(day);
        return bean;
    }
}
