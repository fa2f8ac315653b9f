/*
 * Hooks into Robolectric's per-test lifecycle so that the simulated process ends after every test
 * method; the before and prepare hooks are left empty.
 */
package com.pelneto;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app's own Application for the tests (robolectric.properties): each test's process ends
 * with it (StoreTestSupport.end), so none of its tasks runs on, or posts to the main thread,
 * while the next test starts.
 */
public class TestApp extends Application implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        StoreTestSupport.end();
    }
}
