/*
 * Answers the messaging libraries' calls in place of Play services and Android. install()
 * registers the gms package and a receiver that replies to each token request through the
 * requester's Messenger. It also links the app's messaging-event service so that binding it
 * returns that service's binder. Services are cached by class name in a shared map, so binds and
 * starts reach one object. The Jobs scheduler records each enqueued work intent under its job id.
 * runServices() later feeds queued service starts to onStartCommand and runs pending
 * JobIntentService jobs with their recorded work, so it only sees what happened after install().
 */
package com.pelneto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.JobSchedulerImpl;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the device's part that Robolectric lacks, for the messaging libraries: Google Play
 * services (the package com.google.android.gms, which answers firebase-iid's token requests,
 * com.google.iid.TOKEN_REQUEST, with a token made from the request's app instance and sender, and
 * delivers pushes as com.google.android.c2dm.intent.RECEIVE broadcasts), and Android's handling
 * of what the app asks for: binding its messaging service, starting its services, running the
 * jobs it enqueues, each with the work it was enqueued with. Install it before the app starts.
 */
public final class PlayServices {

    private static final String PACKAGE = "com.google.android.gms";
    private static final String SEND = "com.google.android.c2dm.permission.SEND";
    /** The tokens handed out, in order. */
    public static final List<String> tokens = new ArrayList<>();
    /**
     * Service instances keyed by class name, one per class, so the service bound in install() is
     * the same object that run() starts.
     */
    private static final Map<String, Service> services = new HashMap<>();
    /** The work enqueued for each job id, which Robolectric's JobScheduler drops. */
    private static final Map<Integer, List<Intent>> work = new HashMap<>();
    /**
     * Source of onStartCommand's startId: it only grows, and install() does not reset it, so every
     * start in the run gets a new id (1, 2, 3 …).
     */
    private static int startId;

    private PlayServices() {
    }

    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The list is static and outlives a test, so it is cleared here to hold only this
        // install's tokens.
        tokens.clear();
        PackageInfo gms = new PackageInfo();
        gms.packageName = PACKAGE;
        // A version before 12.0 takes token requests as broadcasts.
        gms.versionCode = 11_000_000;
        gms.requestedPermissions = new String[]{SEND};
        gms.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = PACKAGE;
        // The package needs a data directory, so a temp directory named after the package is
        // created for it.
        gms.applicationInfo.dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE).toString();
        shadowOf(app.getPackageManager()).installPackage(gms);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent request) {
                // The token joins appid and sender with a colon: appid "a1" and sender "42" give
                // "a1:42".
                String token = request.getStringExtra("appid") + ":" + request.getStringExtra("sender");
                Message reply = Message.obtain();
                // The reply is a Message carrying the REGISTRATION intent. Its registration_id
                // puts the request's kid extra before the token, while tokens records the token
                // without it.
                reply.obj = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                        .putExtra("registration_id", request.getStringExtra("kid") + token);
                try {
                    ((Messenger) request.getParcelableExtra("google.messenger")).send(reply);
                } catch (RemoteException e) {
                    // A failed send would leave the requester waiting with no token, so the test
                    // fails at once instead.
                    throw new AssertionError(e);
                }
                // Added only after the reply is sent, so every listed token was delivered.
                tokens.add(token);
            }
        }, new IntentFilter("com.google.iid.TOKEN_REQUEST"));

        // Both maps are static, so clearing them drops the previous test's services and work.
        services.clear();
        work.clear();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.JOB_SCHEDULER_SERVICE, new Jobs(app));
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The app must declare a service for MESSAGING_EVENT in its own package; otherwise
        // resolveService finds nothing and this line fails.
        ServiceInfo info = app.getPackageManager().resolveService(event, 0).serviceInfo;
        // Binding an intent equal to event returns the cached service's onBind result; the service
        // is created here, so later starts of it reach this instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(event, new ComponentName(info.packageName, info.name), service(info.name).onBind(event));
    }

    /** The app's running service of that class, created at its first start or bind, as Android keeps one. */
    private static Service service(String name) throws ReflectiveOperationException {
        if (!services.containsKey(name)) {
            // Robolectric builds the service and runs onCreate once. Class.forName fails for an
            // unknown name, and asSubclass fails for a class that is not a Service.
            services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get());
        }
        return services.get(name);
    }

    /** Sends a push with the given data to the app, as Play services does. */
    public static void push(Bundle data) {
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(receive.putExtras(data));
    }

    /** Starts the services the app started, and runs the work it enqueued, since the last call. */
    public static void runServices() {
        try {
            run();
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as an unknown class name, become a test failure, so
            // callers need not declare them.
            throw new AssertionError(e);
        }
    }

    private static void run() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes the intent it returns, so the loop takes every startService call in
        // order and a later run sees only new ones.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // An explicit intent names its class; an implicit one is resolved through the package
            // manager.
            String name = started.getComponent() != null ? started.getComponent().getClassName()
                    : app.getPackageManager().resolveService(started, 0).serviceInfo.name;
            service(name).onStartCommand(started, 0, ++startId);
        }
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only jobs whose service is a JobIntentService are run; any other job stays pending.
        for (JobInfo job : jobs.getAllPendingJobs()) {
            Class<?> type = Class.forName(job.getService().getClassName());
            if (JobIntentService.class.isAssignableFrom(type)) {
                // Cancelled first so the job is no longer pending and is not run again by the next
                // call.
                jobs.cancel(job.getId());
                // Unlike started services, each job gets a fresh instance that is not cached.
                Service service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
                // Recorded work is taken and removed. Job 5 with two enqueued intents runs
                // onHandleWork twice; a job with no recorded work runs once, with an intent naming
                // its class.
                List<Intent> items = work.containsKey(job.getId()) ? work.remove(job.getId()) : List.of(new Intent(app, type));
                for (Intent item : items) {
                    // onHandleWork is protected, so it is called by reflection with Intent as the
                    // parameter type, synchronously on the test thread.
                    ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, item));
                }
            }
        }
    }

    /** Android's JobScheduler as Robolectric plays it, keeping the work enqueued with each job. */
    private static final class Jobs extends JobSchedulerImpl {
        Jobs(Context context) {
            super(context, null);
        }

        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // Intents are listed per job id in enqueue order for run() to consume; the call is
            // still passed on so the job stays among the pending jobs.
            work.computeIfAbsent(job.getId(), id -> new ArrayList<>()).add(item.getIntent());
            return super.enqueue(job, item);
        }
    }
}
