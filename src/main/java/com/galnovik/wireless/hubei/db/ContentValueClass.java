/*
 * Builds a ContentValues row for the data_collection table from a DataCollection, keyed by the
 * column names in DBConst.
 */
package com.galnovik.wireless.hubei.db;

import android.content.ContentValues;

import com.galnovik.wireless.hubei.entity.DataCollection;

public class ContentValueClass {

	/**
	 * dataCollection return ContentValues
	 * 
	 * @param dataCollection
	 * @return
	 */

	public static ContentValues setDataCollection(DataCollection dataCollection) {
		ContentValues cv = new ContentValues();
		cv.put(DBConst.COLUMN_OPERATORTYPE, dataCollection.getType());
		cv.put(DBConst.COLUMN_CREATETIME, dataCollection.getTime());
		cv.put(DBConst.COLUMN_ARG_1, dataCollection.getArg1());
		// arg_2 and arg_3 are never put here, so the returned values carry exactly four keys:
		// operatorType, createTime, arg_1 and arg_4.
		cv.put(DBConst.COLUMN_ARG_4, dataCollection.getArg4());
		return cv;
	}
}
