/*
 * Builds one list row per parent tag, showing its name with an icon and its child tags in a tag
 * cloud whose checked states follow the activity's current selection. Each getView rebuilds the
 * StatefulTag list from the parent's children and marks a child checked when it equals any tag in
 * activity.getSelectedTags(). Tapping a tag toggles it and reports the change through
 * activity.changeSelectedTag, so the selection lives in the activity and not in the adapter. The
 * activity's getSelectedNum() is read on each tap to limit how many tags can be checked.
 */
package com.brilezo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatalix.component.TagCloud.StatefulTag;
import com.quatalix.component.TagCloud.TagCloud;
import com.brilezo.R;
import com.brilezo.activity.SelectTagsActivity;
import com.brilezo.model.ParentTag;
import com.brilezo.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * SelectTagsActivity主标签列表适配器
 */
public class TagAdapter extends BaseAdapter {

    /**
     * Caches the title view and tag cloud of an inflated row, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView title;
        private TagCloud tags;
    }
    /**
     * Held as passed in; getCount reports 0 when it is null.
     */
    private List<ParentTag> parentTagList;
    /**
     * Both the source and the sink of the selection: read through getSelectedTags and
     * getSelectedNum, and updated through changeSelectedTag.
     */
    private SelectTagsActivity activity;
    private LayoutInflater inflater;

    public TagAdapter(SelectTagsActivity activity, List<ParentTag> parentTagList) {
        this.parentTagList = parentTagList;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return parentTagList == null ? 0 : parentTagList.size();
    }

    @Override
    public ParentTag getItem(int position) {
        return parentTagList == null ? null : parentTagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the row XML's layout params while
            // leaving attachment to the ListView.
            convertView = inflater.inflate(R.layout.adapter_tag, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.adapter_tag_title);
            holder.tags = (TagCloud)convertView.findViewById(R.id.adapter_tag_tags);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ParentTag parentTag = parentTagList.get(position);
        holder.title.setText(parentTag.getName());

        // Icons cycle every five rows by position; for example, position 7 gives 7 % 5 = 2, the
        // body icon. Setting an icon on every bind also replaces whatever icon a recycled row
        // carried.
        switch (position % 5) {
            case 0:
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_search, 0, 0, 0);
                break;
            case 1:
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_face, 0, 0, 0);
                break;
            case 2:
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_body, 0, 0, 0);
                break;
            case 3:
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_health, 0, 0, 0);
                break;
            case 4:
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_plastic, 0, 0, 0);
                break;
        }

        // A new StatefulTag list is built on every bind so a recycled row keeps no old checked
        // states. Each child is compared with equals against every selected tag, and the inner
        // loop stops at the first match.
        int size = parentTag.getChildtag().size();
        List<StatefulTag> statefulTagList = new ArrayList<>();
        for (int i = 0; i < size; i ++) {
            StatefulTag statefulTag = new StatefulTag();
            Tag tag = parentTag.getChildtag().get(i);
            statefulTag.setName(tag.getName());
            for (Tag tag1 : activity.getSelectedTags()) {
                if (tag1.equals(tag)){
                    statefulTag.setChecked(true);
                    break;
                }
            }
            statefulTagList.add(statefulTag);
        }
        holder.tags.setStatefulTags(statefulTagList);

        // 最多选择3个标签
        holder.tags.setOnTagClickListener(new TagCloud.OnTagClickListener() {
            // A new listener replaces the previous one on every bind, so the captured position
            // always belongs to the row being shown.
            @Override
            public void onTagClick(TagCloud.TagView tag) {
                // Unchecking always goes through, while checking happens only while
                // getSelectedNum() is below 3, so tapping a fourth unchecked tag does nothing.
                // tag.getPosition() indexes this parent's child list, which relies on the cloud
                // keeping the order the StatefulTags were added in.
                if (tag.isChecked()){
                    tag.setChecked(false);
                    activity.changeSelectedTag(parentTagList.get(position).getChildtag().get(tag.getPosition()), false);
                } else if (activity.getSelectedNum() < 3){
                    tag.setChecked(true);
                    activity.changeSelectedTag(parentTagList.get(position).getChildtag().get(tag.getPosition()), true);
                }
            }
        });
        return convertView;
    }

}
