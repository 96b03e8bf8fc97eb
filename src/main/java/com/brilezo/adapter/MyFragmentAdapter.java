/*
 * Shows a list of MyModel entries, each as one TextView with an icon drawn above its label, and
 * logs construction, each count and each bound row through LogUtil.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.MyModel;
import com.brilezo.util.LogUtil;

import java.util.List;

public class MyFragmentAdapter extends BaseAdapter {
	Context context;
	List<MyModel> list;
	LayoutInflater inflater;

	public MyFragmentAdapter(Context c, List<MyModel> list) {
		this.context = c;
		this.list = list;
		inflater = LayoutInflater.from(context);
		LogUtil.e( "..myModel...1.");
	}

	@Override
	public int getCount() {
		// Logs the count on every call.
		LogUtil.e( ".......getCount......."+(list==null ? 0 : list.size()));
		return list==null ? 0: list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			MyFragmentAdapterHolder holder=new MyFragmentAdapterHolder();
			view = inflater.inflate(R.layout.adapter_my_fragment, null);
			holder.textView = (TextView) view
					.findViewById(R.id.adapter_my_fragment_tv);
			view.setTag(holder);
		}
		MyFragmentAdapterHolder holder = (MyFragmentAdapterHolder) view
				.getTag();
		MyModel myModel=list.get(position);
		if(myModel !=null){
			// The drawable goes in the top slot, so the icon sits above the label text.
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(0,myModel.getImgId(), 0,0);
			holder.textView.setText(myModel.getTitleId());
			LogUtil.e( position+"..myModel...."+holder.textView.getText().toString()+"####"+myModel.getImgId());
		}

		return view;
	}

	class MyFragmentAdapterHolder {
		TextView textView;
	}

}
