/*
 * Renders one question with its selections as radio buttons and tracks which one is picked.
 * setData builds one row for each selection, made of display text and a hidden score label, in one
 * container, and adds a radio button to a separate group; the two are matched by index. Each radio
 * button carries its score label in its tag, which showScore and hideScore use to reveal or hide
 * the score of the checked choice. getScore returns the picked Selection, or null when nothing is
 * picked.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Question;
import com.calvivik.app.common.bean.Selection;
import com.calvivik.app.widget.EbtTextView;

import java.util.List;

public class CustomerViewQuestionItem extends LinearLayout {
	private Context context;

	private RadioGroup groupSlections;
	private TextView questionDisplay;
	private TextView questionId;
	private LinearLayout linSelectionDisplays;
	private List<Selection> list;
	/**
	 * Index into list of the checked radio button; -1 means none is checked.
	 */
	private int selectedIndex = -1;

	public CustomerViewQuestionItem(Context context) {
		super(context);
		this.context = context;
		inflate(context, R.layout.customer_view_question_item, this);
		questionId = (TextView) findViewById(R.id.customer_question_id);
		questionDisplay = (TextView) findViewById(R.id.customer_question_display);
		groupSlections = (RadioGroup) findViewById(R.id.customer_question_selection_group);
		linSelectionDisplays = (LinearLayout) findViewById(R.id.customer_question_selection_displays);
	}

	public void setData(Question question) {
		if (question != null) {
			questionId.setText(question.getId());
			questionDisplay.setText(question.getDisplay());
			list = question.getSelections();
			// Reset before rebuilding so that a pick from the previous question is not reported
			// for this one.
			selectedIndex = -1;
			// With null or empty selections nothing is rebuilt, and getScore still returns null
			// because selectedIndex is -1.
			if (list == null || list.size() == 0) {
			} else {
				// Both containers are cleared together so the i-th radio button keeps lining up
				// with the i-th text row.
				linSelectionDisplays.removeAllViews();
				groupSlections.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					RelativeLayout r = new RelativeLayout(context);
					EbtTextView selectionDisplay = new EbtTextView(context);
					RelativeLayout.LayoutParams selectionDisplayP = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, 50);
					selectionDisplayP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					selectionDisplay.setLayoutParams(selectionDisplayP);
					selectionDisplay.setPadding(0, 8, 0, 8);
					selectionDisplay.setText(list.get(i).getDisplay());
					selectionDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimensionPixelSize(
									R.dimen.text_size_15));
					r.addView(selectionDisplay);

					EbtTextView selectionScore = new EbtTextView(context);
					RelativeLayout.LayoutParams selectionScoreP = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, 50);
					selectionScoreP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					selectionScore.setLayoutParams(selectionScoreP);
					// The score is the number followed by the 分 suffix, for example 5 becomes
					// "5分"; it stays hidden until showScore runs.
					selectionScore.setText(list.get(i).getScore() + "分");
					selectionScore.setPadding(0, 8, 0, 8);
					selectionScore
							.setTextColor(context.getResources().getColor(
									R.color.red));
					selectionScore.setVisibility(View.GONE);
					r.addView(selectionScore);
					linSelectionDisplays.addView(r);
					RadioButton radioSelection = new RadioButton(context);
					radioSelection.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, 50));
					groupSlections.addView(radioSelection);
					// The tag links the button to its score label so the score methods can reach
					// the label without tracking indexes.
					radioSelection.setTag(selectionScore);
					final int index = i;
					radioSelection
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// Only a check updates the index; the uncheck fired on the
									// previously chosen button when another one is checked is
									// ignored.
									if (isChecked) {
										selectedIndex = index;
									}
								}
							});
				}
			}
		}
	}

	public void clearSelected() {
		// Runs before clearCheck because hideScore acts only on the checked button and would find
		// none afterwards.
		hideScore();
		groupSlections.clearCheck();
		selectedIndex = -1;
	}

	public void hideScore() {
		for (int i = 0; i < groupSlections.getChildCount(); i++) {
			if (groupSlections.getChildAt(i) instanceof RadioButton) {
				RadioButton rb = (RadioButton) groupSlections.getChildAt(i);
				if (rb.isChecked()) {
					((EbtTextView) rb.getTag()).setVisibility(View.GONE);
				}
			}
		}
	}

	public void showScore() {
		for (int i = 0; i < groupSlections.getChildCount(); i++) {
			if (groupSlections.getChildAt(i) instanceof RadioButton) {
				RadioButton rb = (RadioButton) groupSlections.getChildAt(i);
				if (rb.isChecked()) {
					((EbtTextView) rb.getTag()).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public Selection getScore() {
		// The index test comes first, so with -1 the method returns null without touching list,
		// even when list is null.
		if (selectedIndex < 0 || selectedIndex >= list.size()) {
			return null;
		} else {
			return list.get(selectedIndex);
		}
	}
}
