/*
 * Checks StoreCenterModel.getStoreDetailUrl(type, dealerId): type 1 yields the store page under
 * the CZY web path, any other type the dealer shop page, whose host and path depend on the static
 * APIHelper.isHttps flag. The test flips that flag and restores it after each test.
 */
package com.melrilio.ucdealer.funcmodule.store;

import static org.junit.Assert.assertEquals;

import com.melrilio.ucdealer.funcmodule.APIHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store page a dealer's store opens: gold stores get the local store page, others the shop page of the current host. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailUrlTest {

    /**
     * Read when the test instance is built, before any test changes the static flag.
     */
    private final boolean https = APIHelper.isHttps;

    @After
    public void restore() {
        // The flag is static and outlives the test, so it is put back for later tests.
        APIHelper.isHttps = https;
    }

    @Test
    public void goldStoresOpenTheStorePageOthersTheShopPageOfTheirHost() {
        assertEquals(APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/store/index.html?dealerid=7",
                StoreCenterModel.getStoreDetailUrl(1, 7));

        // With HTTPS on, the shop page sits under the same host as the store page.
        APIHelper.isHttps = true;
        assertEquals(APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_2SC_WEB_PAGES_V557 + "/dealershop.html?dealerid=7",
                StoreCenterModel.getStoreDetailUrl(0, 7));
        // With HTTPS off, the shop page comes from the mobile host's v552 path.
        APIHelper.isHttps = false;
        assertEquals(APIHelper.SERVER_M_APP_CHE168 + "/pages/phone/v552/dealershop.html?dealerid=7",
                StoreCenterModel.getStoreDetailUrl(0, 7));
    }
}
