/*
 * Entry points for the city picker: start it as an activity for a result, show it as a dialog
 * fragment, or create a configured fragment for the caller to place. Each passes the same Builder,
 * either as the serialized builder extra or through setSelectCityBuilder.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SelectCityManage {

    /**
     * Description:  开启选择城市页面
     *
     * @param context           Activity
     * @param requestCode       requestCode
     * @param selectCityBuilder 选择城市配置
     */
    public static void openSelectCityActivity(Activity context, int requestCode, SelectCityFragment.Builder selectCityBuilder) {
        // A null activity does nothing; the result arrives with RESULT_OK and the selectCity extra
        // set by saveRecord.
        if (context != null) {
            Intent intent = new Intent(context, SelectCityActivity.class);
            intent.putExtra("builder", selectCityBuilder);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Description: 开启选择城市Fragment
     */
    public static void openSelectCityDialogFragment(FragmentManager fragmentManager, SelectCityFragment.Builder selectCityBuilder) {
        if (fragmentManager != null) {
            SelectCityFragment selectCityFragment = new SelectCityFragment();
            selectCityFragment.setSelectCityBuilder(selectCityBuilder);
            // A dialog already under this tag is removed first, so a fresh picker replaces it.
            Fragment previousFragment = fragmentManager.findFragmentByTag("selectCityDialog");
            if (previousFragment != null)
                fragmentManager.beginTransaction().remove(previousFragment).commit();
            selectCityFragment.show(fragmentManager, "selectCityDialog");
        }
    }

    public static SelectCityFragment getSelectCityFragment(SelectCityFragment.Builder selectCityBuilder) {
        SelectCityFragment selectCityFragment = new SelectCityFragment();
        selectCityFragment.setSelectCityBuilder(selectCityBuilder);
        return selectCityFragment;
    }
}
