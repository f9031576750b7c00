package com.solrerex.sylarim.data;

import android.content.SharedPreferences;

import com.solrerex.sylarim.manager.IMDataManager;
import com.solrerex.sylarim.util.BooleanUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Contact implements Serializable {

	private static final long serialVersionUID = -689332077373736339L;
	public static int STATUS_DELETE = 1;
	public static int STATUS_SHOW = 0;
	public static final int INIT_INTEGER=1000000;
	private int id;
	private String jid;
	private String carJson;
	private String salesName;
	private String dealerName;
	private int unReadNum=INIT_INTEGER;
	private Msg msg;
	private long carId;
	private String carName;
	private boolean setMyShieldState;
	private boolean setFriendShieldState;
	private boolean setCompleteState;
	private String image;
	private boolean myshield;
	private boolean friendshield;
	private int status=INIT_INTEGER;
	private long dealerid;
	private long salesid;
	private long memberid;
	private boolean complete;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShortJid() {
		if (jid != null && jid.contains("@")) {
			return jid.split("@")[0];
		}
		return jid;
	}

	public String getFullJid(SharedPreferences pre) {
		if (jid != null && !jid.contains("@")) {
			return jid + "@" + IMDataManager.getDomain(pre);
		}
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getSalesName() {
		return salesName;
	}

	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public Msg getMsg() {
		return msg;
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	public String getCarJson() {
		return carJson;
	}

	public void setCarJson(String carJson) {
		this.carJson = carJson;
	}

	public long getCarId() {
		return carId;
	}

	public void setCarId(long carId) {
		this.carId = carId;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	public boolean isMyshield() {
		return myshield;
	}

	public void setMyshield(boolean myshield) {
		this.myshield = myshield;
		this.setMyShieldState=true;
	}

	public boolean isFriendshield() {
		return friendshield;
	}

	public void setFriendshield(boolean friendshield) {
		this.friendshield = friendshield;
		this.setFriendShieldState=true;
	}

	public boolean isSetMyShieldState() {
		return setMyShieldState;
	}

	public boolean isSetFriendShieldState() {
		return setFriendShieldState;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	

	public long getDealerid() {
		return dealerid;
	}

	public void setDealerid(long dealerid) {
		this.dealerid = dealerid;
	}
	

	public long getSalesid() {
		return salesid;
	}

	public void setSalesid(long salesid) {
		this.salesid = salesid;
	}
	
	public long getMemberid() {
		return memberid;
	}

	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
		this.setCompleteState=true;
	}
	
	public boolean isSetCompleteState() {
		return setCompleteState;
	}

	public static Contact toEntity(JSONObject obj) {
		Contact c = new Contact();
		c.setJid(obj.optString("nameto"));
		c.setSalesName(obj.optString("nicknameTo"));
		c.setDealerid(obj.optLong("dealerid"));
		c.setMemberid(obj.optLong("memberid"));
		c.setSalesid(obj.optLong("salesid"));
		if(obj.optInt("typeid")==10){
			c.setCarId(obj.optLong("objectid"));
		}
		c.setCarName(obj.optString("carname"));
		c.setImage(obj.optString("carimgurl"));
		c.setDealerName(obj.optString("dealername"));
		c.setMyshield(BooleanUtil.parseInteger(obj.optInt("state")));
		c.setComplete(true);
		return c;
	}

}
