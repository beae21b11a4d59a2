package com.renbezo.easyentry.appmodules.login;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renbezo.easyentry.AppTestBase;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.fragments.CaptureFragmentDelegate;
import com.renbezo.easyentry.appmodules.start.activities.ChooseEventsActivity;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.scanlib.CameraManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the start screen, with e-mail and password or with an access code typed or scanned. */
public class LoginTest extends AppTestBase {

    /** The session the app keeps (SessionManager reads it from the database when it holds none). */
    private static CurrentSession storedSession() {
        return SessionManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentSession();
    }

    private void typeCredentials(String password) throws Exception {
        driver.launch();
        driver.click("Log in with e-mail and password");
        driver.type("email", "organizer@events.example");
        driver.type("password", password);
    }

    @Test
    public void classicLoginStoresTheSessionAndOpensTheEventChoice() throws Exception {
        typeCredentials("easy-entry-1");
        assertEquals(ChooseEventsActivity.class, driver.click("Log in").getClass());
        assertTrue(driver.screen(), driver.screen().contains("Spring Conference"));

        CurrentSession session = storedSession();
        assertEquals("organizer@events.example", session.user);
        assertEquals("1001", session.userId);
        assertNotNull(session.apiKeyKey);
        assertNotNull(session.passwordHash);
    }

    @Test
    public void aWrongPasswordStaysOnLoginAndMarksThePasswordField() throws Exception {
        typeCredentials("wrong");
        assertEquals(LoginActivity.class, driver.click("Log in").getClass());
        assertEquals("Wrong password.", String.valueOf(((EditText) driver.find("password")).getError()));
        assertNull(storedSession());
    }

    @Test
    public void aTypedAccessCodeLogsInAndOpensTheEventChoice() throws Exception {
        driver.launch();
        driver.click("Log in with QR code");
        driver.click("Enter code manually");
        driver.type("input_qr_code", "EE-SCAN-4711");
        assertEquals(ChooseEventsActivity.class, driver.done("input_qr_code").getClass());

        CurrentSession session = storedSession();
        assertEquals("organizer@events.example", session.user);
        assertEquals("1001", session.userId);
    }

    @Test
    public void anUnknownAccessCodeStaysOnLoginWithAToast() throws Exception {
        driver.launch();
        driver.click("Log in with QR code");
        driver.click("Enter code manually");
        driver.type("input_qr_code", "EE-SCAN-0000");
        assertEquals(LoginActivity.class, driver.done("input_qr_code").getClass());
        assertEquals("This code is not valid. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedAccessCodeLogsInAndOpensTheEventChoice() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        driver.launch();
        driver.click("Log in with QR code");
        // The system hands the preview its surface, then the camera delivers a frame.
        TextureView preview = (TextureView) driver.find("preview_view");
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
        driver.settle();
        CameraManager camera = ((CaptureFragmentDelegate) driver.current().getFragmentManager().findFragmentById(R.id.container)).getCameraManager();
        Camera device = ReflectionHelpers.getField(camera, "camera");
        shadowOf(device).invokePreviewCallback(nv21Frame("EE-SCAN-4711", camera.getPreviewWidth(), camera.getPreviewHeight()));
        assertEquals(ChooseEventsActivity.class, driver.settle().getClass());
        assertEquals("organizer@events.example", storedSession().user);
    }

    /** A camera preview frame (NV21: a luminance plane, then the chroma) showing the QR code of text. */
    private static byte[] nv21Frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        return frame;
    }
}
