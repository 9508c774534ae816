/*
 * Builds, shows and returns a titled list dialog. Tapping an item passes that item's index to the
 * caller's listener, and the optional negative button only dismisses the dialog.
 */
package com.ixvevio.jlzz.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 列表选择对话框
 */
public class MMAlert {
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * @param exit
	 *            取消按钮文字，null时不显示
	 */
	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the zero-based position of the item in items.
						alertDo.onClick(which);
					}
				});
		if (exit != null)
			builder.setNegativeButton(exit, null);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
