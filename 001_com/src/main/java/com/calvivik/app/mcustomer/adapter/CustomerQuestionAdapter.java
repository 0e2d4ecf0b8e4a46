/*
 * Shows each Question as a CustomerViewQuestionItem, reusing a recycled item when the list passes
 * one back.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.Question;
import com.calvivik.app.mcustomer.view.CustomerViewQuestionItem;

import java.util.List;

/**
 * One CustomerViewQuestionItem per question of the questionnaire.
 */
public class CustomerQuestionAdapter extends BaseAdapter {
	private Context context;
	private List<Question> questions;

	public CustomerQuestionAdapter(Context context, List<Question> questions) {
		this.context = context;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any other kind of convertView is dropped and a new item is built.
		CustomerViewQuestionItem item = convertView instanceof CustomerViewQuestionItem
				? (CustomerViewQuestionItem) convertView : new CustomerViewQuestionItem(context);
		// Called for every position, so a recycled item always shows this question rather than its
		// last one.
		item.setData(questions.get(position));
		return item;
	}
}
