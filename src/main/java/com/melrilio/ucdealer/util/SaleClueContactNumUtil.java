/*
 * Keeps a log of contact times for each dealer and each sale clue in SharedPreferences under the
 * key "contactnum", stored as one JSON string: an array of user objects, each with a dealerid and
 * a contacts array whose entries hold phonenumber, carofferstatus, carofferid and a calltimes
 * array. saveContactNum parses the whole string, appends a call time to the matching entry or
 * creates the missing user or clue entry, then writes the whole array back. getContactNum parses
 * the same string and returns the length of the matching calltimes array. The private static
 * fields are the JSON key names both methods share.
 */
package com.melrilio.ucdealer.util;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleClueContactNumUtil {
	/**
	 * Each field holds a JSON key whose text differs from the field name (userid holds
	 * "dealerid"), so match stored data by the string values.
	 */
	private static String userid = "dealerid";
	private static String saleclue = "contacts";
	private static String saleclueid = "phonenumber";
	private static String contacttime = "calltimes";
	private static String carofferid = "carofferid";
	private static String carofferstatus = "carofferstatus";
    /**
     * 根据传入的参数取出本地存储的同一客户的同一线索的联系次数
     * @param mPreferences
     * @param userId 客户id
     * @param saleclueId 询价id
     * @return 联系次数
     */
    public static int getContactNum(SharedPreferences mPreferences, long userId, String saleclueId){
    	// When nothing is stored yet the default is the empty string, which the JSONArray
    	// constructor rejects with a JSONException; that is caught below, so the result is 0.
    	String contactNumJson = mPreferences.getString("contactnum", "");
    	try {
			JSONArray userJsonArray = new JSONArray(contactNumJson);
			for (int i = 0; i < userJsonArray.length(); i++) {
				JSONObject userJsonObj = (JSONObject) userJsonArray.get(i);
				// Users are matched by the numeric dealerid; a matching user without the clue lets
				// the outer loop go on to later user entries.
				if(userJsonObj != null && userId == userJsonObj.optLong(userid)){
					JSONArray saleclueJsonArray = userJsonObj.optJSONArray(saleclue);
					for (int j = 0; j < saleclueJsonArray.length(); j++) {
						JSONObject saleclueJsonObj = (JSONObject) saleclueJsonArray.get(j);
						if(saleclueJsonObj != null && saleclueId.equals(saleclueJsonObj.optString(saleclueid))){
							JSONArray timeJsonArray = saleclueJsonObj.optJSONArray(contacttime);
							// The count is the number of recorded call times, one per
							// saveContactNum call for this user and clue.
							return timeJsonArray.length();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return 0;
    }
    /**
     * 往本地存储加入数据
     * @param mPreferences
     * @param userId 客户id
     * @param saleclueId 询价id
     * @param callTime 联系时间
     */
    public static void saveContactNum(SharedPreferences mPreferences, long userId, String saleclueId,long offerId,int status ,String callTime){
    	String contactNumJson = mPreferences.getString("contactnum", "");
    	try {
    		JSONArray userJsonArray;
    		JSONObject userJsonObj = null;
    		boolean hasUser = false;
    		int curUserIndex = 0;
    		// The empty default is checked first so the first save starts from an empty array
    		// instead of failing to parse.
    		if(!"".equals(contactNumJson)){
    			userJsonArray = new JSONArray(contactNumJson);
    		}else{
    			userJsonArray = new JSONArray();
    		}
			for(int i = 0; i < userJsonArray.length(); i++){
    			userJsonObj = (JSONObject) userJsonArray.get(i);
    			// curUserIndex and userJsonObj keep the last entry inspected, so they name the
    			// match only when hasUser is set, which the code below checks first.
    			curUserIndex = i;
    			if(userJsonObj != null && userId == userJsonObj.optLong(userid)){
    				hasUser = true;
    				break;
    			}
    		}
    		boolean hasSaleclue = false;
			JSONObject saleclueJsonObj = null;
			int curSaleclueIndex = 0;
    		if(hasUser && userJsonObj != null){
    			JSONArray saleclueJsonArray = userJsonObj.optJSONArray(saleclue);
    			for (int j = 0; j < saleclueJsonArray.length(); j++) {
    				saleclueJsonObj = (JSONObject) saleclueJsonArray.get(j);
    				curSaleclueIndex = j;
    				if(saleclueJsonObj != null && saleclueId.equals(saleclueJsonObj.optString(saleclueid))){
    					hasSaleclue = true;
    					break;
    				}
    			}
    			// For an existing clue only the call time is appended; offerId and status are
    			// written when the clue entry is first created and later saves do not update them.
    			if(hasSaleclue && saleclueJsonObj != null){
    				//按照这个客户id和这个询价id存储
    				JSONArray contactTimeJsonArray = saleclueJsonObj.optJSONArray(contacttime);
    				contactTimeJsonArray.put(callTime);
    				saleclueJsonObj.put(contacttime, contactTimeJsonArray);
    				saleclueJsonArray.put(curSaleclueIndex, saleclueJsonObj);
    			}else{
    				JSONArray contactTimeJsonArray = new JSONArray();
    				JSONObject saleclueJsonObj1 = new JSONObject();
    				contactTimeJsonArray.put(callTime);
    				saleclueJsonObj1.put(saleclueid, saleclueId);
    				saleclueJsonObj1.put(carofferstatus, status);
    				saleclueJsonObj1.put(carofferid, offerId);
    				saleclueJsonObj1.put(contacttime, contactTimeJsonArray);
    				saleclueJsonArray.put(saleclueJsonObj1);
    				
    			}
    			userJsonObj.put(saleclue, saleclueJsonArray);
    			userJsonArray.put(curUserIndex, userJsonObj);
    		}else{
    			JSONObject newUserJsonObj = createNewUser(userId,saleclueId,offerId,status,callTime);
    			userJsonArray.put(newUserJsonObj);
    		}
    		// commit() writes synchronously, and the whole array is serialized again on every
    		// save.
    		mPreferences.edit().putString("contactnum", userJsonArray.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * 当第一次使用某个customId时产生
     * @param userId 客户id
     * @param saleclueId 询价id
     * @param callTime 联系时间
     * @return JSONObject
     * @throws JSONException
     */
	private static JSONObject createNewUser(long userId, String saleclueId,long offerId,int status,String callTime) throws JSONException {
		// Builds the same clue shape as the new-clue branch of saveContactNum, wrapped in a new
		// user object whose contacts array has one element.
		JSONArray contactTimeJsonArray = new JSONArray();
		contactTimeJsonArray.put(callTime);
		JSONObject saleclueJsonObj = new JSONObject();
		
		saleclueJsonObj.put(saleclueid, saleclueId);
		saleclueJsonObj.put(carofferstatus, status);
		saleclueJsonObj.put(carofferid, offerId);
		saleclueJsonObj.put(contacttime, contactTimeJsonArray);
		JSONArray saleclueJsonArray = new JSONArray();
		saleclueJsonArray.put(saleclueJsonObj);
		JSONObject newUserJsonObj = new JSONObject();
		newUserJsonObj.put(userid, userId);
		newUserJsonObj.put(saleclue, saleclueJsonArray);
		return newUserJsonObj;
	}
	
}
