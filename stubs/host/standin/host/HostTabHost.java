/*
 * Part of the start (not part of the app): Robolectric's TabHost stand-in keeps the tab specs but
 * never shows or hides their content; with this empty shadow TabHost runs its own code, as on a phone.
 * robolectric.properties lists it, so the start and the tests use it.
 */
package standin.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class HostTabSpec {
    }
}
