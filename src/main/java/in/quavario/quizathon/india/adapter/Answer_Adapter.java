/*
 * Shows each quiz question as a review row: a numbered question and four radio options, where the
 * option the player chose is marked with a red cross and the correct option with a green tick.
 * getView inflates a row only when no recycled view is passed in, and caches its widgets in a
 * ViewHolder stored as the view's tag. On every bind, all four options are first reset to the
 * plain background with no icon. The chosen option is then marked, and the correct option is
 * marked last.
 */
package in.quavario.quizathon.india.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import in.quavario.quizathon.india.R;

import java.util.ArrayList;

public class Answer_Adapter extends BaseAdapter {
	/**
	 * Fetched on the first getView call rather than in the constructor.
	 */
	private LayoutInflater inflater;
	View view;
	Context context;
	/**
	 * The caller's list is stored by reference, so getCount, getItem and getView read its current
	 * contents.
	 */
	ArrayList<Question_get_set> answers_arrayList = null;

	public Answer_Adapter(Context mcontext,
			ArrayList<Question_get_set> mwinner_ArrayList) {
		context = mcontext;

		answers_arrayList = mwinner_ArrayList;
	}

	@Override
	public int getCount() {

		return answers_arrayList.size();
	}

	@Override
	public Object getItem(int icount) {

		return answers_arrayList.get(icount);
	}

	@Override
	public long getItemId(int icount) {

		// The position doubles as the id, so ids follow list order rather than the question.
		return icount;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// widgets are looked up once and cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.answer_adapter, null);
			holder.textView_question = (TextView) convertView
					.findViewById(R.id.textView_question);
			holder.option1 = (RadioButton) convertView
					.findViewById(R.id.option1);
			holder.option2 = (RadioButton) convertView
					.findViewById(R.id.option2);
			holder.option3 = (RadioButton) convertView
					.findViewById(R.id.option3);
			holder.option4 = (RadioButton) convertView
					.findViewById(R.id.option4);
			// The font is loaded from assets only when a row is inflated, not on every bind, and
			// then shared by the question and all four options.
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					"OpenSans-Light.ttf");
			holder.textView_question.setTypeface(font, Typeface.BOLD);
			holder.option1.setTypeface(font);
			holder.option2.setTypeface(font);
			holder.option3.setTypeface(font);
			holder.option4.setTypeface(font);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Setting all values in listview

		holder.textView_question.setText("Q. " + (position + 1) + "  "
				+ answers_arrayList.get(position).getQuestion_description());

		// Recycled rows still carry the previous question's marks, so every option's background
		// and right-hand icon is cleared before this question's marks are applied.
		holder.option1.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.edittext_bg));
		holder.option2.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.edittext_bg));
		holder.option3.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.edittext_bg));
		holder.option4.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.edittext_bg));

		holder.option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Only the exact strings "option_1" to "option_4" select an option; any other value leaves
		// every option unmarked as attempted.
		if (answers_arrayList.get(position).getAttempted().equals("option_1")) {
			holder.option1.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.answer_wrong_bg));
			holder.option1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.cross_red, 0);
		} else if (answers_arrayList.get(position).getAttempted()
				.equals("option_2")) {
			holder.option2.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.answer_wrong_bg));
			holder.option2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.cross_red, 0);
		} else if (answers_arrayList.get(position).getAttempted()
				.equals("option_3")) {
			holder.option3.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.answer_wrong_bg));
			holder.option3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.cross_red, 0);
		} else if (answers_arrayList.get(position).getAttempted()
				.equals("option_4")) {
			holder.option4.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.answer_wrong_bg));
			holder.option4.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.cross_red, 0);
		}
		// Failures while filling option text or marking the answer are caught and printed, and the
		// row is still returned.
		try {
			holder.option1.setText(answers_arrayList.get(position)
					.getOption_1());
			holder.option2.setText(answers_arrayList.get(position)
					.getOption_2());
			holder.option3.setText(answers_arrayList.get(position)
					.getOption_3());
			holder.option4.setText(answers_arrayList.get(position)
					.getOption_4());

			// The correct answer is marked after the attempted one, so it wins when they match;
			// for example, if both are "option_2", option2 ends with the right background and the
			// tick in place of the cross.
			if (answers_arrayList.get(position).getAnswer().equals("option_1")) {
				holder.option1.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.answer_right_bg));
				holder.option1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tick_green, 0);
			} else if (answers_arrayList.get(position).getAnswer()
					.equals("option_2")) {
				holder.option2.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.answer_right_bg));
				holder.option2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tick_green, 0);
			} else if (answers_arrayList.get(position).getAnswer()
					.equals("option_3")) {
				holder.option3.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.answer_right_bg));
				holder.option3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tick_green, 0);
			} else if (answers_arrayList.get(position).getAnswer()
					.equals("option_4")) {
				holder.option4.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.answer_right_bg));
				holder.option4.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tick_green, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds the row's widgets so recycled views skip findViewById.
	 */
	private class ViewHolder {
		TextView textView_question;

		RadioButton option1, option2, option3, option4;

	}
}
