/*
 * Builds the FAQ expandable list from the questions and answers string arrays, which line up by
 * index. Groups alternate: even positions are question rows with one answer child, and odd
 * positions are divider rows with no children. A question's group id maps its position back to the
 * array index, and getChildView uses the child id to pick the matching answer.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

final class ProblemListAdapter extends BaseExpandableListAdapter {
	final ProblemActivity activity;
	LayoutInflater inflater;
	String[] questions;
	String[] answers;

	public ProblemListAdapter(ProblemActivity p_activity) {
		super();
		activity = p_activity;
		questions = activity.getResources().getStringArray(R.array.questions);
		answers = activity.getResources().getStringArray(R.array.answers);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final Object getChild(int arg0, int arg1) {
		return null;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// For even positions p - p / 2 equals p / 2, so position 4 gives index 2; dividers and any
		// other child return 0.
		if (getGroupType(groupPosition) == 0)
			if (childPosition == 0)
				return groupPosition - groupPosition / 2;
		return 0;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Divider groups and out-of-range children return a null view.
		if (childPosition >= getChildrenCount(groupPosition) || getGroupType(groupPosition) == 1)
			convertView = null;
		else {
			TextView answer = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_answer, null);
				answer = (TextView) convertView.findViewById(R.id.tv_answer);
				convertView.setTag(answer);
			} else
				answer = (TextView) convertView.getTag();
			// The child id equals the question index, so the answers array needs at least as many
			// entries as questions.
			int answerIdx = (int) getChildId(groupPosition, childPosition);
			answer.setText(answers[answerIdx]);
		}
		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return getGroupType(groupPosition) != 0 ? 0 : 1;
	}

	@Override
	public final Object getGroup(int arg0) {
		return null;
	}

	@Override
	public final int getGroupCount() {
		// Three questions give five groups: question, divider, question, divider, question; an
		// empty array gives -1.
		return questions.length * 2 - 1;
	}

	@Override
	public final long getGroupId(int groupPosition) {
		// Same mapping as getChildId: position 2 gives index 1 and every divider gives 0.
		if (getGroupType(groupPosition) == 0)
			return groupPosition - groupPosition / 2;
		return 0;
	}

	// Even positions hold questions, odd positions hold dividers
	@Override
	public final int getGroupType(int groupPosition) {
		return (groupPosition % 2 != 0) == false ? 0 : 1;
	}

	@Override
	public final int getGroupTypeCount() {
		return 2;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// With two group types the list recycles views per type, so a recycled question row comes
		// back with its holder tag and a divider row needs none.
		GroupViewHolder holder = null;
		if (convertView == null)
			if (getGroupType(groupPosition) == 0) {
				holder = new GroupViewHolder(activity);
				convertView = inflater.inflate(R.layout.item_question, null);
				holder.questionText = (TextView) convertView.findViewById(R.id.tv_question);
				holder.indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
				holder.divider = convertView.findViewById(R.id.divider_bottom);
				convertView.setTag(holder);
			} else
				convertView = inflater.inflate(R.layout.item_divider, null);
		else if (getGroupType(groupPosition) == 0)
			holder = (GroupViewHolder) convertView.getTag();
		if (getGroupType(groupPosition) == 0) {
			holder.questionText.setText(questions[(int) getGroupId(groupPosition)]);
			holder.indicator.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
			holder.divider.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
		} else
			convertView.setSelected(false);
		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids come only from position, so they stay the same for a given row.
		return true;
	}

	@Override
	public final boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}
}
