package unnamed;

/**
 * Only selects NotificationTask's public constructor; callers pass null.
 */
public final class NotificationTaskAccess {

}
