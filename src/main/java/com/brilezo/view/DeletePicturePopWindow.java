/*
 * Bottom pop-up with a delete and a cancel button that reports the choice through
 * DeletePictureListener. Both buttons close the window 100 ms after the tap. The overridden
 * dismiss always calls CancleClick, so a delete tap reaches the listener as CancleClick followed
 * by DeleteClick.
 */
package com.brilezo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.brilezo.R;

/** 删除图片的时候底部弹出的删除框 */
@SuppressLint("ViewConstructor")
public class DeletePicturePopWindow extends ShadowButtomPopWindow
{
	private View mView;
	private DeletePictureListener mListener;

	/** 删除和取消时的回调 */
	public interface DeletePictureListener
	{
		void DeleteClick();

		void CancleClick();
	}

	public DeletePicturePopWindow(Activity context)
	{
		super(context);
		mView = View.inflate(context, R.layout.picture_delete, null);
		this.setContentView(mView);
		mView.findViewById(R.id.picture_delete_del).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// The isShowing check covers the window having already closed before the
						// delayed task runs; the listener is notified either way.
						if (isShowing())
							DeletePicturePopWindow.this.dismiss();
						if (mListener != null)
							mListener.DeleteClick();
					}
				}, 100);
			}
		});
		mView.findViewById(R.id.picture_delete_cancel).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						DeletePicturePopWindow.this.dismiss();
					}
				}, 100);
			}
		});
	}

	@Override
	public void dismiss()
	{
		// Every call reports CancleClick, including the one made from the delete button's handler.
		if (mListener != null)
			mListener.CancleClick();
		super.dismiss();
	}

	public void setDeletePictureListener(DeletePictureListener deletelistener)
	{
		mListener = deletelistener;
	}
}
