package stubs.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Stands in for the phone's camera device (android.hardware.Camera) under Robolectric: a rear
 * camera (id 0) and a front camera (id 1), with Robolectric's picture sizes and flash modes plus
 * white balance and zoom, and a shot that delivers a real JPEG of a generated frame (a gradient
 * at the set picture size) to the picture callback. robolectric.properties registers it for
 * every test.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera
{
    private static Camera current;

    @RealObject
    private Camera camera;

    private Camera.Parameters parameters;

    @Implementation
    protected static Camera open(int id)
    {
        current = ShadowCamera.open(id);
        return current;
    }

    /** The camera the app opened last. */
    public static Camera current()
    {
        return current;
    }

    @Implementation
    protected static int getNumberOfCameras()
    {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int id, Camera.CameraInfo info)
    {
        info.facing = id == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters()
    {
        if (parameters == null)
        {
            parameters = super.getParameters();
            parameters.set("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight");
            parameters.set("whitebalance", "auto");
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "30");
            parameters.set("zoom", "0");
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters params)
    {
        parameters = params;
        super.setParameters(params);
    }

    /** As on a phone, the shot arrives later on the camera's looper, not within takePicture. */
    @Implementation
    @Override
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            final Camera.PictureCallback jpeg)
    {
        final Camera.Size size = getParameters().getPictureSize();
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                if (shutter != null)
                {
                    shutter.onShutter();
                }
                if (jpeg != null)
                {
                    jpeg.onPictureTaken(frame(size.width, size.height), camera);
                }
            }
        });
    }

    static byte[] frame(int width, int height)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.BLUE, width, height, Color.ORANGE));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(image, "jpg", out);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
