// Stands in for the phone's service binding (Context.bindService / unbindService): the app's own
// bound services are created and asked for their binder when a client binds, as Android does.
package com.weldavel.weldavel.device;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class DeviceContext extends ShadowContextImpl {

    @Override
    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (Device.current != null) {
            Device.current.binding(intent, connection);
        }
        return super.bindService(intent, connection, flags);
    }

    @Override
    @Implementation
    protected void unbindService(ServiceConnection connection) {
        super.unbindService(connection);
        if (Device.current != null) {
            Device.current.unbound(connection);
        }
    }
}
