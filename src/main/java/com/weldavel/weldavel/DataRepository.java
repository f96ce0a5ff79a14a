package com.weldavel.weldavel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.os.Looper;

import com.weldavel.weldavel.db.AppDatabase;
import com.weldavel.weldavel.db.entity.AccountEntity;
import com.weldavel.weldavel.db.entity.GuardianEntity;
import com.weldavel.weldavel.db.entity.HistoryAlarmEntity;
import com.weldavel.weldavel.model.alarms.ServerHistoryAlarmsModel;
import com.weldavel.weldavel.model.gcm.PushMessage;
import com.weldavel.weldavel.model.server.ServerGuardModel;
import com.weldavel.weldavel.net.register.ConfirmResponse;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Single source of the app's data: the account (SharedPreferences through AccountEntity), guards,
 * children and recent alarms (Room), and the in-memory state of alarms and push messages.
 * Database writes run one after another on a background thread; the lists come as LiveData from
 * the DAOs.
 */
public class DataRepository {

    private final AppDatabase mDatabase;
    /**
     * One thread runs every write in the order it was submitted. A replace followed by a delete
     * therefore never runs out of order.
     */
    private final Executor mDiskIO = Executors.newSingleThreadExecutor();

    private final AccountEntity mAccount;
    private final MutableLiveData<AccountEntity> mLiveDataAccount = new MutableLiveData<>();
    private final MutableLiveData<String> mChangeName = new MutableLiveData<>();
    private final MutableLiveData<PushMessage> mLatestGCM = new MutableLiveData<>();
    private final MutableLiveData<HistoryAlarmEntity> mCurrentAlarm = new MutableLiveData<>();
    private final LiveData<List<GuardianEntity>> mGuardians;
    private final LiveData<List<GuardianEntity>> mChildren;
    private final LiveData<List<HistoryAlarmEntity>> mRecentAlarms;
    /**
     * Volatile, so a value set on one thread is seen by readers on any other thread without a
     * lock.
     */
    private volatile AlarmModel mRunningAlarm;

    DataRepository(Context context) {
        mDatabase = Room.databaseBuilder(context, AppDatabase.class, AppDatabase.DATABASE_NAME).build();
        mGuardians = mDatabase.guardianDao().loadGuardians(false);
        mChildren = mDatabase.guardianDao().loadGuardians(true);
        mRecentAlarms = mDatabase.alarmsDao().loadRecentAlarms();
        mAccount = new AccountEntity();
        // The stored account is published at once, so the first observer gets it without waiting
        // for a change.
        publish(mLiveDataAccount, mAccount);
        // Starts with the empty message, so an observer's first value is never null.
        publish(mLatestGCM, PushMessage.getEmptyMessage());
    }

    /**
     * setValue on the main thread (observers see it at once), postValue from any other.
     */
    private static <T> void publish(MutableLiveData<T> liveData, T value) {
        // postValue merges values: if several are posted before the main thread runs, observers
        // see only the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    /**
     * Every account setter ends here, so the preferences and the LiveData always hold the same
     * state. The same instance is published again, not a copy.
     */
    private void saveAccount() {
        mAccount.save();
        publish(mLiveDataAccount, mAccount);
    }

    private static <T> List<T> orEmpty(List<T> list) {
        // The empty list cannot be changed; every caller copies it into an ArrayList first.
        return list == null ? Collections.<T>emptyList() : list;
    }

    // --- account ---

    public LiveData<AccountEntity> getLiveDataAccount() { return mLiveDataAccount; }

    public String getUserToken() { return mAccount.getUserToken(); }

    public String getDeviceToken() { return mAccount.getDeviceToken(); }

    public String getUserName() { return mAccount.getUserName(); }

    public String getPasscode() { return mAccount.getPasscode(); }

    public int getPremiumStatus() { return mAccount.getPremium(); }

    public void setPremiumStatus(int premium) {
        mAccount.setPremium(premium);
        saveAccount();
    }

    public void setAccountTermsReady() {
        mAccount.setStatus(AccountEntity.statusRegistration);
        saveAccount();
    }

    /**
     * The confirmed registration: tokens, name, passcode and premium into the account, the guards
     * and children into the database; the next step is the name.
     */
    public void setAccountFromConfirm(ConfirmResponse response) {
        mAccount.setUserToken(response.getUserToken());
        mAccount.setDeviceToken(response.getDeviceToken());
        mAccount.setUserName(response.getUserName());
        mAccount.setPasscode(response.getPasscode());
        mAccount.setPremium(response.getPremium());
        mAccount.setStatus(AccountEntity.statusName);
        saveAccount();
        // The account is saved before the guards are written. The guard write runs later on the
        // disk thread, so observers can see the new account while the old guards are still stored.
        setGuardsFromServer(response.getGuards(), response.getChildren());
    }

    public void setAccountName(String name) {
        mAccount.setUserName(name);
        mAccount.setStatus(AccountEntity.statusIntro);
        saveAccount();
    }

    public void setAccountIntroReady() {
        mAccount.setStatus(AccountEntity.statusPermissions);
        saveAccount();
    }

    public void setAccountPermissionsReady() {
        mAccount.setStatus(AccountEntity.statusLoggedIn);
        saveAccount();
    }

    public void setNewPasscode(String passcode) {
        mAccount.setPasscode(passcode);
        saveAccount();
    }

    public void setNewAccountName(String name) {
        mAccount.setUserName(name);
        saveAccount();
    }

    /**
     * A name the user asked for, not yet confirmed by the server; null when none is pending.
     */
    public LiveData<String> getChangeNameLiveData() { return mChangeName; }

    public void setNewChangeName(String name) { publish(mChangeName, name); }

    // --- guards and children ---

    public LiveData<List<GuardianEntity>> getAllGuardians() { return mGuardians; }

    public LiveData<List<GuardianEntity>> getAllChildren() { return mChildren; }

    /**
     * Replaces all guards and children with the server's lists.
     */
    public void setGuardsFromServer(List<ServerGuardModel> guards, List<ServerGuardModel> children) {
        // The copies are taken on the caller's thread, so changes to the caller's lists after this
        // call do not reach the background write. A null list counts as empty and clears that
        // group.
        final List<ServerGuardModel> guardsCopy = new ArrayList<>(orEmpty(guards));
        final List<ServerGuardModel> childrenCopy = new ArrayList<>(orEmpty(children));
        mDiskIO.execute(() -> mDatabase.guardianDao().setGuardsFromServer(guardsCopy, childrenCopy));
    }

    /**
     * Stores the guards that add_guards answered with, skipping those already listed; the next
     * guards download brings the complete state.
     */
    public void addGuards(List<ServerGuardModel> guards) {
        // Built from the current LiveData value on the caller's thread. While that value is null
        // (not yet loaded), nothing is skipped. Duplicates inside the given list are not checked
        // against each other.
        final Set<String> known = new HashSet<>();
        for (GuardianEntity e : orEmpty(mGuardians.getValue())) {
            known.add(e.getGuardToken());
        }
        final List<ServerGuardModel> added = new ArrayList<>(orEmpty(guards));
        mDiskIO.execute(() -> {
            for (ServerGuardModel model : added) {
                if (!known.contains(model.getGuardToken())) {
                    mDatabase.guardianDao().insert(new GuardianEntity(model));
                }
            }
        });
    }

    public void deleteGuardByToken(String token) {
        mDiskIO.execute(() -> mDatabase.guardianDao().deleteByGuardToken(token));
    }

    /**
     * Children share the guardian DAO with guards; the flag passed to loadGuardians is what
     * separates them. So the same delete serves both.
     */
    public void deleteChildByToken(String token) {
        mDiskIO.execute(() -> mDatabase.guardianDao().deleteByGuardToken(token));
    }

    public void acceptChild(String token) {
        mDiskIO.execute(() -> mDatabase.guardianDao().acceptChildByGuardToken(token));
    }

    public void rejectChild(String token) {
        mDiskIO.execute(() -> mDatabase.guardianDao().rejectChildByGuardToken(token));
    }

    // --- alarms ---

    public LiveData<List<HistoryAlarmEntity>> getAllRecentAlarms() { return mRecentAlarms; }

    /**
     * Replaces the recent alarms with the server's list; a newer state of the alarm on the map
     * becomes the current alarm.
     */
    public void setRecentAlarms(List<ServerHistoryAlarmsModel> alarms) {
        // Copied before the background task runs, so the caller may reuse its list.
        final List<ServerHistoryAlarmsModel> list = new ArrayList<>(orEmpty(alarms));
        mDiskIO.execute(() -> {
            mDatabase.alarmsDao().setAlarmsFromServer(list);
            // Read on the disk thread, so a value posted just before may not be visible yet.
            // Entries are matched only by a non-null alarm token.
            HistoryAlarmEntity current = mCurrentAlarm.getValue();
            for (ServerHistoryAlarmsModel model : list) {
                if (current != null && model.getAlarmToken() != null
                        && model.getAlarmToken().equals(current.getAlarmToken())) {
                    // postValue, because this runs on the disk thread. If several entries carry
                    // the same token, only the last one reaches observers.
                    mCurrentAlarm.postValue(new HistoryAlarmEntity(model));
                }
            }
        });
    }

    /**
     * The alarm shown on the map.
     */
    public LiveData<HistoryAlarmEntity> getCurrentAlarm() { return mCurrentAlarm; }

    /**
     * The value may be null; publish passes it through unchanged.
     */
    public void setCurrentAlarm(HistoryAlarmEntity alarm) { publish(mCurrentAlarm, alarm); }

    /**
     * The user's own running alarm; null ends it.
     */
    public void startAlarm(AlarmModel alarm) { mRunningAlarm = alarm; }

    public AlarmModel getRunningAlarm() { return mRunningAlarm; }

    // --- push messages ---

    public MutableLiveData<PushMessage> getLiveDataLatestGCM() { return mLatestGCM; }

    /**
     * A null message is also published as given.
     */
    public void setLatestGCM(PushMessage message) { publish(mLatestGCM, message); }
}
