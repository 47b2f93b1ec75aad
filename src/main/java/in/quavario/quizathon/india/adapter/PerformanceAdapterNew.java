/*
 * Lists Performance records in an AdapterView, one row per record showing the date, correct
 * answers and a time with a " sec" suffix. The inflater is fetched lazily on the first getView.
 * Rows are recycled through a ViewHolder stored in the view tag, and the OpenSans-Light font is
 * read from assets only when a new row is inflated.
 */
package in.quavario.quizathon.india.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.model.Performance;

import java.util.List;

public class PerformanceAdapterNew extends BaseAdapter {
	View view;
	Context context;
	List<Performance> performance_arrayList;
	private LayoutInflater inflater;

	public PerformanceAdapterNew(Context mcontext, List<Performance> mwinner_ArrayList) {
		context = mcontext;
		performance_arrayList = mwinner_ArrayList;
	}

	@Override
	public int getCount() {
		return performance_arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return performance_arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return performance_arrayList.indexOf(position);
	}

	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (inflater == null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the row root's XML layout params are not applied.
			// The SuppressLint annotation silences the lint warnings for this and for the holder
			// pattern.
			convertView = inflater.inflate(R.layout.performance_adapter, null);
			holder.performance_date = (TextView) convertView.findViewById(R.id.performance_date);
			holder.performance_correct_answer = (TextView) convertView.findViewById(R.id.performance_correct_answer);
			holder.performance_correct_timetaken = (TextView) convertView.findViewById(R.id.performance_correct_timetaken);

			Typeface font = Typeface.createFromAsset(context.getAssets(),
					"OpenSans-Light.ttf");

			holder.performance_date.setTypeface(font);
			holder.performance_correct_answer.setTypeface(font);
			holder.performance_correct_timetaken.setTypeface(font);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while filling a row is printed, and the row is returned with whatever text
		// was set before the failure.
		try {
			holder.performance_date.setText(performance_arrayList.get(position).getDate());
			holder.performance_correct_answer.setText(performance_arrayList.get(position).getCorrectAnswers());
			// The score field fills the time column, so a score of 42 shows as "42 sec".
			holder.performance_correct_timetaken.setText(performance_arrayList.get(position).getScore() + " sec");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		TextView  performance_date, performance_correct_answer,performance_correct_timetaken;

	}

}
