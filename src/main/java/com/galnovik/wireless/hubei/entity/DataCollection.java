/*
 * Operational event record (type, time and four string arguments) plus a static reader that pulls
 * the newest row of a given type from the data collection table. The reader fills arg1 and arg4
 * from the table and arg2 from DeviceInfo.getDeviceMac() at read time; arg3 is never set by this
 * class.
 */
package com.galnovik.wireless.hubei.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.util.DeviceInfo;

public class DataCollection {
	private int type;
	private String time;
	private String arg1;
	private String arg2;
	private String arg3;
	private String arg4;

	public DataCollection(){
	}
	
	/**
	 * 用于指定运营数据类型
	 * @param db 数据库
	 * @param type 运营类型：1启动；2关闭
	 * @return 该类型最新的一条记录，没有则为null
	 */
	public static DataCollection getDataCollectionByType(SQLiteDatabase db,int type){
		DataCollection data = null;
		// Only types 1 and 2 run a query; any other type returns null without touching the
		// database.
		switch (type) {
			case 1:{
				Cursor cursor = db.query(
						DBConst.TABLE_DATA_COLLECTION, 
						new String[]{DBConst.COLUMN_CREATETIME,DBConst.COLUMN_ARG_1,DBConst.COLUMN_ARG_4}, 
						DBConst.COLUMN_OPERATORTYPE+"=1", 
						null, 
						null, 
						null, 
						DBConst.COLUMN_CREATETIME+" desc limit 1"
				);
				if(cursor!=null){
					if(cursor.moveToFirst()){
						data = new DataCollection();
						data.setType(type);
						// Column indexes follow the projection order: 0 create time, 1 arg1, 2
						// arg4.
						data.setTime(cursor.getString(0));
						data.setArg1(cursor.getString(1));
						data.setArg2(DeviceInfo.getDeviceMac());
						data.setArg4(cursor.getString(2));
					}
					// Closed whether or not a row was found, so an empty result just leaves data
					// null.
					cursor.close();
				}
				break;
			}
			case 2:{
				Cursor cursor = db.query(
						DBConst.TABLE_DATA_COLLECTION, 
						new String[]{DBConst.COLUMN_CREATETIME,DBConst.COLUMN_ARG_1,DBConst.COLUMN_ARG_4}, 
						DBConst.COLUMN_OPERATORTYPE+"=2", 
						null, 
						null, 
						null, 
						DBConst.COLUMN_CREATETIME+" desc limit 1"
				);
				if(cursor!=null){
					if(cursor.moveToFirst()){
						data = new DataCollection();
						data.setType(type);
						data.setTime(cursor.getString(0));
						data.setArg1(cursor.getString(1));
						data.setArg2(DeviceInfo.getDeviceMac());
						data.setArg4(cursor.getString(2));
					}
					cursor.close();
				}
				break;
			}
		}
		return data;
	}
	
	
	/**
	 * @param operatorType 运营数据类型
	 * @param createTime 创建时间
	 * @param arg1 数据
	 * @param arg4 版本号
	 */
	public DataCollection(int operatorType,String createTime,String arg1,String arg4) {
		setType(operatorType);
		setTime(createTime);
		// arg2 and arg3 are not touched here and stay null until set.
		this.arg1 = arg1;
		this.arg4 = arg4;
	}

	public String getArg1() {
		return arg1;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public String getArg2() {
		return arg2;
	}

	public void setArg2(String arg2) {
		this.arg2 = arg2;
	}

	public String getArg3() {
		return arg3;
	}

	public void setArg3(String arg3) {
		this.arg3 = arg3;
	}

	public String getArg4() {
		return arg4;
	}

	public void setArg4(String arg4) {
		this.arg4 = arg4;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
