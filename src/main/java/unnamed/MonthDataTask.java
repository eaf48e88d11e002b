/*
 * Loads the adapter's events for its current month on a background thread, then notifies the
 * adapter on the UI thread so the grid rebinds with them.
 */
package unnamed;

import android.os.AsyncTask;

class MonthDataTask extends AsyncTask<Void, Void, Void> {
    final MonthGridAdapter adapter;

    MonthDataTask(MonthGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected Void doInBackground(Void... params) {
        adapter.events = adapter.loadEvents(adapter.month.getTime());
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        adapter.notifyDataSetChanged();
    }
}
