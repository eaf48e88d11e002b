/*
 * Runs the data backup off the calling thread by starting a new BackupThreadTask thread on every
 * call to run.
 */
package unnamed;

import com.solrolix.medicalog.Home;

public class BackupTask implements Runnable {

    final Home home;

    public BackupTask(Home home) {
        this.home = home;
    }

    @Override
    public void run() {
        Thread thread = new Thread(new BackupThreadTask(this));
        thread.start();
    }
}
