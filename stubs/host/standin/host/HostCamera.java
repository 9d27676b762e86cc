/*
 * Part of the start (stand-in for the phone's camera, not part of the app): Robolectric's camera hands
 * an empty JPEG to takePicture; this one hands a small picture of a plain scene, as a real shot would.
 * robolectric.properties lists it, so the start and the tests use it.
 */
package standin.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            Bitmap scene = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            scene.eraseColor(Color.rgb(120, 160, 200));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }
}
