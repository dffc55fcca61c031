package com.ixvotec.util;

import android.os.AsyncTask;

/**
 * The app's base for background tasks: doInBackground on a worker thread, onPostExecute on the
 * main thread, started with execute(params...).
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
