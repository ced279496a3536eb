/*
 * Shows cursor rows as contacts with checkboxes and mirrors each selection as a removable "chip"
 * in a horizontal member strip, with a "selected/total" counter beside it. chipIdByNumber is the
 * state that ties these together: addImage, removeImage and removeImageByViewId change the strip
 * and the map together, and bindView reads the map to set each row's checkbox. A selection can
 * begin at a row click, at its checkbox, or from the preset list given to the constructor; it can
 * end at an uncheck or at a tap on a chip's cross icon. The counter text is rewritten by the
 * constructor, modify, removeImageByViewId and swapCursor. The activity must already hold
 * group_scroll, group_number_text and group_selected_person_layout, because the constructor and
 * the chip methods look them up through it.
 */
package com.elvalio.itelmobiledialer.chat.groupcreation;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows come from the cursor; selections live in chipIdByNumber, keyed by the "processed_number" column
 * and mapped to the view ID of that member's chip in group_selected_person_layout.
 */
public class CreateSMSGroupAdapter extends
		RecyclerView.Adapter<CreateSMSGroupAdapter.ViewHolder> {
	private ArrayList<ContactInformation> mDataset;
	public HashMap<String, Integer> chipIdByNumber = new HashMap<>();
	private Activity activity;
	private EditText search;
	private boolean isSmsChat;
	private int highestMemberLimit = 5;
	int previousAdapterPosition = -1;
	/**
	 * May be null, in which case getItemCount reports no rows; modify and bindView move it with
	 * moveToPosition before reading columns.
	 */
	Cursor mCursor;
	HorizontalScrollView groupMemberView;
	TextView textViewGroupNumber;
	/**
	 * Denominator of the counter, taken from the cursor's row count here and again in swapCursor.
	 */
	private int totalContact;
	/**
	 * Created on the first addImage call, so it is bound to the looper of the thread that made
	 * that call.
	 */
	Handler handler;


	/**
	 * Must run after the activity's layout is set, since the strip and counter views are found
	 * through the activity here.
	 */
	public CreateSMSGroupAdapter(Cursor myCursor, Activity mActivity,
								 ArrayList<String> friendsNumberList, boolean isSmsChat) {
		mCursor = myCursor;
		activity = mActivity;
		totalContact = mCursor == null ? 0 : mCursor.getCount();
		
		groupMemberView = (HorizontalScrollView) activity.findViewById(R.id.group_scroll);
		textViewGroupNumber = (TextView) activity.findViewById(R.id.group_number_text);
		
		if (friendsNumberList != null) {
			groupMemberView.setVisibility(View.VISIBLE);
			for (int i = 0; i < friendsNumberList.size(); i++) {
				addImage(friendsNumberList.get(i));
			}

			// For example, two preset numbers and a 40-row cursor give "2/40", since the count is
			// the number of keys in the map.
			textViewGroupNumber.setText(chipIdByNumber.size() + "/" + totalContact);
		} else {
			textViewGroupNumber.setText("0/" + totalContact);
		}
		this.isSmsChat = isSmsChat;
	}
	
	/**
	 * Entry point for both row listeners, with the adapter position and the checkbox state after
	 * the click.
	 */
	public void modify(int position, boolean isChecked) {

		// Reveals the strip if it is GONE while nothing is selected, just before the first chip is
		// added.
		if ((chipIdByNumber.size() == 0) && groupMemberView.getVisibility() == View.GONE) {
			groupMemberView.setVisibility(View.VISIBLE);
		}

		
		mCursor.moveToPosition(position);
		// The key is processed_number, the same column bindView checks, not the displayed number
		// column.
		final String contactNumber = mCursor
				.getString(mCursor.getColumnIndex("processed_number"));
		// The rebind runs on a later layout pass, after chipIdByNumber below is updated, so the checkbox
		// shows the new state.
		notifyItemChanged(position);
		
		if (isChecked) {
			addImage(contactNumber);
		} else {
			removeImage(contactNumber);
		}
		
		// The counter is updated only after the chip map has changed, so it shows the new size.
		TextView t = (TextView) activity.findViewById(R.id.group_number_text);
		t.setText(chipIdByNumber.size() + "/" + totalContact);



	}

	/**
	 * Selections in chipIdByNumber survive the swap, so rows of the new cursor with a matching
	 * processed_number show as checked.
	 */
	public void swapCursor(Cursor cursor) {
		mCursor = cursor; 
		totalContact = mCursor == null ? 0 : mCursor.getCount();
        notifyDataSetChanged();

        // Keeps the selected part of the current "x/y" text and replaces only the total; for
        // example "3/40" with a 25-row cursor becomes "3/25".
        String numbers[] = textViewGroupNumber.getText().toString().split("/");
        String message = numbers[0] + "/" +totalContact;
        textViewGroupNumber.setText(message);
    }
	
	/**
	 * Changes only mDataset; the rows on screen are read from mCursor.
	 */
	public void add(int position, ContactInformation item) {
		mDataset.add(position, item);
		notifyItemInserted(position);
	}

	public void remove(int position) {
		mDataset.remove(position);
		notifyItemRemoved(position);
	}
	
	/**
	 * Builds a 60dp square chip holding a 45dp round photo 10dp from its top and a 20dp cross at
	 * its top right. It gives the chip a new view ID, appends it to group_selected_person_layout,
	 * and records number to ID, then scrolls the strip to its end. It does not update the counter
	 * or the rows.
	 */
	public void addImage(String number) {
		Resources r = activity.getResources();

		// Converts dp to pixels for the screen density; at density 2.0, 45dp becomes 90px and 60dp
		// becomes 120px, and the int cast truncates any fraction.
		int ICON_INNER_WIDTH = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 45, r.getDisplayMetrics());

	
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				r.getDisplayMetrics());

		int ICON_OUTER_WIDTH = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60, r.getDisplayMetrics());

		int TOP_MARGIN_DESELECT = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
		

		int ICON_SELECT_WIDTH = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());

		int TOP_MARGIN = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
		
		/*
		 * Main Background Layout
		 */
		RelativeLayout bgLayout = new RelativeLayout(activity);
		bgLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ICON_OUTER_WIDTH, ICON_OUTER_WIDTH));
		/*
		 * 
		 * Person's Image
		 */

		RoundedImageView imageView = new RoundedImageView(activity);

		RelativeLayout.LayoutParams photoLayoutParams = new RelativeLayout.LayoutParams(
				ICON_INNER_WIDTH, ICON_INNER_WIDTH);

		photoLayoutParams.setMargins(0, TOP_MARGIN, 0, 0);

		imageView.setLayoutParams(photoLayoutParams);

		// Picture fallback order: stored profile picture, then the person vector drawn to a
		// bitmap, then the person resource set directly.
		Bitmap bitmap = ProfilePictureDataProvider.getProfilePictureAsBitmap(activity, number);
		if(bitmap == null){
			bitmap = ImageUtil.getBitmapFromVectorDrawable(activity, R.drawable.person);
		}
		if (bitmap != null) {
			RoundedBitmapDrawable circularBitmapDrawable =
					RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
			// A radius of half the longer side turns a square bitmap into a circle; for example a
			// 96x96 bitmap gets a radius of 48.
			circularBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
			imageView.setImageDrawable(circularBitmapDrawable);
		} else {
			imageView.setImageResource(R.drawable.person);
		}

		bgLayout.addView(imageView);

		/*
		 * 
		 * Cross Image
		 */

		ImageView imageViewCross = new ImageView(activity);

		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				ICON_SELECT_WIDTH, ICON_SELECT_WIDTH);

		rlParams.setMargins(0,  TOP_MARGIN_DESELECT, TOP_MARGIN, 0);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		imageViewCross.setLayoutParams(rlParams);
		imageViewCross.setImageResource(R.drawable.ic_cross);
		imageViewCross.setClickable(true);
		
		// Tapping the cross removes the chip through its view ID, which also refreshes the rows
		// and the counter.
		imageViewCross.setOnClickListener(new View.OnClickListener() {
		
		    public void onClick(View v) {

		        // The cross's parent is the chip, whose ID is the value stored in chipIdByNumber.
		        int rlID = ((View)v.getParent()).getId();
		        removeImageByViewId(rlID);
		    	

		    }
		});
		
		bgLayout.addView(imageViewCross);

		// View.generateViewId exists from API 17 and does not collide with build-time R.id values;
		// older platforms use IDGenerateHelper instead.
		int id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? View.generateViewId()
				: IDGenerateHelper.generateViewId();
		bgLayout.setId(id);

		/*
		 * 
		 * Main layout
		 */
		LinearLayout ll = (LinearLayout) activity
				.findViewById(R.id.group_selected_person_layout);

		ll.addView(bgLayout);

		// Stored after the chip is attached, so both remove methods can find it again with
		// activity.findViewById and this ID.
		chipIdByNumber.put(number, id);

		if(handler == null) {
            handler = new Handler();
        }
        // Posting defers the scroll to a later message on the looper, after the current change to
        // the strip has been handled, so the scroll reaches the new chip.
        handler.post(new Runnable() {
            @Override
            public void run() {
                groupMemberView.fullScroll(View.FOCUS_RIGHT);

            }
        });
	}

		/**
		 * Returns without effect for a null key or a number with no chip. The caller, modify,
		 * handles the counter and the row refresh.
		 */
		public void removeImage(String key) {
		if (chipIdByNumber == null || key == null || chipIdByNumber.size() == 0 || chipIdByNumber.get(key) == null)
			return;

		int rlID = chipIdByNumber.get(key);

		RelativeLayout removeLayout = (RelativeLayout) activity
				.findViewById(rlID);

		LinearLayout addLayout = (LinearLayout) activity
				.findViewById(R.id.group_selected_person_layout);

		addLayout.removeView(removeLayout);
		chipIdByNumber.remove(key);

	}

	/**
	 * Finds the number by a linear scan for the first entry whose value equals id, then removes
	 * both the chip view and the map entry.
	 */
	public void removeImageByViewId(int id) {

		String match = "";

		for (Map.Entry<String, Integer> e : chipIdByNumber.entrySet()) {
			int value = e.getValue();

			if (value == id) {
				match = e.getKey();
				break;
			}

		}

		RelativeLayout removeLayout = (RelativeLayout) activity
				.findViewById(id);

		LinearLayout addLayout = (LinearLayout) activity
				.findViewById(R.id.group_selected_person_layout);

		addLayout.removeView(removeLayout);
		chipIdByNumber.remove(match);
		// Rebinds every row so the unchecked contact's checkbox clears, because bindView reads
		// check state from chipIdByNumber.
		notifyDataSetChanged();
		TextView t = (TextView) activity.findViewById(R.id.group_number_text);
		t.setText(chipIdByNumber.size() + "/" + totalContact);

	}

	// Provide a reference to the views for each data item
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView textName;
		public TextView textNumber;
		public ImageView imageView;
		public ImageView ivbtImage;
		public AppCompatCheckBox checkBox;

		public ImageView presenceStatus;

		public RelativeLayout rl_row;


		public ViewHolder(View v) {
			super(v);
			textName = (TextView) v.findViewById(R.id.group_person_name);
			textNumber = (TextView) v.findViewById(R.id.group_mobile_no);
			imageView = (ImageView) v.findViewById(R.id.group_person_image);
			ivbtImage = (ImageView) v.findViewById(R.id.iv_icon_bt);
			checkBox = (AppCompatCheckBox) v.findViewById(R.id.group_check_box);

			presenceStatus = (ImageView) v.findViewById(R.id.contact_person_status_icon);
			
			// By the time onClick runs, the checkbox has already toggled itself, so its current
			// state is the new selection.
			checkBox.setOnClickListener(new View.OnClickListener() {
			
			    public void onClick(View v) {
                    // v is the checkbox itself, and a view's findViewById returns the view itself
                    // when the ID matches.
                    AppCompatCheckBox cb = (AppCompatCheckBox) v.findViewById(R.id.group_check_box);

                    modify(getAdapterPosition(), cb.isChecked());
			    }
			});
			
			rl_row = (RelativeLayout) v.findViewById(R.id.group_row_layout);

			/*
			 * OnclickListener for group_row_layout
			 */
			rl_row.setOnClickListener(new View.OnClickListener() {
			
			    public void onClick(View v) {

                    AppCompatCheckBox cb = (AppCompatCheckBox) v.findViewById(R.id.group_check_box);

                    cb.setChecked(!cb.isChecked());
                    // The row click toggles the box by hand, then goes down the same modify path
                    // as a checkbox click, so both stay in step.
                    modify(getAdapterPosition(), cb.isChecked());

			    }
			});

		}

		/**
		 * Fills one row from the cursor row at position. An empty or null name is shown as "Text".
		 * For the picture, the contact thumbnail at 96x96 comes first, then the same fallbacks
		 * addImage uses.
		 */
		public void bindView(final int position) {

			mCursor.moveToPosition(position);
			String name = mCursor.getString(mCursor.getColumnIndex("name"));
			final String number = mCursor.getString(mCursor.getColumnIndex("number"));
			String extensionNumber = mCursor.getString(mCursor.getColumnIndex("processed_number"));
			String subscribedNumber = mCursor.getString(mCursor.getColumnIndex("subscribed_number"));
			int presenceState = mCursor.getInt(mCursor.getColumnIndex("presencestate"));
			Log.v("CreateGroupAdapter", "name: "+ number+" name: "+name);
			
			if(name == null || name.length() == 0){
				name = "Text";
			}

			textName.setText(name);
			textNumber.setText(number);
			
			/*
			 * Profile picture for the contact
			 */

			String contactPhotoUri = mCursor.getString(mCursor.getColumnIndex("photo_uri"));

			Bitmap photo = ProfilePicUploadDownloadHelper.getContactThumbnailImage(activity, number, 96, 96);


						
			if (photo != null) {
				RoundedBitmapDrawable circularBitmapDrawable =
						RoundedBitmapDrawableFactory.create(activity.getResources(), photo);
				circularBitmapDrawable.setCornerRadius(Math.max(photo.getWidth(), photo.getHeight()) / 2.0f);
				imageView.setImageDrawable(circularBitmapDrawable);
			} else {
				Bitmap bitmap = ProfilePictureDataProvider.getProfilePictureAsBitmap(activity, number);
				if(bitmap == null){
					bitmap = ImageUtil.getBitmapFromVectorDrawable(activity, R.drawable.person);

				}
				if (bitmap != null) {
					RoundedBitmapDrawable circularBitmapDrawable =
							RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
					circularBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
					imageView.setImageDrawable(circularBitmapDrawable);
				} else {
					imageView.setImageResource(R.drawable.person);
				}
			}
			
			// setChecked does not fire the click listeners, so rebinding never calls modify and
			// never changes the selection.
			checkBox.setChecked(chipIdByNumber.containsKey(extensionNumber));

		}

	}

	// Create new views (invoked by the layout manager)
	@Override
	public CreateSMSGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
															   int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.group_add_contacts_row, parent, false);

		return new ViewHolder(v);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		holder.bindView(position);

	}

	@Override
	public int getItemCount() {
		// Counts cursor rows; mDataset does not affect how many rows are shown.
		return mCursor == null? 0: mCursor.getCount();
	}

}
