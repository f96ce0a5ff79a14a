/*
 * Base class for Room entities that asks the application's network component, on construction, to
 * inject the app reference.
 */
package com.weldavel.weldavel.db.entity;

import android.arch.persistence.room.Ignore;

import com.weldavel.weldavel.BasicApp;

import javax.inject.Inject;

public class BaseEntity {
    @Ignore
    @Inject
    BasicApp mApplication;
    BaseEntity(){
        BasicApp.getInstance().getNetComponent().injectBaseEntity(this);
    }

}
