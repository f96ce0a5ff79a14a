/*
 * Declares Room access to the alarms table: an observable read of every row, an insert that
 * replaces on conflict, and a method that swaps the table's contents for a server list.
 */
package com.weldavel.weldavel.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;

import com.weldavel.weldavel.db.entity.HistoryAlarmEntity;
import com.weldavel.weldavel.model.alarms.ServerHistoryAlarmsModel;

import java.util.List;

@Dao
public abstract class HistoryAlarmDao {

	@Query("select * from alarms")
	public abstract LiveData<List<HistoryAlarmEntity>> loadRecentAlarms();

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public abstract long insert(HistoryAlarmEntity historyAlarm);

	/**
	 * deleteAll runs first, so an empty list clears the history; Room runs the method as one
	 * transaction, so a failing insert keeps the previous rows.
	 */
	@Transaction
	public void setAlarmsFromServer(List<ServerHistoryAlarmsModel> historyAlarms) {
		deleteAll();
		for (ServerHistoryAlarmsModel model : historyAlarms) {
			insert(new HistoryAlarmEntity(model));
		}
	}


	@Query("DELETE FROM alarms")
	public abstract void deleteAll();
}
