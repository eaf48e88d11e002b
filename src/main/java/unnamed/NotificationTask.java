/*
 * Builds a notification on a background thread and posts it, then stops the service that started
 * the task. doInBackground asks NotificationService for a notification and uses the fallback one
 * when that returns null. onPostExecute cancels any notification with id 999 and posts the new one
 * under the same id, so a new post replaces the previous one. A null result skips posting, but
 * stopSelf runs either way.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

import com.solrolix.medicalog.notifications.NotificationService;

public class NotificationTask extends AsyncTask
{
    final NotificationService service;
    
    private NotificationTask(final NotificationService service) {
        super();
        this.service = service;
    }
    
    public NotificationTask(final NotificationService service, final NotificationTaskAccess access) {
        this(service);
    }
    
    protected Notification buildNotification(final Void... params) {
        Logger.logInfo("Checking for notifications");
        final Notification notification = NotificationService.buildNotification(this.service);
        return notification == null ? NotificationService.buildFallbackNotification(this.service) : notification;
    }
    
    protected void showNotification(final Notification notification) {
        if (notification != null) {
            final NotificationManager notificationManager = (NotificationManager)this.service.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(999);
            notificationManager.notify(999, notification);
        }
        this.service.stopSelf();
    }
    
    @Override
    protected Object doInBackground(final Object... params) {
        return this.buildNotification((Void[])params);
    }
    
    @Override
    protected void onPostExecute(final Object result) {
        this.showNotification((Notification)result);
    }
}
