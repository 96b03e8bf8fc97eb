/*
 * Shows one row per ParentTag: a title with an icon and a TagCloud of that group's child tags. A
 * child is marked checked when it equals an entry in the selected-tag list. A tap on a child
 * toggles its checked state within a limit of number selected tags, then reports the Tag and its
 * new state to the registered listener. The adapter itself never changes tagList; it only reads it
 * when binding rows and when checking the limit.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatalix.component.TagCloud.StatefulTag;
import com.quatalix.component.TagCloud.TagCloud;
import com.brilezo.R;
import com.brilezo.model.ParentTag;
import com.brilezo.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class VicinitySortAdapter extends BaseAdapter {

    //接口回调相关对象
    public interface myOnTagClickListener{
        /**
         * Receives the child Tag that was tapped and whether it is checked after the tap.
         */
        public void onTagClickListener(Tag tag, boolean flage);
    }

    private myOnTagClickListener mAdapterListener;
    public void setMyOrderFormAdapterListener(myOnTagClickListener listener){
        mAdapterListener = listener;
    }

    private class ViewHolder{
        private TextView title;
        private TagCloud tags;
    }

    private List<ParentTag> parentTagList = null;
    private List<Tag> tagList = null; //记录选中的子标签
    /**
     * Maximum number of selected tags; 0 means no limit when a tag is tapped.
     */
    private int  number = 0;
    private Context mContext = null;
    private LayoutInflater inflater;

    //针对number和tagList的get和set方法
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }

    public VicinitySortAdapter(Context context, List<ParentTag> parentTagList){
        this.parentTagList  =  parentTagList;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return parentTagList == null ? 0 :   parentTagList.size();
    }

    @Override
    public ParentTag getItem(int i) {
        return parentTagList == null ? null :  parentTagList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        if( view ==null ){
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_tag, viewGroup, false);
            viewHolder.title = (TextView) view.findViewById(R.id.adapter_tag_title);
            viewHolder.tags = (TagCloud) view.findViewById(R.id.adapter_tag_tags);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        final ParentTag parentTag = parentTagList.get(position);

        viewHolder.title.setText(parentTag.getName());

        // Title icons repeat every five groups, e.g. position 7 gives 7 % 5 = 2 and the tag_body
        // icon.
        switch (position % 5){
            //设置标签的头标题图标
            case 0:viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_search, 0, 0, 0);break;
            case 1:viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_face, 0, 0, 0);break;
            case 2:viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_body, 0, 0, 0);break;
            case 3:viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_health, 0, 0, 0);break;
            case 4:viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_plastic, 0, 0, 0);break;
        }

        // A new StatefulTag list is built on every bind, so the checked marks follow tagList as it
        // is at that moment.
        int size = parentTag.getChildtag().size();
        List<StatefulTag> list = new ArrayList<StatefulTag>();

        for (int i = 0; i < size; i++) {

            StatefulTag e = new StatefulTag();
            Tag et = parentTag.getChildtag().get(i);
            e.setName(et.getName());

            // tagList must be non-null before any row is bound, because the for-each reads it
            // directly; matching uses Tag.equals.
            for(Tag tag : getTagList()){
                if(tag.equals(et)){
                    e.setChecked(true);
                    break;
                }
            }

            list.add(e);
        }

        viewHolder.tags.setStatefulTags(list);

        viewHolder.tags.setOnTagClickListener(new TagCloud.OnTagClickListener() {
            @Override
            public void onTagClick(TagCloud.TagView tag) {

                // The tapped tag's position in the cloud indexes the same child list the cloud was
                // built from.
                Tag tempTag =  parentTagList.get(position).getChildtag().get(tag.getPosition());

                // With no listener registered, a tap does nothing, not even toggling the check
                // mark.
                if(mAdapterListener!=null){

                    // Unchecking always works, but checking needs the selected count to be below
                    // number, or number to be 0. E.g. with number 3 and three tags in tagList, the
                    // tapped tag stays unchecked and the listener is still called with false.
                    if (tag.isChecked()) {
                        tag.setChecked(false);
                    }else if( getTagList().size() < getNumber() ){
                        tag.setChecked(true);
                    }else if(getNumber() ==0){
                        tag.setChecked(true);
                    }

                    mAdapterListener.onTagClickListener(tempTag,tag.isChecked());

                }
            }
        });

        return view;
    }
}
