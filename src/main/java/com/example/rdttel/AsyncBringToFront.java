package com.example.rdttel;

import android.app.ActivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

// Riporta in primo piano il task del terminale; si ripete ogni 5 s (AsyncTask seriale: non deve bloccare gli altri)
public class AsyncBringToFront extends AsyncTask<String, Void, Void> {

	static final int INTERVALLO = 5000;
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			new AsyncBringToFront().execute("");
		}
	};

	@Override
	protected Void doInBackground(String... params) {
		globals g = globals.getInstance();
		try {
			String pkg = ActivityMain.mContext.getPackageName();
			List<ActivityManager.RunningTaskInfo> lst = g.myManager.getRunningTasks(10);
			if (lst.size() > 0 && !lst.get(0).topActivity.getPackageName().equals(pkg)) {
				for (ActivityManager.RunningTaskInfo t : lst) {
					if (t.baseActivity.getPackageName().equals(pkg)) {
						g.myManager.moveTaskToFront(t.id, 0);
						break;
					}
				}
			}
		} catch (Exception ex) {
			g.writeError("Fatal AsyncBringToFront", ex.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		globals.getInstance().arma_timer(handler, runnable, INTERVALLO);
	}
}
