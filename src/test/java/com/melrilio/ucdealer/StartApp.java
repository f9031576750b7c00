package com.melrilio.ucdealer;

import android.app.Activity;

import com.melrilio.ucdealer.activity.LaunchActivity;
import com.melrilio.ucdealer.jobs.JobSteps;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * The start command (README): the backend stand-in on 127.0.0.1, the app's host fields pointed at it,
 * the launcher activity started as Android starts it, each started screen followed until none starts
 * another; prints what the last screen shows and writes target/screen.png. Not a test (no *Test name):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It runs on the job tests' steps and sandbox (jobs/JobSteps).
 */
public class StartApp extends JobSteps {

    @Test
    public void start() throws Exception {
        Activity screen = follow(Robolectric.buildActivity(LaunchActivity.class).setup().get(), 8000);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.print(dump(screen));
        screenshot(screen, new File("target/screen.png"));
        System.out.println("Screenshot: target/screen.png");
    }
}
