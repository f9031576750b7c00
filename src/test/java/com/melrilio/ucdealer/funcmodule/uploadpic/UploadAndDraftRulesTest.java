/*
 * Tests UploadPictureAdapter with the caller's own photo list, which the adapter reads and changes
 * in place, and a photo limit. The grid shows an add cell while below the limit; startUpLoad and
 * startUpLoadByPosition queue photos, binding a row starts its upload, and each answer must land
 * on the photo that sent it. A Robolectric shadow holds uploads so the test answers them by path.
 * The draft tests save and remove drafts through PublishCarModel and move drafts from the older
 * CarInfoDao store.
 */
package com.melrilio.ucdealer.funcmodule.uploadpic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarModel;
import com.melrilio.ucdealer.model.CarInfoDao;
import com.melrilio.ucdealer.util.SharedPreferencesManage;
import com.melrilio.ucdealer.view.uploadpic.UpLoadImageHepler;
import com.melrilio.ucdealer.view.uploadpic.UpLoadImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The photo grid of the publish screen (an add cell below the limit, which photos an upload
 * queues, removal) and the drafts kept when the user leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAndDraftRulesTest {

    /** The drafts store is held in a static field, so it outlives a test. */
    @After
    public void dropTheDrafts() {
        // Clearing after each test lets both draft tests count from an empty store.
        SharedPreferencesManage.getPublishCarDrafts().clear();
    }

    @Test
    public void gridHasAnAddCellBelowTheLimitAndUploadQueuesOnlyNewAndFailedPhotos() {
        List<UploadDataBean> photos = new ArrayList<UploadDataBean>(Arrays.asList(
                new UploadDataBean("/a.jpg", 0), new UploadDataBean("http://x/b.jpg", 4)));
        // A limit of 3, and the list is the one the test keeps changing.
        UploadPictureAdapter adapter = new UploadPictureAdapter(RuntimeEnvironment.getApplication(), 3, null, photos);
        // Two photos below the limit add an add cell at position 2, which has no item.
        assertEquals(3, adapter.getItemCount());
        assertNull(adapter.getItem(2));
        photos.add(new UploadDataBean("/c.jpg", 5));
        // The third photo reaches the limit, so the add cell is gone and the count stays 3.
        assertEquals(3, adapter.getItemCount());

        adapter.startUpLoad();
        // Per the test's name, the photos at 0 and 5 are the new and failed ones and both move to
        // 1; the one at 4, already a remote path, is left.
        assertEquals(Arrays.asList(1, 4, 1), Arrays.asList(photos.get(0).getmUploadStatue(),
                photos.get(1).getmUploadStatue(), photos.get(2).getmUploadStatue()));

        final List<Integer> counts = new ArrayList<Integer>();
        adapter.setmUploadDataChangeListener(new UploadDataChangeListener() {
            @Override
            public void onCount(int count) {
                counts.add(count);
            }
        });
        final int[] shown = {adapter.getItemCount()};                 // what a RecyclerView counts from the notices
        // Tallies the change notices so the last assertion can check they add up to the real
        // count.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeRemoved(int start, int count) { shown[0] -= count; }
            public void onItemRangeInserted(int start, int count) { shown[0] += count; }
        });
        // Removing the remote photo leaves two, reported once to the count listener.
        adapter.removeByPosition(1);
        // Position 5 is past the list, so nothing is removed, counted or announced.
        adapter.removeByPosition(5);
        assertEquals(Arrays.asList(2), counts);
        // The grid was full, so the removal must announce both the removed photo and the returning
        // add cell for the tally to match.
        assertEquals(adapter.getItemCount(), shown[0]);                 // the full grid's add cell comes back
        // The photo behind the removed one moved up in the caller's list.
        assertEquals("/c.jpg", photos.get(1).getmImgPath());
    }

    @Test
    @Config(shadows = UploadAndDraftRulesTest.HeldUploads.class, instrumentedPackages = "com.melrilio.ucdealer.view.uploadpic")
    public void aRetryDuringAnUploadKeepsTheQueueAndEachAnswerFillsItsOwnPhoto() {
        List<UploadDataBean> photos = new ArrayList<UploadDataBean>(Arrays.asList(new UploadDataBean("/a.jpg", 0),
                new UploadDataBean("/b.jpg", 0), new UploadDataBean("/c.jpg", 0)));
        // A limit of 9, so three new photos all fit.
        UploadPictureAdapter adapter = new UploadPictureAdapter(RuntimeEnvironment.getApplication(), 9, null, photos);
        adapter.startUpLoad();
        // Binding row 0 is what starts photo a's upload through the shadow.
        bind(adapter, 0);
        HeldUploads.started.get("/a.jpg").uploadFail("上传失败");          // a fails; b goes up, c waits
        bind(adapter, 1);
        adapter.startUpLoadByPosition(0);                                  // a tapped to retry meanwhile
        // Rebinding row 0 after the retry, as the list would redraw it.
        bind(adapter, 0);

        // b's answer arrives after a's retry; it must still fill b, not the row bound last.
        HeldUploads.started.get("/b.jpg").uploadSuc("http://x/b.jpg");
        assertEquals("http://x/b.jpg", photos.get(1).getmImgPath());
        // The path is replaced by the remote URL and the status set to success.
        assertEquals(UpLoadImageView.STATUS_UPLOAD_SUC, photos.get(1).getmUploadStatue());
        // a keeps its local path, so b's answer did not reach it.
        assertEquals("/a.jpg", photos.get(0).getmImgPath());
        bind(adapter, 2);
        assertTrue(HeldUploads.started.containsKey("/c.jpg"));             // the waiting photo goes up next
    }

    private static void bind(UploadPictureAdapter adapter, int position) {
        // A new holder for every bind and no parent view, as a RecyclerView does when a row comes
        // on screen.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(null, 0), position);
    }

    /** Holds each upload the grid starts, by path, until the test answers it. */
    @Implements(UpLoadImageHepler.class)
    public static class HeldUploads {
        /**
         * Static so the shadow instances and the test share it; a second start for the same path
         * replaces the listener.
         */
        static final Map<String, UpLoadImageHepler.UploadResultListener> started =
                new HashMap<String, UpLoadImageHepler.UploadResultListener>();

        @Implementation
        protected void upload(Context context, UploadPictureParameterBean parameter, String path,
                              UpLoadImageHepler.UploadResultListener listener) {
            // Only records the listener, so the test decides when and how each upload answers.
            started.put(path, listener);
        }
    }

    @Test
    public void draftsKeepOneEntryACarNewestFirstWithTheDaySaved() {
        PublishCarModel.saveCarToDrafts(draft(1, "03-01"));
        PublishCarModel.saveCarToDrafts(draft(2, "03-02"));
        // Car 1 is saved again, so its earlier draft is replaced and it moves to the front with
        // the newer day.
        PublishCarModel.saveCarToDrafts(draft(1, "03-05"));
        List<PublishCarBean> drafts = PublishCarModel.getDraftsCarList(RuntimeEnvironment.getApplication());
        assertEquals(2, drafts.size());
        assertEquals(1, drafts.get(0).getCarid());
        // The saved day carries over into the CarInfoBean form of the draft.
        assertEquals("03-05", drafts.get(0).toCarInfoBean().getSaveDate());

        // Position 5 is past the two drafts, so nothing is removed.
        PublishCarModel.removeDraftsCar(RuntimeEnvironment.getApplication(), 5);
        assertEquals(2, PublishCarModel.getDraftsCarList(RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void draftsOfTheOldStoreMoveOverOnceSoARemovedDraftStaysGone() {
        Context app = RuntimeEnvironment.getApplication();
        List<CarInfoBean> old = new ArrayList<CarInfoBean>();
        for (long carId = 11; carId <= 13; carId++) {
            CarInfoBean car = new CarInfoBean();
            car.setCarId(carId);
            old.add(car);
        }
        // Three cars in the older store, under type 2.
        CarInfoDao.putListCarInfo(app, old, 2);

        // The first read moves the three cars into the drafts.
        assertEquals(3, PublishCarModel.getDraftsCarList(app).size());
        // The older store is emptied, so a later read cannot copy them again.
        assertTrue(CarInfoDao.getListCarInfo(app, 2).isEmpty());
        PublishCarModel.removeDraftsCar(app, 0);
        // The removal holds because the older store no longer refills the drafts.
        assertEquals(2, PublishCarModel.getDraftsCarList(app).size());
    }

    private static PublishCarBean draft(long carId, String day) {
        PublishCarBean bean = new PublishCarBean();
        bean.setCarid(carId);
        bean.setSaveDate(day);
        return bean;
    }
}
