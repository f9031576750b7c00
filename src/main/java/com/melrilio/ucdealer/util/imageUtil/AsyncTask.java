package com.melrilio.ucdealer.util.imageUtil;

/**
 * The image helpers' background task: the platform AsyncTask (background work in
 * doInBackground, results on the main thread), under the name its callers import.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
