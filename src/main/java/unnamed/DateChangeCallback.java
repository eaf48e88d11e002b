/*
 * The callback the header's navigation buttons report a new date through.
 */
package unnamed;

import java.util.Date;

/**
 * Called by the header's back and forward buttons with the header date shifted by one step.
 */
public interface DateChangeCallback {

    void onDateChanged(Date date);

}
