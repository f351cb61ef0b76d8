/*
 * Base for a rating dialog whose content is a single RatingBar row; subclasses supply the title,
 * and saveRate decides what to do with mRating when OK is pressed. The current rating lives in
 * mRating, written by the bar's listener or by setRating. The OK button is enabled only while that
 * rating is non-zero. By default the bar has 5 stars in steps of 0.5.
 */
package com.talnemex.utils.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;

import com.talnemex.baselib.R;

public abstract class BaseDialogRate extends BaseDialog {
	protected BaseAdapter mAdapter;
	private AlertDialog mAlertDialog;
	protected int mMaxRating = 5;
	protected float mRating = 0;
	protected float mStepSize = 0.5f;

    /**
     * The AlertDialog's buttons exist only once the dialog is shown, which happens in
     * super.onStart, so the first sync must come after it.
     */
    @Override
    public void onStart() {
        super.onStart();
        syncOkButton();
    }
    
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getAttachedActivity());
		builder.setTitle(getTitle());
		builder.setCancelable(true);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveRate();
				dismiss();
			}
		});

		builder.setNegativeButton(android.R.string.cancel, null);
		mAdapter = new MyDialogContentAdapter();

		// The adapter is set as list content with no checked item (-1) and no click listener, so
		// the row only hosts the RatingBar.
		builder.setSingleChoiceItems(mAdapter, -1, null);

		mAlertDialog = builder.create();

		return mAlertDialog;
	}

    protected void syncOkButton() {
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(mRating != 0);
    }

    /**
     * notifyDataSetChanged makes getView inflate a new bar that shows the new value.
     */
    protected void setRating(float rate) {
        mRating = rate;
        mAdapter.notifyDataSetChanged();
        syncOkButton();
    }
    
	protected abstract String getTitle();

	protected abstract void saveRate();

	private class MyDialogContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (getAttachedActivity() != null) {
				rowView = getAttachedActivity().getLayoutInflater().inflate(R.layout.dialog_rate, parent, false);
				RatingBar rateRating = (RatingBar) rowView.findViewById(R.id.dialog_rate_rate);
				// The rating is set before the listener is attached, so filling in the bar does
				// not call back into mRating.
				rateRating.setRating(mRating);
				rateRating.setNumStars(mMaxRating);
				rateRating.setStepSize(mStepSize);
				rateRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromTouch) {
						// The OK button is re-synced only when the rating switches between zero
						// and non-zero. Other changes just update mRating.
						if ((mRating == 0) != (newRating == 0)) {
							mRating = newRating;
							syncOkButton();
						} else {
							mRating = newRating;
						}
					}
				});
			}
			return rowView;
		}
	}
}
