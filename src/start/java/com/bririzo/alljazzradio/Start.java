/*
 * Drives the app headless the way the system would. launch() builds the launcher activity and
 * calls step(). step() drains the main looper, then destroys, creates or starts the service
 * according to the requests the app has queued. stepUntil() repeats step() until a condition holds
 * or time runs out. stopProcess() tears down every controller and the static state, so the next
 * launch() behaves like a cold start. The tests reuse these helpers, so the static fields are
 * shared across each JVM run.
 */
package com.bririzo.alljazzradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stations.StationServer;

/**
 * Starts the app in Robolectric as Android starts it: the manifest's launcher activity, and the
 * service that it starts created, started and destroyed as the system would, against the stand-in
 * station server through the JVM's proxy settings. It prints the status line whenever it changes
 * and saves a screenshot. Run it with
 * {@code mvn -q test -Dtest=Start [-Dstation=jazz:1] [-Dseconds=20] [-Dtitles=FILE] [-Dscreenshot=FILE]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Every activity launched since the last stopProcess(), so that all of them can be torn down,
     * including one launched again while another is still open.
     */
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * At most one service controller, as the system keeps one instance of a service; null means no
     * service is running.
     */
    private static ServiceController<MyService> service;
    /**
     * Grows with every start command and is not reset by stopProcess(), so start ids keep rising
     * across tests in one run.
     */
    private static int startId;

    @Test
    public void run() throws Exception {
        try (StationServer server = new StationServer(
                Files.readAllLines(Paths.get(System.getProperty("titles", "stubs/stations/titles.txt"))), 10000)) {
            server.proxy();
            Activity activity = launch();
            System.out.println("status: " + MainActivity.statusView.getText());
            watch(status -> System.out.println("status: " + status));
            String station = System.getProperty("station");
            if (station != null) {
                String[] tabAndNumber = station.split(":");
                // "jazz:1" gives tab 0 and station 1; any tab name other than classical means
                // jazz, and a value without ":" throws ArrayIndexOutOfBoundsException.
                tap(activity, tabAndNumber[0].equalsIgnoreCase("classical") ? 1 : 0, Integer.parseInt(tabAndNumber[1]));
            }
            // The condition never holds, so this simply steps for the full number of seconds.
            stepUntil(() -> false, Integer.getInteger("seconds", 10));
            screenshot(activity, new File(System.getProperty("screenshot", "target/screen.png")));
        } finally {
            // Runs even when a step throws, so the static state never leaks into a later run.
            stopProcess();
        }
    }

    /** Opens the manifest's launcher activity. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent rather than being named here, so a
        // change of launcher is followed automatically.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, as a real launch does.
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(launcher, intent).setup();
        activities.add(activity);
        // Runs what the activity posted and creates any service it asked to start.
        step();
        return activity.get();
    }

    /** Hands each new text of the status line to the consumer. */
    static void watch(Consumer<String> consumer) {
        MainActivity.statusView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                consumer.accept(s.toString());
            }
        });
    }

    /** Taps station number (from 1) of tab 0 (jazz) or 1 (classical), as a user would. */
    static void tap(Activity activity, int tab, int number) {
        ((TabHost) activity.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(tab).performClick();
        shadowOf((ListView) activity.findViewById(tab == 0 ? R.id.listView1 : R.id.listView2)).performItemClick(number - 1);
        step();
    }

    /** Runs what was posted to the main thread, then does the system's part for the service. */
    static void step() {
        ShadowLooper.idleMainLooper();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStoppedService() != null) destroyService();
        // Covers a service that called stopSelf, which leaves nothing in the stopped-service
        // queue.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) destroyService();
        Intent started;
        while ((started = app.getNextStartedService()) != null) {
            // The service is created only for the first start; later starts reach the same
            // instance as further start commands with rising ids.
            if (service == null) service = Robolectric.buildService(MyService.class, started).create();
            service.withIntent(started).startCommand(0, ++startId);
        }
        // Runs whatever the service's callbacks posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Steps until the condition holds, for at most the given seconds; tells whether it held. */
    static boolean stepUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The condition is checked after each step, so at least one step runs even when seconds is
        // 0.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            step();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            // The short sleep lets other threads, such as network reads, make progress between
            // steps.
            Thread.sleep(20);
        }
    }

    /** The running service, or null. */
    static MyService service() {
        return service == null ? null : service.get();
    }

    private static void destroyService() {
        if (service != null) service.destroy();
        // Nulling the field makes the next start request build a new service.
        service = null;
    }

    /** The user leaves the app and its process ends, so that the next start is a first start. */
    static void stopProcess() {
        for (ActivityController<? extends Activity> activity : activities) activity.pause().stop().destroy();
        activities.clear();
        destroyService();
        // The static status text would otherwise carry over into the next launch.
        MyService.statusText = "";
    }

    static void screenshot(Activity activity, File file) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
