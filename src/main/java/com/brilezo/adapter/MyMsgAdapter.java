/*
 * Shows message rows with the message content, its add time and an icon picked by push type. Push
 * types 1 to 8 each map to one drawable. Rows are recycled through a holder kept in the view tag.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.MyMsg;

import java.util.List;

public class MyMsgAdapter extends BaseAdapter {
	private Context context;
	private List<MyMsg> mList;
	private LayoutInflater inflater;

	public MyMsgAdapter(Context c, List<MyMsg> list) {
		this.context = c;
		this.mList = list;
		inflater =LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			ViewHolder holder=new ViewHolder();
			view = inflater.inflate(R.layout.adapter_my_message_item, null);
			holder.mCover = (ImageView) view
					.findViewById(R.id.adapter_my_msg_item_iv_cover);
			holder.mTitle = (TextView) view
					.findViewById(R.id.adapter_my_msg_item_tv_title);
			holder.mTime = (TextView) view
					.findViewById(R.id.adapter_my_msg_item_tv_time);
			view.setTag(holder);
		}
		ViewHolder holder=(ViewHolder) view.getTag();
		MyMsg myMsg=mList.get(position);
		if(myMsg !=null){
			holder.mTitle.setText(myMsg.getMessage_content());
			holder.mTime.setText(myMsg.getMessage_addtime());
			// For example, push type 3 sets the new_employer icon; any other value sets no image,
			// so the view keeps what the layout or a recycled row last showed.
			switch (myMsg.getPush_type()) {
			case 1:
				holder.mCover.setImageResource(R.drawable.adapter_my_msg_new_book);
				break;
			case 2:
				holder.mCover.setImageResource(R.drawable.adapter_my_msg_new_order);
				break;
			case 3:
				holder.mCover.setImageResource(R.drawable.adapter_my_msg_new_employer);
				break;
			case 4:
				holder.mCover.setImageResource(R.drawable.adapter_my_msg_new_store);
				break;
			case 5:
				holder.mCover.setImageResource(R.drawable.adapter_my_msg_new_client);
				break;
			case 6:
				holder.mCover.setImageResource(R.drawable.adapter_my_msg_new_answer);
				break;
			case 7:
				holder.mCover.setImageResource(R.drawable.adapter_my_msg_new_comment);
				break;
			case 8:
				holder.mCover.setImageResource(R.drawable.adapter_my_msg_new_question);
				break;

			default:
				break;
			}
		}
		return view;
	}
	class ViewHolder{
		ImageView mCover;
		TextView mTitle;
		TextView mTime;
		
		
	}

}
