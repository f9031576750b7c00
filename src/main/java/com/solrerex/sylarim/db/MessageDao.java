package com.solrerex.sylarim.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solrerex.sylarim.data.Msg;
import com.solrerex.sylarim.util.BooleanUtil;
import com.solrerex.sylarim.util.IntegerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDao {
	public String message_table_sql = "CREATE TABLE IF NOT EXISTS TABLE_NAME (msgid INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, type INTEGER, status INTEGER, " +
            "read INTEGER, isin INTEGER, imgstatus INTEGER, voicestatus INTEGER, createtime TEXT); ";
	public static final String COLUMN_NAME_ID="msgid";
    public static final String COLUMN_NAME_MESSAGE="message";
    public static final String COLUMN_NAME_TYPE="type";
    public static final String COLUMN_NAME_STATUS="status";
    public static final String COLUMN_NAME_IMGSTATUS="imgstatus";
    public static final String COLUMN_NAME_VOICESTATUS="voicestatus";
    public static final String COLUMN_NAME_CREATETIME="createtime";
    public static final String COLUMN_NAME_ISREAD="read";
    public static final String COLUMN_NAME_ISIN="isin";
	
	private final IMDbOpenHelper dbHelper;
    private final Context mContext;
    
    public String tableName;
	public String tableJid;

    public MessageDao(Context context) {
        this.mContext = context;
        dbHelper = IMDbOpenHelper.getInstance(context);
    }

    /**
     * 创建聊天表
     */
    public synchronized void createTable(String jid){
    	this.tableName = getTableName(jid);
		this.tableJid=jid;
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(message_table_sql.replace("TABLE_NAME", tableName));
    }
    
    /**
     * 获取表名
     */
    public static String getTableName(String jid) {
		return "\"chat_" + jid.replace("-", "").replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * 存储消息
	 */
	public synchronized Integer saveMessage(Msg msg){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int lastInsertRowId = -1;
		if(db.isOpen()){
			ContentValues cv = new ContentValues();
			
			cv.put(COLUMN_NAME_MESSAGE, Msg.toJson(msg).toString());
			cv.put(COLUMN_NAME_TYPE, msg.getType());
			cv.put(COLUMN_NAME_STATUS, IntegerUtil.parseBoolean(msg.isFail()));
			cv.put(COLUMN_NAME_ISREAD, IntegerUtil.parseBoolean(msg.isRead()));
			cv.put(COLUMN_NAME_ISIN, IntegerUtil.parseBoolean(msg.isIn()));
			cv.put(COLUMN_NAME_IMGSTATUS, IntegerUtil.parseBoolean(msg.isImageFail()));
			cv.put(COLUMN_NAME_VOICESTATUS, IntegerUtil.parseBoolean(msg.isVoiceFail()));
			cv.put(COLUMN_NAME_CREATETIME, msg.getTime());
			db.insert(tableName, null, cv);
			
			// 取出最新的自增ID
			Cursor cursor = db.rawQuery((new StringBuilder())
					.append("select last_insert_rowid() from ")
					.append(tableName).toString(), null);
			if (cursor.moveToFirst()) {
				lastInsertRowId = cursor.getInt(0);
			}		
			cursor.close();
		}
		
		return lastInsertRowId;
    }
	
	public void updateMessage(int msgId,ContentValues cv){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			db.update(tableName, cv, COLUMN_NAME_ID+" = ?", new String[]{String.valueOf(msgId)});
		}
	}
	
	public List<Msg> getMessagesList(long beforetime){
		return getMessagesList("select * from "+tableName+" where "+COLUMN_NAME_CREATETIME+" < "+beforetime+" order by "+COLUMN_NAME_CREATETIME+" desc limit 0,20");
	}

	public List<Msg> getUnReadMessagesList(){
        List<Msg> msgArray = getMessagesList("select * from "+tableName+" order by "+COLUMN_NAME_CREATETIME+" desc limit 0,20");
        if(msgArray.size()>0){
        	SQLiteDatabase db = dbHelper.getWritableDatabase();
    		if(db.isOpen()){
    			ContentValues cv = new ContentValues();
    	        cv.put(ContactDao.COLUMN_NAME_UNREADNUM, 0);
    			db.update(ContactDao.TABLE_NAME, cv, ContactDao.COLUMN_NAME_JID + " = ?", new String[] { tableJid });

                cv = new ContentValues();
                cv.put(COLUMN_NAME_ISREAD, 1);
        		db.update(tableName, cv, COLUMN_NAME_ISREAD+" <> ?", new String[]{"1"});
    		}
        }
        return msgArray;
	}
	
    public List<Msg> getMessagesList(String sql) {
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<Msg> msgArray = new ArrayList<Msg>();
		if(db.isOpen()){
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int msgId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
				String message = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MESSAGE));
				String createtime =  cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CREATETIME));
				int status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS));
				int imagestatus = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IMGSTATUS));
				int voicestatus = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_VOICESTATUS));
				int in = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ISIN));
				int isread = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ISREAD));
				try {
					Msg msg = Msg.toEntity(new JSONObject(message));
					msg.setId(msgId);
					msg.setFail(BooleanUtil.parseInteger(status));
					msg.setImageFail(BooleanUtil.parseInteger(imagestatus));
					msg.setVoiceFail(BooleanUtil.parseInteger(voicestatus));
					msg.setTime(createtime);
					msg.setIn(BooleanUtil.parseInteger(in));
					msg.setRead(BooleanUtil.parseInteger(isread));
					msgArray.add(0, msg);
				} catch (JSONException e) {
					Log.e("JSON", "JSON异常："+e.getMessage());
				}
			}
			cursor.close();
		}
		return msgArray;
    }
    
    public void deleteMessage(){
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			db.delete(tableName, null, null);
		}
    }
}
