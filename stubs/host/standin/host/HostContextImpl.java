/*
 * Part of the start (stand-in for Android's activity manager, not part of the app): Robolectric only
 * records the services that the app starts or binds; this shadow has Host create, start and bind them.
 */
package standin.host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostContextImpl extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName name = super.startService(service);
        Host.startService(service);
        return name;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent name) {
        Host.stopService(name);
        return super.stopService(name);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Host.prepareBind(intent);
        return super.bindService(intent, connection, flags);
    }
}
