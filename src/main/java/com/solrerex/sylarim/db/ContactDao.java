package com.solrerex.sylarim.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrerex.sylarim.data.Contact;
import com.solrerex.sylarim.data.Msg;
import com.solrerex.sylarim.util.BooleanUtil;
import com.solrerex.sylarim.util.IntegerUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {
    public static final String TABLE_NAME = "contact";
	public static String UCONTACT_TABLE_CREATE="CREATE TABLE IF NOT EXISTS contact (jid TEXT PRIMARY KEY, salesname TEXT, dealername TEXT, carjson TEXT, carid INTEGER, carname TEXT, image TEXT, lastinput TEXT, unreadnum INTEGER, mostrecentmessage TEXT, " +
            "mostrecenttime TEXT, mostrecentstatus INTEGER, myshieldstatus INTEGER, friendshieldstatus INTEGER, memberid INTEGER, dealerid INTEGER, salesid INTEGER, iscomplete INTEGER, status INTEGER); ";
	public static final String COLUMN_NAME_JID="jid";
    public static final String COLUMN_NAME_CARJSON="carjson";
    public static final String COLUMN_NAME_CARNAME="carname";
    public static final String COLUMN_NAME_CARID="carid";
    public static final String COLUMN_NAME_IMAGE="image";
    public static final String COLUMN_NAME_LASTINPUT="lastinput";
    public static final String COLUMN_NAME_UNREADNUM="unreadnum";
    public static final String COLUMN_NAME_MOSTRECENTMESSAGE="mostrecentmessage";
    public static final String COLUMN_NAME_MOSTRECENTTIME="mostrecenttime";
    public static final String COLUMN_NAME_MOSTRECENTSTATUS="mostrecentstatus";
    public static final String COLUMN_NAME_MYSHIELDSTATUS="myshieldstatus";
    public static final String COLUMN_NAME_FRIENDSHIELDSTATUS="friendshieldstatus";
    public static final String COLUMN_NAME_STATUS="status";
    public static final String COLUMN_NAME_SALESNAME="salesname";
    public static final String COLUMN_NAME_DEALERNAME="dealername";
	public static final String COLUMN_NAME_SALESID="salesid";
	public static final String COLUMN_NAME_DEALERID="dealerid";
	public static final String COLUMN_NAME_MEMBERID="memberid";
	public static final String COLUMN_NAME_ISCOMPLETE="iscomplete";

	private final IMDbOpenHelper dbHelper;

	public ContactDao(Context cxt) {
		dbHelper = IMDbOpenHelper.getInstance(cxt);
	}

    /**
     * 保存Contact，没有则insert，有则update
     */
	public synchronized void saveContact(Contact contact) {

		ContentValues cv = parseToContentValues(contact);

		cv.remove(COLUMN_NAME_JID);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
            int updateId = db.update(TABLE_NAME,cv , COLUMN_NAME_JID + " = ?", new String[]{ contact.getShortJid()});
            if (updateId == 0) {
                if(contact.getShortJid()!=null){
                    cv.put(COLUMN_NAME_JID, contact.getShortJid());
                }
                db.insert(TABLE_NAME, null, cv);
            }
        }
	}

    /**
     * Contact转换成ContentValues
     */
	public static ContentValues parseToContentValues(Contact contact) {
		ContentValues cv = new ContentValues();
		if(contact.getShortJid()!=null){
			cv.put(COLUMN_NAME_JID, contact.getShortJid());
		}
        if(contact.getSalesName()!=null){
            cv.put(COLUMN_NAME_SALESNAME, contact.getSalesName());
        }
        if(contact.getDealerName()!=null){
            cv.put(COLUMN_NAME_DEALERNAME, contact.getDealerName());
        }
        if(contact.getUnReadNum()!=Contact.INIT_INTEGER){
            cv.put(COLUMN_NAME_UNREADNUM, contact.getUnReadNum());
        }
        if(contact.getCarJson()!=null){
            cv.put(COLUMN_NAME_CARJSON, contact.getCarJson());
        }
        if(contact.getCarId()!=0){
            cv.put(COLUMN_NAME_CARID, contact.getCarId());
        }
        if(contact.getCarName()!=null){
            cv.put(COLUMN_NAME_CARNAME, contact.getCarName());
        }
        if(contact.getSalesid()!=0){
            cv.put(COLUMN_NAME_SALESID, contact.getSalesid());
        }
        if(contact.getDealerid()!=0){
            cv.put(COLUMN_NAME_DEALERID, contact.getDealerid());
        }
        if(contact.getMemberid()!=0){
            cv.put(COLUMN_NAME_MEMBERID, contact.getMemberid());
        }
        if(contact.isSetCompleteState()){
            cv.put(COLUMN_NAME_ISCOMPLETE, IntegerUtil.parseBoolean(contact.isComplete()));
        }
        if(contact.getStatus()!=Contact.INIT_INTEGER){
            cv.put(COLUMN_NAME_STATUS, contact.getStatus());
        }
        if(contact.getImage()!=null){
            cv.put(COLUMN_NAME_IMAGE, contact.getImage());
        }
        //清空草稿
        cv.put(COLUMN_NAME_LASTINPUT, "");
        
        if(contact.isSetMyShieldState()){
            cv.put(COLUMN_NAME_MYSHIELDSTATUS, IntegerUtil.parseBoolean(contact.isMyshield()));
        }
        if(contact.isSetFriendShieldState()){
            cv.put(COLUMN_NAME_FRIENDSHIELDSTATUS, IntegerUtil.parseBoolean(contact.isFriendshield()));
        }
        if(contact.getMsg()!=null){
        	if(contact.getMsg().getContent()!=null){
        		cv.put(COLUMN_NAME_MOSTRECENTMESSAGE,contact.getMsg().getContent());
        	}
        	if(contact.getMsg().getTime()!=null){
        		cv.put(COLUMN_NAME_MOSTRECENTTIME,contact.getMsg().getTime());
        	}
        	cv.put(COLUMN_NAME_MOSTRECENTSTATUS,IntegerUtil.parseBoolean(contact.getMsg().isFail()));
        }
		return cv;
	}
	
    public synchronized int updateContact(String jid,ContentValues cv) {
		cv.remove(COLUMN_NAME_JID);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			return db.update(TABLE_NAME, cv, COLUMN_NAME_JID + " = ?", new String[]{ jid});
		}
		return 0;
    }

    /**
     * 保存联系人列表
     */
	public synchronized void saveContact(List<Contact> conList) {
		for (int i = 0; i < conList.size(); i++) {
			saveContact(conList.get(i));
		}
	}

    /**
     * 获取未完成的联系人数量
     */
	public synchronized int getUnCompleteCount() {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db.isOpen()){
			Cursor cursor = db.rawQuery("select count(jid) as rowcount from " + TABLE_NAME + " where " + COLUMN_NAME_ISCOMPLETE + " <> 1", null);
			try {
				while (cursor.moveToNext()) {
					return cursor.getInt(cursor.getColumnIndex("rowcount"));
				}
			} finally {
				cursor.close();
			}
		}
		return 0;

	}
	
    /**
     * 获取未读信息总数
     */
	public synchronized int getUnReadNum() {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db.isOpen()){
			Cursor cursor = db.rawQuery("select sum("+ COLUMN_NAME_UNREADNUM + ") as unreadnum from " + TABLE_NAME + " where " + COLUMN_NAME_STATUS + " <> "+Contact.STATUS_DELETE+" or "+COLUMN_NAME_STATUS+" is null", null);
			try {
				while (cursor.moveToNext()) {
					return cursor.getInt(cursor.getColumnIndex("unreadnum"));
				}
			} finally {
				cursor.close();
			}
		}
		return 0;

	}

	public List<Contact> getContactsList() {
		return getContactsList("select * from "+TABLE_NAME+" where "+ COLUMN_NAME_STATUS + " <> "+Contact.STATUS_DELETE+" or "+COLUMN_NAME_STATUS+" is null order by "+COLUMN_NAME_MOSTRECENTTIME+" desc", null);
	}
	
	public Contact getContact(String jid){
		List<Contact> list = getContactsList("select * from "+TABLE_NAME+" where "+COLUMN_NAME_JID+" = ?", new String[]{ String.valueOf(jid)});
		if(list.size()==0){
			return null;
		}else{
			return list.get(0);
		}
	}
	
    /**
     * 获取本地聊天列表
     */
	private synchronized List<Contact> getContactsList(String sql, String[] selectionArgs) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			List<Contact> conList = new ArrayList<Contact>();

			if(db.isOpen()){
				Cursor cursor = db.rawQuery(sql, selectionArgs);
	
				while (cursor.moveToNext()) {
					String jid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_JID));
			        String nickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SALESNAME));
			        String dealerName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DEALERNAME));
			        int unReadNum = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UNREADNUM));
			        String carJson = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CARJSON));
			        long carId = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_CARID));
			        String carName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CARNAME));
			        String image = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMAGE));
			        String mostrecentmessage = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOSTRECENTMESSAGE));
			        String mostrecenttime = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOSTRECENTTIME));
			        int mostrecentstatus = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MOSTRECENTSTATUS));
			        int myshield = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_MYSHIELDSTATUS));
			        int friendshield = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_FRIENDSHIELDSTATUS));
			        long salesid = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_SALESID));
			        long dealerid = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_DEALERID));
			        long memberid = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_MEMBERID));
			        int iscomplete = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ISCOMPLETE));
			        
			        Contact contact = new Contact();
			        contact.setJid(jid);
			        contact.setSalesName(nickname);
			        contact.setDealerName(dealerName);
			        contact.setCarJson(carJson);
			        contact.setUnReadNum(unReadNum);
			        contact.setCarId(carId);
			        contact.setCarName(carName);
			        contact.setImage(image);
			        contact.setMyshield(BooleanUtil.parseInteger(myshield));
			        contact.setFriendshield(BooleanUtil.parseInteger(friendshield));
			        contact.setSalesid(salesid);
			        contact.setDealerid(dealerid);
			        contact.setMemberid(memberid);
			        contact.setComplete(BooleanUtil.parseInteger(iscomplete));
			        Msg msg=new Msg();
			        msg.setContent(mostrecentmessage);
			        msg.setTime(mostrecenttime);
			        msg.setFail(BooleanUtil.parseInteger(mostrecentstatus));
			        contact.setMsg(msg);
			        conList.add(contact);
				}
				cursor.close();
			}
			return conList;
	}
	
	public synchronized void deleteContact(String jid){
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_NAME_STATUS, Contact.STATUS_DELETE);
		updateContact(jid,cv);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			try {
				db.delete(MessageDao.getTableName(jid), null, null);
			} catch (Exception e) {
			}
		}
	}
	
	
}
