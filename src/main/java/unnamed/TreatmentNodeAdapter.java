/*
 * List adapter for treatment nodes on the day report: on top of the base row, each row shows the
 * node's button drawable and its name placed in the treatmentNodeNameFormat string.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolix.medicalog.DayReport;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.TreatmentNode;

import java.util.List;

public class TreatmentNodeAdapter extends ArrayAdapter {
	final DayReport report;

	public TreatmentNodeAdapter(DayReport report, Context context, int resource, int textViewResourceId, List nodes) {
		super(context, resource, textViewResourceId, nodes);
		this.report = report;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView textview = (TextView) view.findViewById(R.id.treatmentNodeName);
		String name = ((TreatmentNode) getItem(position)).getName();
		ImageView imageview = (ImageView) view.findViewById(R.id.treatmentNodeImage);
		// The image's content description carries the node name for accessibility services.
		imageview.setContentDescription(name);
		imageview.setImageResource(((TreatmentNode) getItem(position)).getButtonDrawableId(report));
		// The name is HTML-escaped before it goes into the format string, so characters such as <
		// or & in a node name show as text rather than markup after Html.fromHtml.
		textview.setText(Html.fromHtml(report.getString(R.string.treatmentNodeNameFormat, new Object[] { TextUtils.htmlEncode(name) })));
		return view;
	}
}
