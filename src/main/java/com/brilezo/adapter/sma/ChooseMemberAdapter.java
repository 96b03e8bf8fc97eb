/*
 * Backs a sticky-header list of NotesMember rows, where each run of rows with the same first sort
 * character shares one header. getSectionIndices scans the list and stores in mList the index just
 * before each change of first character. getView hides the divider line at those indices, so the
 * last row of every group except the final one shows no line. getHeaderId and getHeaderView group
 * and label rows by the same character, and reFresh swaps the list and rebuilds mList before
 * redrawing.
 */
package com.brilezo.adapter.sma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatalix.component.stick.StickyListHeadersAdapter;
import com.brilezo.R;
import com.brilezo.model.sma.NotesMember;
import com.brilezo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseMemberAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private List<NotesMember> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Positions whose divider line is hidden; rebuilt by getSectionIndices whenever the list is
     * replaced.
     */
    private List<Integer> mList;

    public ChooseMemberAdapter(Context context, List<NotesMember> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
        getSectionIndices();
        LogUtil.e("..nihao.." + list.size());
    }

    public void reFresh(List<NotesMember> list) {
        if (list != null) {
            this.list = list;
            getSectionIndices();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Assumes the list is sorted so that equal first characters are adjacent, and that every sort
     * string is non-empty. For sort letters A, A, B, C it stores 1 (change at 2) and 2 (change at
     * 3); the last row of the list is never added.
     */
    private void getSectionIndices() {
        if (!list.isEmpty()) {
            mList.clear();
            char lastFirstChar = list.get(0).getSortLetters().charAt(0);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSortLetters().charAt(0) != lastFirstChar) {
                    lastFirstChar = list.get(i).getSortLetters().charAt(0);
                    mList.add(i - 1);
                    LogUtil.e("....getSectionIndices..mList...." + (i - 1));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseMemberViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChooseMemberViewHolder();
            convertView = inflater.inflate(R.layout.adapter_choose_member, null);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.adapter_choose_member_name);
            viewHolder.line = convertView.findViewById(R.id.adapter_choose_member_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChooseMemberViewHolder) convertView.getTag();
        }

        NotesMember member = list.get(position);

        // With the example in getSectionIndices, rows 1 and 2 hide their line while rows 0 and 3
        // show it. Both branches set visibility because the view may be recycled.
        if (mList.contains(position)) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }


        viewHolder.mName.setText(member.getMember_name());

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        ChooseMemberHeaderHolder headerHolder;
        if (convertView == null) {
            headerHolder = new ChooseMemberHeaderHolder();
            convertView = inflater.inflate(R.layout.adapter_choose_member_header, null);
            headerHolder.letter = (TextView) convertView.findViewById(R.id.adapter_choose_member_header_name);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (ChooseMemberHeaderHolder) convertView.getTag();
        }

        CharSequence headerChar = list.get(position).getSortLetters();
        headerHolder.letter.setText(headerChar);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The first character's code is the header id, so 'A' gives 65 and every row starting with
        // 'A' shares one header.
        return list.get(position).getSortLetters().charAt(0);
    }


    /**
     * Compares section with the upper-cased first character, so section 'B' (66) returns the first
     * row starting with 'b' or 'B', and -1 when none matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


    class ChooseMemberViewHolder {
        TextView mName;
        View line;
    }

    class ChooseMemberHeaderHolder {
        TextView letter;
    }

}
