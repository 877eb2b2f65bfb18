/*
 * start runs runUpdate on a new thread, which posts to the splash endpoint and parses the
 * callback's data into LoadSplashModel. Only a 200 result whose data has res_id 0 goes on; the
 * picture is then downloaded into the cache directory under the fixed name edu000 when the
 * reported md5 differs from the stored file's.
 */
package app.util;

import android.content.Context;

import c.g.a.a.download.Downloader;

import com.google.gson.Gson;
import com.priterel.edu.two.model.LoadSplashModel;

import java.io.File;

/**
 * Keeps the splash picture that the video splash shows up to date: asks /index/splash and, when the
 * cached picture is missing or its md5 differs, downloads it again.
 */
public class ResourceUpdater {

	public Context context;

	public ResourceUpdater(Context context) {
		// Holding the application context keeps the background work from keeping an activity
		// alive.
		this.context = context.getApplicationContext();
	}

	public void start() {
		new Thread(new TaskRunnable(this)).start();
	}

	public static void runUpdate(final ResourceUpdater updater) {
		try {
			RequestParams params = new RequestParams(updater.context);
			ApiClient.getInstance().postPlain("http://api.edu.example/index/splash", params, new ApiClient.ApiCallback() {
				@Override
				public void onResult(ApiResult result) {
					if (result.getCode() != 200) {
						return;
					}
					LoadSplashModel splashModel = new Gson().fromJson(result.getData().toString(), LoadSplashModel.class);
					// Any other res_id, or missing data, leaves the cached file untouched.
					if (splashModel == null || splashModel.data == null || splashModel.data.res_id != 0) {
						return;
					}
					File dir = FileUtils.getCacheDirectory(updater.context);
					// The fixed name means each download replaces the previous picture rather than
					// adding files.
					File splashFile = new File(dir, "edu000");
					if (!splashModel.data.md5.equals(FileUtils.fileMd5(splashFile))) {
						Downloader.download(splashModel.data.pic, dir.getPath(), "edu000", null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Being an inner class, it also keeps a reference to the ResourceUpdater that created it,
	 * besides owner.
	 */
	public class TaskRunnable implements Runnable {
		public final ResourceUpdater owner;

		public TaskRunnable(ResourceUpdater owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			runUpdate(owner);
		}
	}


}
