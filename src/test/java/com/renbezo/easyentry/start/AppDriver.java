/*
 * Drives the app under Robolectric as Android and a user would. The constructor wires up bound
 * services, and launch starts the launcher activity. Each action (click, type, done, menu, back,
 * scan) ends in settle, which returns the top activity once nothing has changed for a while.
 * Started activities live in stack: start pushes onto it, and dropFinished removes finished ones
 * and hands results down. find searches the showing dialog, then the top activity, matching a
 * label against text, hint or resource entry name. screen prints and clears the log, so each call
 * reports only what happened since the last one.
 */
package com.renbezo.easyentry.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.Looper;
import android.view.Menu;
import android.view.TextureView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renbezo.easyentry.appmodules.main.fragments.CaptureFragmentDelegate;
import com.renbezo.scanlib.CameraManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: starts the launcher activity, then every
 * activity and service the app starts or binds, lets the main thread and the app's background
 * work run, and reads or taps what the screen shows.
 */
public class AppDriver {
    /**
     * The application Robolectric built for the test; package-manager lookups, the queues of
     * started intents and shadowApplication all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of started activities in start order; the last one is the screen on top, and
     * each is created, started and resumed when pushed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Lines about screens, services, permissions and unhandled intents; screen() prints them once
     * and then clears them.
     */
    private final List<String> log = new ArrayList<>();
    private Dialog shownDialog;
    /**
     * How many toasts screen() has already accounted for, so that each toast is reported at most
     * once.
     */
    private int toastsSeen;

    /** Binds every service the manifest declares, as the system would on bindService, on a device with a back camera. */
    public AppDriver() throws Exception {
        // Registers camera id 0 so that Camera.open finds a device; a default CameraInfo has
        // facing 0, which is CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // services is null when the manifest declares none, hence the check below.
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        if (services != null) {
            for (ServiceInfo info : services) {
                // Each declared service is really created, and its binder is registered for its
                // component so that a later bindService connects to this instance; when onBind
                // returns null, nothing is registered.
                Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
                Intent intent = new Intent(app, type);
                Service service = Robolectric.buildService(type, intent).create().get();
                IBinder binder = service.onBind(intent);
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
                }
            }
        }
    }

    /** Starts the activity that answers MAIN/LAUNCHER in the manifest. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first activity that answers MAIN/LAUNCHER in the app's package; if there is
        // none, get(0) throws IndexOutOfBoundsException.
        Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
        start(new Intent(app, launcher).setAction(Intent.ACTION_MAIN));
        return settle();
    }

    /** Runs the main thread, background work and started screens until nothing changes for a while. */
    public Activity settle() throws Exception {
        // Settling ends after 1.5 s without change, or 30 s after entry, whichever comes first.
        // For example, if the last change happens 2 s in, the loop returns at about 3.5 s.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30_000;
        while (System.currentTimeMillis() - quietSince < 1_500 && System.currentTimeMillis() < deadline) {
            // Checked before idle() so that work already queued counts as activity, even though
            // idle() then runs it.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Activities started during this pass are pushed in order; starting one may queue
            // more, and this loop drains those too.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                busy = true;
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                runService(next);
                busy = true;
            }
            // dropFinished and Downloads.perform each report whether they changed anything; either
            // one restarts the quiet window.
            busy |= dropFinished();
            busy |= Downloads.perform(app);
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                // The main thread's clock moves on with the wall clock, so delayed posts run too.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        // The top activity after settling, or null if every screen has finished.
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) throws Exception {
        // An implicit intent is resolved through the package manager and then made explicit, so
        // that its class can be loaded by name.
        if (intent.getComponent() == null) {
            ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
            // A permission request is answered at once, without pushing a screen; it is tested
            // before the null check so that it is handled however it resolves.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                grantRequestedPermissions();
                return;
            }
            if (found == null) {
                log.add("not handled here: " + intent);
                return;
            }
            intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The old top is paused before the new one is set up, matching the order in which Android
        // pauses and resumes.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        // With CLEAR_TASK, every activity below is only marked finishing. dropFinished removes
        // them in the same settle pass, and because none of them is on top, none of them hands
        // down a result.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> old : stack) {
                old.get().finish();
            }
        }
        // setup() takes the new activity through create, start, resume and becoming visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        log.add("screen: " + type.getSimpleName());
    }

    /** Answers the system's permission prompt as a person who allows it would. */
    private void grantRequestedPermissions() {
        // Grants every permission in the top activity's last request. For a request of two
        // permissions, onRequestPermissionsResult receives {GRANTED, GRANTED} with the original
        // request code.
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        log.add("allowed: " + String.join(", ", request.requestedPermissions));
    }

    private void runService(Intent intent) throws Exception {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // Each started intent gets a fresh service instance: onCreate, then onStartCommand with
        // flags 0 and startId 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        log.add("service: " + type.getSimpleName());
    }

    /** Destroys finished activities, hands a result to the one below when it asked for one, and resumes it. */
    private boolean dropFinished() {
        boolean changed = false;
        // Walks from the top down, so removing an entry never shifts an index still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                // Only a finished activity that was on top hands its result code and result intent
                // down and resumes the activity below; finished activities lower in the stack are
                // just destroyed.
                boolean top = i == stack.size() - 1;
                controller.pause().stop().destroy();
                stack.remove(i);
                if (top && !stack.isEmpty()) {
                    Activity finished = controller.get();
                    try {
                        // If the activity below never started the finished one for a result,
                        // nothing matches. A NullPointerException whose message starts with "No
                        // intent matches" is taken to mean exactly that and is ignored; any other
                        // one propagates.
                        shadowOf(current()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    } catch (NullPointerException e) {
                        if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) throw e;
                    }
                    stack.get(stack.size() - 1).resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    public Activity back() throws Exception {
        // Android's default onBackPressed finishes the activity, and the settle pass that follows
        // removes it through dropFinished.
        current().onBackPressed();
        return settle();
    }

    /** Taps the visible view whose text, hint or id name is the given one. */
    public Activity click(String label) throws Exception {
        View view = find(label);
        if (view == null) throw new IllegalArgumentException("nothing visible called " + label);
        // The order of the checks matters. A direct list child without its own listener becomes an
        // item click, and a Checkable without a listener is toggled. Any other view inside a list
        // row, even one with its own listener, becomes an item click on its row. Only views
        // outside lists get performClick.
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (view instanceof Checkable && !view.hasOnClickListeners()) {
            ((Checkable) view).toggle();
        } else if (rowOf(view) != null) {
            View row = rowOf(view);
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return settle();
    }

    /** The list row holding the view, when it is a row of a list (which taps its rows itself). */
    private static View rowOf(View view) {
        // Climbs from the view itself while the parent is a View, returning the first one whose
        // parent is an AdapterView; it returns null once it reaches the window root, whose parent
        // is not a View.
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) return v;
        }
        return null;
    }

    public Activity type(String label, String text) throws Exception {
        View view = find(label);
        // The whole text is replaced in one setText call, so text watchers see a single change.
        if (!(view instanceof EditText)) throw new IllegalArgumentException("no field called " + label);
        ((EditText) view).setText(text);
        return settle();
    }

    /** Presses the keyboard's action key (Done, Go, ...) in the given field. */
    public Activity done(String label) throws Exception {
        View view = find(label);
        if (!(view instanceof EditText)) throw new IllegalArgumentException("no field called " + label);
        ((EditText) view).onEditorAction(((EditText) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return settle();
    }

    /** Chooses the options-menu item with the given title or id name. */
    public Activity menu(String label) throws Exception {
        // getOptionsMenu is null until the activity has created a menu; in that case the loop
        // never runs and the method throws.
        Menu menu = shadowOf(current()).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (label.equals(String.valueOf(item.getTitle())) || label.equals(idName(item.getItemId()))) {
                // As the system does: the activity first, then its fragments.
                current().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return settle();
            }
        }
        throw new IllegalArgumentException("no menu item called " + label);
    }

    /** The user holds a QR code of text before the showing scan screen: the system hands its preview a surface (once), then the camera delivers a frame of the code. */
    public Activity scan(String text) throws Exception {
        // Looks up the preview by its resource entry name, preview_view.
        View view = find("preview_view");
        if (!(view instanceof TextureView)) throw new IllegalArgumentException("no camera preview is showing");
        TextureView preview = (TextureView) view;
        // The surface is handed over only on the first scan, as a 640x480 texture, followed by a
        // settle so the app can open the camera; later scans reuse it.
        if (preview.getSurfaceTexture() == null) {
            SurfaceTexture surface = new SurfaceTexture(0);
            preview.setSurfaceTexture(surface);
            preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
            settle();
        }
        for (Fragment fragment : current().getFragmentManager().getFragments()) {
            if (!(fragment instanceof CaptureFragmentDelegate)) continue;
            CameraManager camera = ((CaptureFragmentDelegate) fragment).getCameraManager();
            // Reads the CameraManager's private field named camera, which is the device that the
            // frame is delivered to.
            Camera device = ReflectionHelpers.getField(camera, "camera");
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, camera.getPreviewWidth(), camera.getPreviewHeight());
            // NV21: a luminance plane, then the chroma
            byte[] frame = new byte[code.getWidth() * code.getHeight() * 3 / 2];
            for (int y = 0; y < code.getHeight(); y++) {
                // Dark modules give luminance 0 and light ones 255, so the decoder sees a
                // black-on-white code.
                for (int x = 0; x < code.getWidth(); x++) frame[y * code.getWidth() + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
            // Delivers the frame to the preview callback the app registered on that camera.
            shadowOf(device).invokePreviewCallback(frame);
        }
        return settle();
    }

    public View find(String label) {
        // The dialog root comes first, so a match in a showing dialog wins over the activity
        // beneath it.
        for (View root : roots()) {
            View found = find(root, label);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View view, String label) {
        // The search is depth-first in tree order. INVISIBLE and GONE views hide their whole
        // subtree, and the id name is checked before the text.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (label.equals(idName(view.getId()))) return view;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (label.contentEquals(text.getText()) || (text.getHint() != null && label.contentEquals(text.getHint()))) {
                // A text or hint match returns the view itself if it is clickable, an EditText or
                // a root. Otherwise it returns the nearest clickable ancestor or list row; for
                // example, a "Save" label inside a clickable layout yields the layout.
                return view.isClickable() || view instanceof EditText || !(view.getParent() instanceof View) ? view : clickableParent(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The nearest clickable view holding this one, or the list row holding it. */
    private View clickableParent(View view) {
        // Starts with the view itself and climbs through View parents; it falls back to the view
        // when no ancestor is clickable or a list row.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.getParent() instanceof AdapterView) return v;
        }
        return view;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Only the latest dialog is considered, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** What a person sees: new log lines, new toasts, a showing dialog and the current screen's texts. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (String line : log) out.append(line).append('\n');
        log.clear();
        // Only the latest toast's text is printed. For example, with toastsSeen at 2 and four
        // toasts shown, only the fourth appears.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            toastsSeen = ShadowToast.shownToastCount();
        }
        Activity activity = current();
        if (activity == null) return out.append("(no screen)\n").toString();
        out.append("== ").append(activity.getClass().getSimpleName()).append(" ==\n");
        if (activity.getTitle() != null) out.append("title: ").append(activity.getTitle()).append('\n');
        for (View root : roots()) {
            // Any root other than the activity's decor view is the dialog.
            if (root != activity.getWindow().getDecorView()) out.append("-- dialog --\n");
            texts(root, out);
        }
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) out.append("menu: ").append(menu.getItem(i).getTitle()).append('\n');
        }
        return out.toString();
    }

    private void texts(View view, StringBuilder out) {
        // Hidden views and their subtrees are left out, as in find.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String name = idName(view.getId());
            // A field is shown with its id name, hint, text and any error. Other views are shown
            // only when their text is non-empty; a CheckBox is Checkable as well as clickable, so
            // it shows as [x] or [ ], not [button].
            if (view instanceof EditText) {
                out.append("field ").append(name).append(" (").append(text.getHint()).append("): ").append(text.getText());
                if (text.getError() != null) out.append("  (error: ").append(text.getError()).append(')');
                out.append('\n');
            } else if (text.getText().length() > 0) {
                if (view instanceof Checkable) out.append(((Checkable) view).isChecked() ? "[x] " : "[ ] ");
                else if (view.isClickable()) out.append("[button] ");
                out.append(text.getText()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    private String idName(int id) {
        // Returns "" for views without an id, and for ids the resources do not name, where
        // getResourceEntryName throws.
        if (id == View.NO_ID) return "";
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public ShadowApplication shadowApplication() {
        // Lets tests inspect what the app did through the shadow, such as broadcasts or started
        // intents.
        return shadowOf(app);
    }
}
