package com.calbedor.ahkit.bean.event;

/**
 * Posted when the photo editing screen of the sell-car flow opens.
 */
public class SellcarPhoteEditEvent extends BaseEvent {
}
