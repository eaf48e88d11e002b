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

/**
 * Rows for the tree dialog. Nodes show a folder icon, leaf items an add-time control, and only
 * non-system items a delete button.
 */
class TreeItemAdapter extends FilterableArrayAdapter {
	final TreeDialog dialog;
	final ListView listView;
	final FilterableArrayAdapter symptomAdapter;

	TreeItemAdapter(TreeDialog paramTreeDialog, Context paramContext, int paramInt1, int paramInt2, ListView paramListView, FilterableArrayAdapter paramFilterableArrayAdapter) {
		super(paramContext, paramInt1, paramInt2);
		dialog = paramTreeDialog;
		listView = paramListView;
		symptomAdapter = paramFilterableArrayAdapter;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		View view = super.getView(paramInt, paramView, paramViewGroup);
		Item item = (Item) getItem(paramInt);
		TextView textview = (TextView) view.findViewById(R.id.dayLogItemText);
		view.findViewById(R.id.deleteBtn).setVisibility(8);
		AppActions.setupHelpButton(item, view, dialog.report);
		View view1 = view.findViewById(R.id.folderIcon);
		View view2 = view.findViewById(R.id.addTime);
		if (item instanceof Node) {
			view1.setVisibility(0);
			view2.setVisibility(8);
			// Folder names are HTML-escaped before formatting so they render as plain text.
			textview.setText(Html.fromHtml(dialog.report.getString(R.string.folderString, new Object[] { TextUtils.htmlEncode(item.getName()) })));
		} else {
			view1.setVisibility(8);
			view2.setVisibility(0);
			// Only leaf rows get the time button, bound to this row's position.
			dialog.report.bindClickToList(view, view2, listView, paramInt);
			if (item instanceof Symptom)
				textview.setText(((Symptom) item).getSearchableName());
			else
				textview.setText(item.getName());
		}
		View view3 = view.findViewById(R.id.deleteBtn);
		// System items are never deletable. Every other item gets a delete button on its row.
		if (item.isSystem()) {
			view3.setVisibility(8);
		} else {
			view3.setVisibility(0);
			view3.setOnClickListener(new DeleteItemClickListener(this, item, this));
		}
		return view;
	}
}
