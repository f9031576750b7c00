package com.melrilio.ucdealer.activity.buycar.cardetailold;

import java.io.Serializable;

/**
 * The answer of the local market request (个人卖车小助手): the return code, the server's message and
 * the summary of the same model's used cars. Gson fills it from the response text.
 */
public class CollectCarAssistantEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int returncode;
	private String message;
	private CollectCarAssistantResult result;

	public int getReturncode() {
		return returncode;
	}

	public String getMessage() {
		return message;
	}

	public CollectCarAssistantResult getResult() {
		return result;
	}
}
