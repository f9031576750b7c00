/*
 * Home-screen model that adds no state or behaviour to BaseModel.
 */
package com.melrilio.ucdealer.funcmodule.home;

import com.melrilio.ucdealer.funcmodule.BaseModel;

public class HomeModel extends BaseModel{

    public HomeModel() {

    }

}
