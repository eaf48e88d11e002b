/*
 * Body of the backup thread: asks the data store for Home to back up its data.
 */
package unnamed;

class BackupThreadTask implements Runnable {

    final BackupTask task;

    BackupThreadTask(BackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppDataStore.getInstance(task.home).backupData();
    }
}
