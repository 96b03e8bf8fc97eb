/*
 * Styled dialog with a title and edit and delete buttons for a member entry. Callers set the
 * title, the clicked position and the two listeners, then call init, which reads them at that
 * moment to fill the title and wire the buttons. Edit reports which = -1 and delete reports -2,
 * DialogInterface's positive and negative button codes; neither button closes the dialog by
 * itself. Dismissing resets position to -1.
 */
package com.brilezo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.util.StringUtils;

public class EditMemberDialog extends Dialog{

	private String titleStr = "";
	/**
	 * -1 means no item; dismiss restores it, so each showing starts without the previous position.
	 */
	private int position = -1;//点击的位置
	private View view;
	private LayoutInflater inflater;
	private DialogInterface.OnClickListener positiviteListener;
	private DialogInterface.OnClickListener negativiteListener;


	public EditMemberDialog(Context context) {
		super(context, R.style.mystyle);

		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.dialog_edit_member, null);
		// MATCH_PARENT width stretches the content across the dialog window, while its height
		// follows the content.
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	/**
	 * get
	 */
	public String getTitleStr() {
		return titleStr;
	}
	/**
	 * set
	 */
	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}
	/**
	 * get
	 */
	public int getPosition() {
		return position;
	}
	/**
	 * set
	 */
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * get
	 */
	public DialogInterface.OnClickListener getPositiviteListener() {
		return positiviteListener;
	}
	/**
	 * set
	 */
	public void setPositiviteListener(DialogInterface.OnClickListener positiviteListener) {
		this.positiviteListener = positiviteListener;
	}
	/**
	 * get
	 */
	public DialogInterface.OnClickListener getNegativiteListener() {
		return negativiteListener;
	}
	/**
	 * set
	 */
	public void setNegativiteListener(DialogInterface.OnClickListener negativiteListener) {
		this.negativiteListener = negativiteListener;
	}
	/**
	 * 初始化
	 */
	public void init() {

		TextView title = (TextView) view.findViewById(R.id.dialog_edit_member_tv_name);
		// An empty title leaves the layout's own text in place.
		if(!StringUtils.isEmpty(titleStr)){
			title.setText(titleStr);
		}
		if(positiviteListener != null){	
			view.findViewById(R.id.dialog_edit_member_tv_edit).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {

					positiviteListener.onClick(EditMemberDialog.this, -1);

				}
			});
		}
		if(negativiteListener != null){
			view.findViewById(R.id.dialog_edit_member_tv_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					negativiteListener.onClick(EditMemberDialog.this, -2);
				}
			});
		}
	}
	/**
	 * 关闭
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		position = -1;
	}


}
