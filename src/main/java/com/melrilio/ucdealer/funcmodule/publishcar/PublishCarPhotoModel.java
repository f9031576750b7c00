/*
 * Declares no members of its own and only inherits from BaseModel.
 */
package com.melrilio.ucdealer.funcmodule.publishcar;

import com.melrilio.ucdealer.funcmodule.BaseModel;

public class PublishCarPhotoModel extends BaseModel {
}
