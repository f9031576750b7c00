/*
 * Exercises ShareUtil and ShareDialog under Robolectric. A car shared through setSharCar opens a
 * dialog whose buttons start a send or the nine-photo screen and report their key to the listener.
 * A ShareDialog built directly from ShareData shows its buttons according to its platform list,
 * and its save button hands the bitmap to an IShareListener.
 */
package com.melrilio.ucdealer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.calbedor.ahkit.bean.ShareData;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.view.share.IShareListener;
import com.melrilio.ucdealer.view.share.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a car: the texts and link built from the car, the platforms offered, what each button sends. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    /**
     * Keys reported by onClickItem, in click order, with one list per test instance.
     */
    private final List<String> clicked = new ArrayList<>();
    /**
     * Replaced mid-test so that the next started activity belongs to a fresh screen.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void share(CarInfoBean car) {
        ShareUtil.setSharCar(activity, car, new ShareDialog.ShareDialogListener() {
            @Override
            public void onClickItem(String key) {
                clicked.add(key);
            }
        });
    }

    private static Dialog shown() {
        // Returns the most recent dialog Robolectric saw shown, which is the one setSharCar opens.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCarIsSharedAsItsPageWithTextBuiltFromTheCar() {
        CarInfoBean car = new CarInfoBean();
        car.setCarId(123);
        car.setBrandName("宝马");
        car.setCarName("X1");
        car.setDealername("好车行");
        car.setDriveMileage("3.5");
        car.setVericalTaxTime("2016");
        car.setBookPrice("12.8");
        car.setBigImgUrls("http://img/big1.jpg,http://img/big2.jpg");
        car.setImgurls("http://img/a.jpg,http://img/b.jpg");
        share(car);

        Dialog dialog = shown();
        // A car share offers the nine-photo button but not saving to the phone.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_layout_nine).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.share_layout_save).getVisibility());

        dialog.findViewById(R.id.share_layout_weixin).performClick();
        // The send intent is wrapped as EXTRA_INTENT of the activity started for result, so it is
        // unwrapped before checking.
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("宝马X1", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is brand and name joined. The text adds the dealer, then mileage with 万公里,
        // tax year with 年 and price with 万, then a page link ending in the car id 123.
        assertEquals("宝马X1\n好车行优质车源:宝马X1 3.5万公里 | 2016年 | 12.8万\nhttps://m.melrilio.com/dealer/0/123.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The weixin button reports the key weichatfriend.
        assertEquals(Arrays.asList("weichatfriend"), clicked);
        assertFalse(dialog.isShowing());

        // the nine-photo share opens its screen with all the car's photos
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        share(car);
        shown().findViewById(R.id.share_layout_nine).performClick();
        Intent nine = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentRootActivity.LoadFragment.SHARE_NINE_IMAGE, nine.getSerializableExtra("fragment"));
        // The screen gets the Imgurls list, not BigImgUrls.
        assertEquals("http://img/a.jpg,http://img/b.jpg", nine.getStringExtra("imageUrl"));
    }

    @Test
    public void unknownPlatformsFallBackToWeChatAndSavingNeedsAnImage() {
        ShareData data = new ShareData(null);
        // qzone is an unknown platform, so the dialog falls back to both WeChat buttons.
        data.addFlatfrom("qzone");
        ShareDialog dialog = new ShareDialog(activity, data);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_layout_weixin).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_layout_pengyouquan).getVisibility());
        // The nine-photo button stays hidden for this data.
        assertEquals(View.GONE, dialog.findViewById(R.id.share_layout_nine).getVisibility());

        final List<Bitmap> saved = new ArrayList<>();
        IShareListener listener = new IShareListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean isSuccess) {
            }

            @Override
            public void onSaveToPhone(Bitmap bitmap) {
                saved.add(bitmap);
            }
        };
        ShareData image = new ShareData(null);
        image.addFlatfrom("saveToPhone");
        ShareDialog noImage = new ShareDialog(activity, image);
        noImage.setShareListener(listener);
        noImage.show();
        noImage.findViewById(R.id.share_layout_save).performClick();
        // With the default share type and no image, save reports nothing.
        assertEquals(0, saved.size());

        Bitmap qr = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.setShareType(ShareData.ShareMessageType.IMAGE);
        // Once the type is IMAGE and an image is set, save hands over that same bitmap.
        image.setShareImage(qr);
        ShareDialog withImage = new ShareDialog(activity, image);
        withImage.setShareListener(listener);
        withImage.show();
        withImage.findViewById(R.id.share_layout_save).performClick();
        assertSame(qr, saved.get(0));
    }
}
