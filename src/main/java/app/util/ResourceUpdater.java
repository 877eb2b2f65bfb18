package app.util;

public class ResourceUpdater {


	public class TaskRunnable implements Runnable {
		public final ResourceUpdater owner;

		public TaskRunnable(ResourceUpdater owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// Runs on whatever thread executes this runnable, passing the owner given at
			// construction.
			runUpdate(owner);
		}
	}


}
