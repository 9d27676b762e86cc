/*
 * The start (stand-in for the phone that runs the app; not part of the app): Robolectric is the host,
 * and this entry runs the manifest's launcher with the backend and thermometer stand-ins, then plays an
 * optional script of steps (README, "Start the app"). Run it by name: mvn test -Dtest=Start -Dscript=FILE.
 */
package standin.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = HostContextImpl.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "");
        if (!new Host().run(script.isEmpty() ? null : script)) {
            throw new AssertionError("the app crashed");
        }
    }
}
