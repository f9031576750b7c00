/*
 * Keeps the logged-in chat user's account and server settings in static fields backed by
 * SharedPreferences, so every caller in the process shares one copy. Each getter reads its
 * preference only when the cached field is null or empty (or, for the unread count, still at its
 * sentinel), and each setter updates the field and commits the preference synchronously. The cache
 * is filled from whichever SharedPreferences instance is passed first, so callers should pass the
 * same one every time. getUserName qualifies the stored name with the domain, and getShortUserName
 * strips it again.
 */
package com.solrerex.sylarim.manager;

import android.content.SharedPreferences;

public class IMDataManager {
	private static String domain;
	private static final String domain_SP="IM_domain";
	private static final String salePersonId_SP="IM_saleperson_id";
	private static final String userName_SP="IM_username";
	private static final String unReadNum_SP="IM_unreadnum";
	private static final String userNickName_SP="IM_nikename";
	private static final String userPwd_SP="IM_pwd";
	private static final String server_SP="IM_server";
	private static final String img_server_SP="IM_img_server";
	private static final String port_SP="IM_port";
	/**
	 * Sentinel meaning the unread count has not been loaded yet; it is also the default used when
	 * the preference is absent.
	 */
	public static final int UNREADNUMINIT=1000000;
	private static String userName;
	private static String userNickName;
	private static String userPwd;
	private static int unReadNum=UNREADNUMINIT;
	private static String salePersonId;
	private static String server;
	private static String port;
	private static String imgserver;

	
	/**
	 * Goes through getUserName, so an empty stored name gives false and any non-empty name gives
	 * true.
	 */
	public static boolean isChecked(SharedPreferences pre) {
		if(getUserName(pre)==null||getUserName(pre).equals("")) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * Resets the account fields in memory and in preferences, while domain, servers and port are
	 * kept. The unread count becomes 0 rather than the sentinel, so later getUnReadNum calls
	 * return 0 without reading preferences again.
	 */
	public static void ClearUserData(SharedPreferences pre){
		userName="";
		userNickName="";
		userPwd="";
		unReadNum=0;
		salePersonId="";
		pre.edit().putString(userName_SP, userName).commit();
		pre.edit().putString(userNickName_SP, userNickName).commit();
		pre.edit().putString(userPwd_SP, userPwd).commit();
		pre.edit().putString(salePersonId_SP, salePersonId).commit();
		pre.edit().putInt(unReadNum_SP, 0).commit();
	
	}
	
	public static String getUserName(SharedPreferences pre) {
		if(userName==null || userName.equals("")) {
			userName=pre.getString(userName_SP, "");
		}
		// The qualified form is written back into the cache, e.g. "alice" with domain "im" becomes
		// "alice@im"; an empty name stays empty.
		if(!userName.equals("")&&!userName.contains("@")) {
			userName=userName+"@"+getDomain(pre);
		}
		return userName;
	}
	public static String getShortUserName(SharedPreferences pre) {
		if(userName==null || userName.equals("")) {
			userName=pre.getString(userName_SP, "");
		}
		// Overwrites the shared cache with the part before the first "@", so a following
		// getUserName call appends the domain again; the stored preference is not changed.
		if(!userName.equals("")&&userName.contains("@")) {
			userName=userName.split("@")[0];
		}
		return userName;
	}
	
	/**
	 * Stored exactly as given; whether it carries a domain is settled later by the getters.
	 */
	public static void setUserName(String userName,SharedPreferences pre) {
		IMDataManager.userName = userName;
		pre.edit().putString(userName_SP, userName).commit();
	}

	public static String getUserPwd(SharedPreferences pre) {
		if(userPwd==null || userPwd.equals("")) {
			userPwd=pre.getString(userPwd_SP, "");
		}
		return userPwd;
	}

	public static void setUserPwd(String userPwd,SharedPreferences pre) {
		IMDataManager.userPwd = userPwd;
		pre.edit().putString(userPwd_SP, userPwd).commit();
	}

	public static String getUserNickName(SharedPreferences pre) {
		if(userNickName==null || userNickName.equals("")) {
			userNickName=pre.getString(userNickName_SP, "");
		}
		return userNickName;
	}

	public static void setUserNickName(String userNickName,SharedPreferences pre) {
		IMDataManager.userNickName = userNickName;
		pre.edit().putString(userNickName_SP, userNickName).commit();
	}


	public static String getServer(SharedPreferences pre) {
		if(server==null || server.equals("")) {
			server=pre.getString(server_SP, "");
		}
		return server;
	}


	public static void setServer(String server,SharedPreferences pre) {
		IMDataManager.server = server;
		pre.edit().putString(server_SP, server).commit();
	}


	public static String getImgServer(SharedPreferences pre) {
		if(imgserver==null || imgserver.equals("")) {
			imgserver=pre.getString(img_server_SP, "");
		}
		return imgserver;
	}


	public static void setImgServer(String imgserver,SharedPreferences pre) {
		IMDataManager.imgserver = imgserver;
		pre.edit().putString(img_server_SP, imgserver).commit();
	}

	public static String getPort(SharedPreferences pre) {
		if(port==null || port.equals("")) {
			port=pre.getString(port_SP, "");
		}
		return port;
	}
	

	public static void setPort(String port,SharedPreferences pre) {
		IMDataManager.port = port;
		pre.edit().putString(port_SP, port).commit();
	}
	
	public static String getDomain(SharedPreferences pre) {
		if(domain==null || domain.equals("")) {
			domain=pre.getString(domain_SP, "");
		}
		return domain;
	}
	

	public static void setDomain(String domain,SharedPreferences pre) {
		IMDataManager.domain = domain;
		pre.edit().putString(domain_SP, domain).commit();
	}
	
	public static String getSalePersonId(SharedPreferences pre) {
		if(salePersonId==null || salePersonId.equals("")) {
			salePersonId=pre.getString(salePersonId_SP, "");
		}
		return salePersonId;
	}
	
	public static void setsalePersonId(String salePersonId,SharedPreferences pre) {
		IMDataManager.salePersonId = salePersonId;
		pre.edit().putString(salePersonId_SP, salePersonId).commit();
	}

	public static int getUnReadNum(SharedPreferences pre) {
		// Only the sentinel triggers a load, so a cached 0 or any real count is returned as is.
		if(unReadNum==UNREADNUMINIT) {
			unReadNum=pre.getInt(unReadNum_SP, UNREADNUMINIT);
		}
		return unReadNum;
	}
	
    public static boolean hasUnReadNum(SharedPreferences pre){
    	if(unReadNum==UNREADNUMINIT) {
			unReadNum=pre.getInt(unReadNum_SP, UNREADNUMINIT);
		}
    	// True only for a loaded count that is neither the sentinel nor zero, e.g. 3 gives true,
    	// while 0 or a missing preference gives false.
    	return unReadNum!=UNREADNUMINIT&&unReadNum!=0;
    }

	public static void setunReadNum(int unReadNum,SharedPreferences pre) {
		IMDataManager.unReadNum = unReadNum;
		pre.edit().putInt(unReadNum_SP, unReadNum).commit();
	}
}
