/*
 * Room row for the guardians table, indexed on guardName and guardToken, holding a guardian's
 * token, name, phone, status code and a child flag. It is built either from raw values or from a
 * ServerGuardModel. Both constructors leave id at 0, so Room assigns the key on insert.
 */
package com.weldavel.weldavel.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.weldavel.weldavel.model.server.ServerGuardModel;

@Entity(tableName = "guardians",
        indices = {@Index(value = "guardName"),
                   @Index(value = "guardToken")})
public class GuardianEntity extends BaseEntity {
    // Values meant for guardStatus; neither constructor checks the int it receives against them.
    public static int statusInvalid = -1;
    public static int statusInvited = 0;
    public static int statusAccepted = 1;
    public static int statusRejected = 2;
    public GuardianEntity(String guardToken,
                          String guardName,
                          String guardPhone,
                          int guardStatus,
                          boolean isChild) {
        this.guardName = guardName;
        this.guardToken = guardToken;
        this.guardPhone = guardPhone;
        this.guardStatus = guardStatus;
        this.isChild = isChild;
    }
    // Copies the server's token, name, phone and status; isChild is set to false whatever the
    // server data holds.
    public GuardianEntity(ServerGuardModel guard){
        this.guardName = guard.getGuardName();
        this.guardToken = guard.getGuardToken();
        this.guardPhone = guard.getGuardPhone();
        this.guardStatus = guard.getGuardStatus();
        this.isChild = false;
    }
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String guardToken;
    private String guardName;
    private String guardPhone;
    private int guardStatus;
    private boolean isChild;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuardToken() {
        return guardToken;
    }

    public void setGuardToken(String guardToken) {
        this.guardToken = guardToken;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getGuardPhone() {
        return guardPhone;
    }

    public void setGuardPhone(String guardPhone) {
        this.guardPhone = guardPhone;
    }

    public int getGuardStatus() {
        return guardStatus;
    }

    public void setGuardStatus(int guardStatus) {
        this.guardStatus = guardStatus;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean child) {
        isChild = child;
    }
}
