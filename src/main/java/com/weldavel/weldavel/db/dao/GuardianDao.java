/*
 * Declares the guardian table's queries for Room: an observable list filtered by the isChild flag,
 * insert, delete and update of single rows by id, and token-based status changes and deletes.
 * setGuardsFromServer is the one concrete method; it rebuilds the whole table from two server
 * lists using the abstract deleteAll and insert.
 */
package com.weldavel.weldavel.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.arch.persistence.room.Update;

import com.weldavel.weldavel.db.entity.GuardianEntity;
import com.weldavel.weldavel.model.server.ServerGuardModel;

import java.util.List;

@Dao
public abstract class GuardianDao {

	/**
	 * children binds as 1 or 0; DESC lists guardStatus 2 before 1 before 0, so rows set by
	 * rejectChildByGuardToken come above those set by acceptChildByGuardToken.
	 */
	@Query("SELECT * FROM guardians WHERE isChild = :children ORDER BY guardStatus DESC")
	public abstract LiveData<List<GuardianEntity>> loadGuardians(boolean children);

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public abstract long insert(GuardianEntity guardian);

	@Delete
	public abstract void delete(GuardianEntity guardian);

	@Update(onConflict = OnConflictStrategy.REPLACE)
	public abstract void update(GuardianEntity guardian);

	/**
	 * Deleting first means two empty lists leave the table empty; the transaction lets a failed
	 * insert roll back to the old rows and gives observers a single change.
	 */
	@Transaction
	public void setGuardsFromServer(List<ServerGuardModel> guards, List<ServerGuardModel> children) {
		deleteAll();
		// first insert all guardians with "isChild = false"
		for (ServerGuardModel model : guards) {
			GuardianEntity entity = new GuardianEntity(model);
			entity.setChild(false);
			insert(entity);
		}
		// then insert all children with "isChild = true"
		for (ServerGuardModel model : children) {
			GuardianEntity entity = new GuardianEntity(model);
			entity.setChild(true);
			insert(entity);
		}

	}

	@Query("DELETE FROM guardians")
	public abstract void deleteAll();

	@Query("DELETE FROM guardians WHERE guardToken = :guardToken")
	public abstract void deleteByGuardToken(String guardToken);

	@Query("UPDATE guardians SET guardStatus = 1 WHERE guardToken = :guardToken")
	public abstract void acceptChildByGuardToken(String guardToken);

	@Query("UPDATE guardians SET guardStatus = 2 WHERE guardToken = :guardToken")
	public abstract void rejectChildByGuardToken(String guardToken);

}
