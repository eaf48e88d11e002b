/*
 * Row adapter for the tree dialog's list. Node rows show a folder icon and a folder-formatted
 * name. Leaf rows show an add-time control tied to the row's list position. Items that are not
 * system items get a delete button. It keeps the symptom list adapter so that delete handling can
 * update that list too.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.Node;
import com.solrolix.medicalog.extra.Symptom;

class TreeItemAdapter extends FilterableArrayAdapter {
	final TreeDialog dialog;
	final ListView listView;
	final FilterableArrayAdapter symptomAdapter;

	TreeItemAdapter(TreeDialog dialog, Context context, int resource, int textViewResourceId, ListView listView, FilterableArrayAdapter symptomAdapter) {
		super(context, resource, textViewResourceId);
		this.dialog = dialog;
		this.listView = listView;
		this.symptomAdapter = symptomAdapter;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Item item = (Item) getItem(position);
		TextView textview = (TextView) view.findViewById(R.id.dayLogItemText);
		view.findViewById(R.id.deleteBtn).setVisibility(View.GONE);
		AppActions.setupHelpButton(item, view, dialog.report);
		View folderIcon = view.findViewById(R.id.folderIcon);
		View addTime = view.findViewById(R.id.addTime);
		if (item instanceof Node) {
			folderIcon.setVisibility(View.VISIBLE);
			addTime.setVisibility(View.GONE);
			textview.setText(Html.fromHtml(dialog.report.getString(R.string.folderString, new Object[] { TextUtils.htmlEncode(item.getName()) })));
		} else {
			folderIcon.setVisibility(View.GONE);
			addTime.setVisibility(View.VISIBLE);
			// The add-time control is bound to this row's position in the tree list through the
			// day report.
			dialog.report.bindClickToList(view, addTime, listView, position);
			// Symptoms show their searchable name; other leaf items show their plain name.
			if (item instanceof Symptom)
				textview.setText(((Symptom) item).getSearchableName());
			else
				textview.setText(item.getName());
		}
		View deleteBtn = view.findViewById(R.id.deleteBtn);
		// System items cannot be deleted; for any other item, the adapter passes itself both as
		// the owning adapter and as the list to delete from.
		if (item.isSystem()) {
			deleteBtn.setVisibility(View.GONE);
		} else {
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new DeleteItemClickListener(this, item, this));
		}
		return view;
	}
}
