/*
 * Checks the static helpers behind a follow-up's intended cars. addIntentCar returns whether it
 * appended to the list and refuses a series already in it, the unrestricted-series constant, a
 * null series, or any car once MAX_INTENT_CARS are held. joinBrandIds and joinSeriesIds join the
 * ids with commas in the order the cars were added.
 */
package com.melrilio.ucdealer.funcmodule.saleclue.customeredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Intended cars of a follow-up: at most three distinct real series, sent as comma-separated ids. */
// Robolectric: UsedCarConstants reads android.os.Environment when it loads
@RunWith(RobolectricTestRunner.class)
public class CustomerEditFragmentTest {

    @Test
    public void intendedCarsAreDistinctRealSeriesUpToTheLimit() {
        List<CustomerEditModel.CarInfo> cars = new ArrayList<>();
        MBrandsBean audi = brand(33);

        assertTrue(CustomerEditFragment.addIntentCar(cars, audi, series(692)));
        // Series 692 is already in the list, so it is refused.
        assertFalse(CustomerEditFragment.addIntentCar(cars, audi, series(692)));
        // The unrestricted series is not a real series and is refused.
        assertFalse(CustomerEditFragment.addIntentCar(cars, audi, series(UsedCarConstants.UNRESTRICT_SERIES)));
        assertFalse(CustomerEditFragment.addIntentCar(cars, audi, null));
        assertTrue(CustomerEditFragment.addIntentCar(cars, audi, series(18)));
        assertTrue(CustomerEditFragment.addIntentCar(cars, brand(15), series(65)));
        // Three cars are already held, so a fourth is refused whatever its series.
        assertFalse(CustomerEditFragment.addIntentCar(cars, brand(15), series(66)));

        assertEquals(CustomerEditFragment.MAX_INTENT_CARS, cars.size());
        // Brand 33 appears twice because only the series must be distinct.
        assertEquals("33,33,15", CustomerEditFragment.joinBrandIds(cars));
        assertEquals("692,18,65", CustomerEditFragment.joinSeriesIds(cars));
        // An empty list joins to an empty string.
        assertEquals("", CustomerEditFragment.joinSeriesIds(new ArrayList<CustomerEditModel.CarInfo>()));
    }

    /**
     * Only the id is set; the assertions compare ids alone.
     */
    private static MBrandsBean brand(int id) {
        MBrandsBean brand = new MBrandsBean();
        brand.setBrandId(id);
        return brand;
    }

    private static MSeriesBean series(int id) {
        MSeriesBean series = new MSeriesBean();
        series.setSeriesId(id);
        return series;
    }
}
