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

/**
 * Lists treatment nodes, each with its button drawable and its name in a formatted string.
 */
public class TreatmentNodeAdapter extends ArrayAdapter {
	final DayReport report;

	public TreatmentNodeAdapter(DayReport paramDayReport, Context paramContext, int paramInt1, int paramInt2, List paramList) {
		super(paramContext, paramInt1, paramInt2, paramList);
		report = paramDayReport;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		View view = super.getView(paramInt, paramView, paramViewGroup);
		TextView textview = (TextView) view.findViewById(R.id.treatmentNodeName);
		String s = ((TreatmentNode) getItem(paramInt)).getName();
		ImageView imageview = (ImageView) view.findViewById(R.id.treatmentNodeImage);
		// The node name also serves as the image's content description for accessibility.
		imageview.setContentDescription(s);
		imageview.setImageResource(((TreatmentNode) getItem(paramInt)).getButtonDrawableId(report));
		// The name is HTML-escaped before it goes into the format, so characters like < or & show
		// as text rather than markup.
		textview.setText(Html.fromHtml(report.getString(R.string.treatmentNodeNameFormat, new Object[] { TextUtils.htmlEncode(s) })));
		return view;
	}
}
