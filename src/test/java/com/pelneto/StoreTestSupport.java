/*
 * Makes each test behave like a new app process by dropping process-wide singletons. end() drains
 * the HTTP pool and nulls the static instance field of each listed class. restart() does the same,
 * then initialises the app again and refreshes dnsjava's default resolver. Last, it points
 * FeedCache's cache field at CouchbaseManager.getInstance(), which opens a new store because end()
 * has already cleared the old one.
 */
package com.pelneto;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.EventStore;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.i.feed.FeedCache;
import com.pelneto.notifications.NotificationHistory;
import com.pelneto.popup.PopupManager;
import com.pelneto.util.Preferences;

import org.robolectric.RuntimeEnvironment;
import org.xbill.DNS.Lookup;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * For the data-layer tests: Robolectric keeps static state between tests, so a test starts (and
 * ends, TestApp), and may "restart" the app, by dropping the process-wide instances of the
 * stores, the session and the popup manager (and the notifications shown and the analytics
 * events queued, which a process keeps in memory: one test's events are not sent in the next).
 * The next getInstance() opens them again over what was saved on disk, as a new process would.
 * FeedCache keeps the store it found when its class loaded in a final field: it is pointed at
 * the reopened one, as the new process's class would be.
 */
public final class StoreTestSupport {

    private StoreTestSupport() {
    }

    public static void restart() {
        end();
        Application.initialize(RuntimeEnvironment.getApplication());
        // dnsjava's default resolver is process state too: CustomDns wraps the one it finds, so
        // without this every app start of the run would nest the resolvers one level deeper.
        Lookup.refreshDefault();
        try {
            // Field.set refuses to change a static final field, so the value is written straight
            // into the class's static storage at the field's base and offset through Unsafe.
            Field field = FeedCache.class.getDeclaredField("cache");
            Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            // Points FeedCache at the newly opened store, so it and the rest of the app share one
            // instance.
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), CouchbaseManager.getInstance());
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test setup at once.
            throw new RuntimeException(e);
        }
    }

    /** Ends the process: the next test's getInstance() opens the stores over that test's files. */
    public static void end() {
        // A dying process's task threads end with it: the last one's, queued ones too, are let
        // finish first, so that none writes to its store while the next process opens it (the
        // pool's counts can miss a task between its queue and its thread: the pool is shut down
        // and awaited), and the next process has a pool of its own.
        if (HttpClient.executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpClient.executor;
            // shutdown() takes no new tasks but lets queued ones run; awaitTermination then waits
            // up to 10 seconds for them.
            pool.shutdown();
            try {
                pool.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Nulled before init() so the shut-down pool is not kept as the executor.
            HttpClient.executor = null;
            HttpClient.init();
        }
        // Each listed class must declare a static field named instance; nulling it makes the next
        // getInstance() open a fresh one.
        clear(CouchbaseManager.class, Preferences.class, SessionManager.class, SettingsModel.class, NetworkManager.class, PopupManager.class, NotificationHistory.class,
                Analytics.class, EventStore.class);
    }

    private static void clear(Class<?>... classes) {
        try {
            for (Class<?> type : classes) {
                // getDeclaredField also finds private fields; after setAccessible, set with a null
                // target writes the static field.
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
