/*
 * Builds dialogs on the dialog_normal_layout frame. Builder collects a content view and three
 * visibility flags. create inflates a fresh frame, applies the flags and sets the frame as the
 * content of a new CpDialog styled Theme_dialog. The top divider, bottom divider and button row
 * show unless turned off, and GONE removes their space rather than leaving a gap.
 */
package com.Lanrelor.dihai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Lanrelor.dihai.R;

/**
 * The app's dialog frame (dialog_normal_layout in the Theme_dialog style): the content view between
 * two dividers, above a button row. The Builder sets the content and which frame parts show.
 */
public class CpDialog extends Dialog {

	public CpDialog(Context context) {
		super(context, R.style.Theme_dialog);
	}

	public static class Builder {
		private Context context;
		private View contentView;
		private boolean dividerTopVisible = true;
		private boolean dividerBottomVisible = true;
		private boolean buttonLayoutVisible = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setDividerTopVisibility(boolean visible) {
			this.dividerTopVisible = visible;
			return this;
		}

		public Builder setDividerBottomVisibility(boolean visible) {
			this.dividerBottomVisible = visible;
			return this;
		}

		public Builder setButtonLayoutVisibility(boolean visible) {
			this.buttonLayoutVisible = visible;
			return this;
		}

		public CpDialog create() {
			CpDialog dialog = new CpDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			layout.findViewById(R.id.divider_top).setVisibility(dividerTopVisible ? View.VISIBLE : View.GONE);
			layout.findViewById(R.id.divider_bottom).setVisibility(dividerBottomVisible ? View.VISIBLE : View.GONE);
			layout.findViewById(R.id.button_layout).setVisibility(buttonLayoutVisible ? View.VISIBLE : View.GONE);
			// With no content view, the view container stays empty. A view can have only one
			// parent, so a content view placed by one create cannot go into a second one.
			if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.view)).addView(contentView, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
