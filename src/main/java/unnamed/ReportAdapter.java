package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.billing.PurchaseDatabase;

import java.util.List;

/**
 * Renders report activities with their label and icon. Reports that lack the free category are
 * drawn dimmed unless all reports have been purchased.
 */
final class ReportAdapter extends ArrayAdapter<ResolveInfo> {
	final Activity activity;
	
	ReportAdapter(Context context, int resource, int textViewResourceId, List<ResolveInfo> objects,Activity activity) {
		super(context, resource, textViewResourceId, objects);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = super.getView(position, convertView, parent);
		
		TextView textView = (TextView)view.findViewById(R.id.itemName);
		
		ResolveInfo item = getItem(position);
		
		// labelRes is a string resource id, so the label is resolved from resources rather than
		// stored text.
		textView.setText(item.activityInfo.labelRes);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.iconImage);
		imageView.setImageResource(item.activityInfo.icon);
		
		// reports that are neither free nor purchased are shown dimmed
		if (!item.filter.hasCategory("com.solrolix.medicalog.free") &&
			!PurchaseDatabase.getInstance(activity).isAllowed(PurchaseDatabase.FEATURE.ALL_REPORTS)) {
			// Both branches reset the icon filter and text colour, so a recycled row never keeps
			// the dimmed or normal look of its previous report.
			imageView.setColorFilter(AppActions.getGrayscaleFilter());
			
			textView.setTextColor(activity.getResources().getColor(R.color.dimFont));
		} else {
			imageView.clearColorFilter();

			textView.setTextColor(activity.getResources().getColor(R.color.regularFont));
		}
		return view;
	}
}
