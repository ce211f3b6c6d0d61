// Stand-in for Fabric's AsyncTask (not served here): the app uses only what android.os.AsyncTask offers.
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
