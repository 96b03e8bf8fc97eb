/*
 * Feeds an expandable list with two groups, brands at index 0 and categories at index 1. Child
 * rows show names; headers show a title, an expand arrow and the chosen value for that group. The
 * children are rebuilt from the brand and category lists only inside notifyDataSetChanged, so
 * there are no groups until it is first called, and the caller calls it again after changing those
 * lists. Header names and chosen values come from the titles list by group position. Tapping a
 * shown chosen value clears it from its title entry.
 */
package com.brilezo.zhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.zhu.model.Brand;
import com.brilezo.zhu.model.Category;
import com.brilezo.zhu.model.ExpandableCommon;
import com.brilezo.zhu.model.ExpandableTitle;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * This is a cache derived from the two source lists, holding brands and then categories as
     * ExpandableCommon. It is empty at construction and rebuilt on each notifyDataSetChanged.
     */
    private List<List<ExpandableCommon>> list;

    /**
     * The source lists are kept by reference and read only during notifyDataSetChanged, so edits
     * show up only after that call.
     */
    private List<Brand> brandList;
    private List<Category> categoryList;
    /**
     * Entry i holds the header name, chosen value and id for group i. The header click handler
     * changes these entries in place.
     */
    private List<ExpandableTitle> titles;

    public ProductSearchAdapter(Context context, List<ExpandableTitle> titles, List<Brand> brandList, List<Category> categoryList) {
        this.titles = titles;
        this.brandList = brandList;
        this.categoryList = categoryList;

        list = new ArrayList<List<ExpandableCommon>>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions inside a group, so child ids repeat between the brand and category
        // groups.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row is inflated only when nothing is recycled, and its text view is cached in a
        // holder tag so reuse skips the lookup.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_expandable_content, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.adapter_expandable_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the name is displayed; the id of the ExpandableCommon stays available through
        // getChild.
        viewHolder.contentTextView.setText(list.get(groupPosition).get(childPosition).getName());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This reads list directly, so it depends on notifyDataSetChanged having built both
        // groups.
        return list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        TitleHolder titleHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_expandable_title, parent, false);
            titleHolder = new TitleHolder();
            titleHolder.titleTextView = (TextView) convertView.findViewById(R.id.adapter_expandable_title);
            titleHolder.choseTextView = (TextView) convertView.findViewById(R.id.adapter_expandable_chose);
            titleHolder.arrowImageView = (ImageView) convertView.findViewById(R.id.adapter_expandable_arrow);

            convertView.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder) convertView.getTag();
        }

        // The arrow image is set on every bind, because recycled headers would otherwise keep the
        // previous group's arrow.
        if (isExpanded) {
            titleHolder.arrowImageView.setImageResource(R.drawable.arrow_bottom);
        } else {
            titleHolder.arrowImageView.setImageResource(R.drawable.android_list_idex);
        }

        // A null or empty value means no selection, so the chosen text is hidden. Otherwise it
        // displays the value and becomes tappable to clear it.
        if (null == titles.get(groupPosition).getValue() || 0 == titles.get(groupPosition).getValue().length()) {
            titleHolder.choseTextView.setVisibility(View.GONE);
        } else {
            titleHolder.choseTextView.setVisibility(View.VISIBLE);
            titleHolder.choseTextView.setText(titles.get(groupPosition).getValue());

            // Each bind installs a fresh listener, replacing one left from the header's earlier
            // group. The final groupPosition it captures ties the click to this group's title.
            titleHolder.choseTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Both value and id become empty strings, which the check above treats as no
                    // selection on the next bind. Hiding the view here gives an immediate result
                    // without a rebind.
                    titles.get(groupPosition).setValue("");
                    titles.get(groupPosition).setId("");
                    titleHolder.choseTextView.setVisibility(View.GONE);
                }

            });
        }

        titleHolder.titleTextView.setText(titles.get(groupPosition).getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Rebuilds the two groups from brandList and categoryList and only then notifies observers.
     * For example, 2 brands and 0 categories give two groups, with getChildrenCount(0) 2 and
     * getChildrenCount(1) 0.
     */
    @Override
    public void notifyDataSetChanged() {
        List<ExpandableCommon> commonList = new ArrayList<ExpandableCommon>();
        for (Brand brand : brandList) {
            commonList.add(new ExpandableCommon(brand.getBrand_id(), brand.getBrand_name()));
        }
        // Clearing right before the first add guarantees exactly two groups however many times
        // this runs.
        list.clear();
        list.add(commonList);

        commonList = new ArrayList<ExpandableCommon>();
        for (Category category : categoryList) {
            commonList.add(new ExpandableCommon(category.getType_id(), category.getType_title()));
        }
        list.add(commonList);

        // This runs last so the list view re-reads counts and views from the rebuilt data.
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView contentTextView;
    }

    private class TitleHolder {
        TextView titleTextView;
        TextView choseTextView;
        ImageView arrowImageView;
    }

}
