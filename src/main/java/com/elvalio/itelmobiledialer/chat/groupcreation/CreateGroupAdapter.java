/*
 * Shows contacts from a cursor as rows with checkboxes and mirrors the current selection as a
 * horizontal strip of round avatar chips, plus a "selected/total" counter. A tap on a row or its
 * checkbox reaches modify, which adds a chip through addImage or removes one through removeImage
 * and then refreshes the counter. chipIdByNumber, mapping each selected number to its chip's view
 * id, is the shared record of the selection: bindView reads it to set each checkbox, the cross on
 * a chip removes through it, and the hosting activity reads it on finish. A non-creator may
 * uncheck only numbers recorded in addedNow during this session, and in SMS mode each accepted tap
 * first passes the previously tapped position to modify with false.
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
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateGroupAdapter extends RecyclerView.Adapter<CreateGroupAdapter.ViewHolder> {

    /**
     * Key is the number as stored or passed in; value is the generated id of that number's chip
     * inside group_selected_person_layout.
     */
    public HashMap<String, Integer> chipIdByNumber = new HashMap<>();
    private ArrayList<ContactInformation> mDataset = new ArrayList<>();
    Cursor mCursor;
    private Activity activity;
    private EditText search;
    /**
     * totalContact is the cursor's row count and is the right-hand side of the counter text.
     */
    private int totalContact, highestMemberLimit = 5;

    /**
     * Overwritten both by every bindView and by every click, so it holds whichever happened last.
     */
    String lastNumber = "";
    /**
     * -1 means no row has been tapped yet; it is read and written only when isSmsChat or
     * isGroupSMSChat is true.
     */
    int previousAdapterPosition = -1;

    /**
     * Every accepted click appends its number, unchecks included, so a number can appear more than
     * once.
     */
    ArrayList<String> addedNow = new ArrayList<>();

    boolean isGroupChatCreator;

    HorizontalScrollView groupMemberView;
    TextView textViewGroupNumber;
    /**
     * Created lazily on the first addImage; a no-argument Handler binds to the Looper of the
     * thread that creates it.
     */
    Handler handler;

    private boolean isSmsChat;
    private boolean isGroupSMSChat;

    /**
     * The activity's layout must already contain group_scroll, group_number_text and
     * group_selected_person_layout, since these lookups are used without null checks; a null
     * cursor gives a total of 0.
     */
    public CreateGroupAdapter(Cursor myCursor, Activity mActivity, ArrayList<String> alreadySelected, boolean isSmsChat, boolean isGroupChatCreator) {
        mCursor = myCursor;
        activity = mActivity;
        this.isGroupChatCreator = isGroupChatCreator;
        totalContact = myCursor == null ? 0 : myCursor.getCount();
        groupMemberView = (HorizontalScrollView) activity.findViewById(R.id.group_scroll);
        textViewGroupNumber = (TextView) activity.findViewById(R.id.group_number_text);

        if(alreadySelected!=null){

            groupMemberView.setVisibility(View.VISIBLE);

            for(int i=0;i<alreadySelected.size();i++){
                //let's add person to group scroll view
                addImage(alreadySelected.get(i),this.isGroupChatCreator);
            }

            // The count comes from the map, not the list, so three preselected numbers over a
            // 40-row cursor read "3/40".
            textViewGroupNumber.setText(chipIdByNumber.size() + "/" + totalContact);

        }
        else{

            textViewGroupNumber.setText("0" + "/" + totalContact);

        }

        this.isSmsChat = isSmsChat;
        this.isGroupSMSChat = isGroupSMSChat;
    }

    /**
     * The position is a cursor row. true adds a chip and false removes it. A non-creator returns
     * before anything changes unless the number was added during this session.
     */
    public void modify(int position, boolean status)
    {
        // This guard applies only to removals; the cursor is positioned first so the row's number
        // can be checked against addedNow.
        if (!isGroupChatCreator && !status) {
            mCursor.moveToPosition(position);
            if (!addedNow.contains(mCursor.getString(mCursor.getColumnIndex("subscribed_number")))) return;
        }
        // Shows the strip again when the first chip is about to be added after it was hidden.
        if(chipIdByNumber.size() == 0 && groupMemberView.getVisibility() == View.GONE){
            groupMemberView.setVisibility(View.VISIBLE);
        }
        // Positioned again because the guard above runs only for non-creator removals.
        mCursor.moveToPosition(position);
        String number = mCursor.getString(mCursor.getColumnIndex("subscribed_number"));
        // The rebind happens on a later layout pass. By then the chipIdByNumber update below has taken
        // effect, so the checkbox matches it.
        notifyItemChanged(position);
        if (status){
            addImage(number, isGroupChatCreator);
        }else{
            removeImage(number);
        }
        // Runs after the chip change so the size is current, e.g. 2 chips of 40 become "3/40"
        // after an add.
        TextView groupNumber = (TextView) activity.findViewById(R.id.group_number_text);
        groupNumber.setText(chipIdByNumber.size() + "/" + totalContact);
    }


    /**
     * The selected count is taken from the current label text rather than the map; only the total
     * is replaced, so "2/40" with a new 15-row cursor becomes "2/15".
     */
    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        totalContact = cursor == null ? 0 : cursor.getCount();
        notifyDataSetChanged();
        String groupNumberStr = textViewGroupNumber.getText().toString();
        // Depends on the label already having the "selected/total" form written by the constructor
        // or modify.
        String[] number = groupNumberStr.split("/");
        groupNumberStr = number[0] + "/" + totalContact;
        textViewGroupNumber.setText(groupNumberStr);
    }

    public void add(int position, ContactInformation item) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }


    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Builds a 60dp square chip with a 45dp avatar 10dp below its top, and for creators a 20dp
     * cross at the top right. The avatar comes from the contact's 96x96 thumbnail, else the stored
     * profile picture, else the person vector drawn to a bitmap, else the person resource itself.
     */
    public void addImage(String number, boolean isGroupChatCreator){
        RelativeLayout rl_onePerson;
        ImageView imageViewRemove;
        Resources r = activity.getResources();

        int nwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,45,r.getDisplayMetrics());

        int nheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,r.getDisplayMetrics());

        int nLayoutHeight= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60,r.getDisplayMetrics());
        int removeButtonMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,r.getDisplayMetrics());

        final int removeButtonHeightAndWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,r.getDisplayMetrics());
        final int maringtop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,r.getDisplayMetrics());

        rl_onePerson = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rl_layout = new RelativeLayout.LayoutParams(nLayoutHeight,nLayoutHeight);
        rl_onePerson.setLayoutParams(rl_layout);

        RoundedImageView icon = new RoundedImageView(activity);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(nwidth, nwidth);
        iconLayoutParams.setMargins(0,maringtop,0,0);
        icon.setLayoutParams(iconLayoutParams);

        Bitmap imageBitmap = ProfilePicUploadDownloadHelper.getContactThumbnailImage(activity, number, 96, 96);

        if(imageBitmap != null) {
            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), imageBitmap);
            // Half the larger side rounds a square bitmap into a circle, e.g. a 96x96 thumbnail
            // gets a radius of 48.
            circularBitmapDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
            icon.setImageDrawable(circularBitmapDrawable);
        } else {

            Bitmap userProfileImage = null;

            userProfileImage = ProfilePictureDataProvider.getProfilePictureAsBitmap(activity, number);
            if (userProfileImage == null) {
                userProfileImage = ImageUtil.getBitmapFromVectorDrawable(activity, R.drawable.person);
            }

            if (userProfileImage != null) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), userProfileImage);
                circularBitmapDrawable.setCornerRadius(Math.max(userProfileImage.getWidth(), userProfileImage.getHeight()) / 2.0f);
                icon.setImageDrawable(circularBitmapDrawable);
            } else {
                icon.setImageResource(R.drawable.person);
            }

        }
        rl_onePerson.addView(icon);

        if(isGroupChatCreator){
            imageViewRemove = new ImageView(activity);

            RelativeLayout.LayoutParams removeButtonLayoutParams = new RelativeLayout.LayoutParams(removeButtonHeightAndWidth,removeButtonHeightAndWidth);
            removeButtonLayoutParams.setMargins(0,removeButtonMarginTop,maringtop,0);
            removeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageViewRemove.setLayoutParams(removeButtonLayoutParams);
            imageViewRemove.setImageResource(R.drawable.ic_cross);

            imageViewRemove.setClickable(true);

            // Only creators get this listener, so removal by cross skips the addedNow check that
            // modify applies.
            imageViewRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cross's parent is the chip itself, and the chip's id is the value stored
                    // in chipIdByNumber.
                    int id = ((View) view.getParent()).getId();
                    removeImageByViewId(id);
                }
            });
            rl_onePerson.addView(imageViewRemove);
        }

        int id ;
        // View.generateViewId exists only from API 17; older devices use the helper instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            id = View.generateViewId();
        } else {
            id = IDGenerateHelper.generateViewId();
        }
        rl_onePerson.setId(id);

        LinearLayout grid = (LinearLayout)activity.findViewById(R.id.group_selected_person_layout);
        grid.addView(rl_onePerson);
        // Adding the same number again points the key at the newest chip's id.
        chipIdByNumber.put(number, id);

        if(handler==null){
            handler = new Handler();
        }

        // Posting defers the scroll until after the current work on the queue, so the strip can
        // scroll to show the chip just added.
        handler.post(new Runnable() {
            @Override
            public void run() {
                groupMemberView.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }

    /**
     * The number may be a key itself or in its translated form. A number found in neither form
     * is ignored.
     */
    public void removeImage(String number){
        // Does not touch the counter; modify refreshes it after calling this.
        if(chipIdByNumber != null && number != null && chipIdByNumber.size() != 0 ){
            // Falls back to the translated form when the raw number is not a key, matching how
            // bindView checks both forms.
            if (!chipIdByNumber.containsKey(number)) number = Util.translateNumber(number);
            Integer viewId = chipIdByNumber.get(number);
            if (viewId == null) return;
            RelativeLayout l = (RelativeLayout) activity.findViewById(viewId);
            LinearLayout grid = (LinearLayout)activity.findViewById(R.id.group_selected_person_layout);
            grid.removeView(l);
            chipIdByNumber.remove(number);
        }
    }

    /**
     * Reverse lookup by a linear scan of the map, used by a chip's cross button.
     */
    public void removeImageByViewId(int viewId){

        String number = "";
        for (Map.Entry<String, Integer> entry : chipIdByNumber.entrySet()) {
            // The Integer value is unboxed for the comparison, so this matches by value, not by
            // reference.
            if(entry.getValue() == viewId){
                number = entry.getKey();
                break;
            }
        }

        RelativeLayout l = (RelativeLayout) activity.findViewById(viewId);
        LinearLayout grid = (LinearLayout)activity.findViewById(R.id.group_selected_person_layout);
        grid.removeView(l);
        chipIdByNumber.remove(number);

        // A full rebind makes bindView clear the checkbox of the number whose chip was removed.
        notifyDataSetChanged();

        TextView groupNumber = (TextView) activity.findViewById(R.id.group_number_text);
        groupNumber.setText(chipIdByNumber.size() + "/" + totalContact);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.group_add_contacts_row, parent, false);

        return new ViewHolder(itemLayoutView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(position);
    }


    @Override
    public int getItemCount() {
        return (mCursor == null) ? 0 : mCursor.getCount();

    }


    /**
     * rowNumber is set in bindView so both click listeners act on the number of the row this
     * holder currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textName;
        public TextView textNumber;
        public AppCompatCheckBox checkBox;
        public RelativeLayout rl_row;
        private String rowNumber = "";

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            textName = (TextView) itemLayoutView.findViewById(R.id.group_person_name);
            textNumber = (TextView) itemLayoutView.findViewById(R.id.group_mobile_no);
            imageView = (ImageView) itemLayoutView.findViewById(R.id.group_person_image);
            checkBox = (AppCompatCheckBox) itemLayoutView.findViewById(R.id.group_check_box);
            // By the time onClick runs, the checkbox has already toggled itself, so isChecked
            // reports the new state.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    lastNumber = rowNumber;
                    // Clicks are ignored when the row has no number or when the resolved name
                    // passes the email check.
                    if(!lastNumber.equals("") && Util.isValidEmail(NameResolver.getContactNameFromNumberOrEmail(lastNumber)) == false) {
                        Log.e("printing number1 ", NameResolver.getContactNameFromNumberOrEmail(lastNumber));

                        AppCompatCheckBox box = (AppCompatCheckBox) view.findViewById(R.id.group_check_box);
                        // a non-creator may only uncheck members added during this session
                        if (!box.isChecked() && !isGroupChatCreator && !addedNow.contains(lastNumber)) {
                            // Undoes the toggle the click already made, so the member stays
                            // selected.
                            box.setChecked(true);
                            return;
                        }
                        addedNow.add(lastNumber);
                        if (isSmsChat || isGroupSMSChat) {
                            // In SMS mode the previously tapped row is unselected before this one
                            // is handled.
                            if (previousAdapterPosition != -1) {
                                modify(previousAdapterPosition, false);
                            }
                            previousAdapterPosition = getAdapterPosition();
                        }
                        modify(getAdapterPosition(), box.isChecked());

                    }

                }
            });
            rl_row = (RelativeLayout) itemLayoutView.findViewById(R.id.group_row_layout);
            // A row tap does not toggle the checkbox on its own, so here the state is read before
            // the toggle and flipped by hand below.
            rl_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    lastNumber = rowNumber;
                    if(!lastNumber.equals("") && Util.isValidEmail(NameResolver.getContactNameFromNumberOrEmail(lastNumber)) == false) {
                        Log.e("printing number1 ", NameResolver.getContactNameFromNumberOrEmail(lastNumber));
                        // view is the row layout, so this search finds the checkbox among its
                        // children.
                        AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.group_check_box);
                        // Checked before the flip means this tap would uncheck, which a
                        // non-creator may only do for numbers added this session.
                        if (checkBox.isChecked() && !isGroupChatCreator && !addedNow.contains(lastNumber)) {
                            return;
                        }
                        addedNow.add(lastNumber);
                        if (isSmsChat || isGroupSMSChat) {
                            if (previousAdapterPosition != -1) {
                                modify(previousAdapterPosition, false);
                            }
                            previousAdapterPosition = getAdapterPosition();
                        }

                        // Flipped before modify so the chip change follows the new state.
                        checkBox.setChecked(!checkBox.isChecked());
                        modify(getAdapterPosition(), checkBox.isChecked());

                    }
                }
            });

        }

        /**
         * Holders are recycled, so every bind must set the text, the image and both checkbox
         * states.
         */
        public void bindView(final int position) {
            mCursor.moveToPosition(position);
            String number = mCursor.getString(mCursor.getColumnIndex("subscribed_number"));
            lastNumber = number;
            rowNumber = number;
            String name = mCursor.getString(mCursor.getColumnIndex("name"));
            Log.v("CreateGroupAdapter","name: "+number + " name: "+name);

            // An empty or missing name is shown as "Text".
            if(name==null || name.length()==0) name = "Text";

            textName.setText(name);

            // Any letter or space marks the value as an email-like address, which
            // Util.getProperEmail rewrites before display and the lookups below.
            if(number.matches(".*[a-z A-Z].*")){
                number = Util.getProperEmail(number);
            }

            textNumber.setText(number);

            // The thumbnail lookup uses the translated number while the profile picture lookup
            // uses the displayed one.
            Bitmap imageBitmap = ProfilePicUploadDownloadHelper.getContactThumbnailImage(activity,
                    Util.translateNumber(number), 96, 96);

            if(imageBitmap  != null) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), imageBitmap);
                circularBitmapDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                imageView.setImageDrawable(circularBitmapDrawable);
            } else {
                Bitmap userProfileImage = ProfilePictureDataProvider.getProfilePictureAsBitmap(activity,number);

                if(userProfileImage == null){
                    userProfileImage = ImageUtil.getBitmapFromVectorDrawable(activity,R.drawable.person);
                }

                if (userProfileImage != null) {

                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), userProfileImage);
                    circularBitmapDrawable.setCornerRadius(Math.max(userProfileImage.getWidth(), userProfileImage.getHeight()) / 2.0f);
                    imageView.setImageDrawable(circularBitmapDrawable);
                } else {
                    imageView.setImageResource(R.drawable.person);
                }
            }

            // Both the raw and translated forms are checked, so a chip stored under either keeps
            // the row checked.
            if(chipIdByNumber.containsKey(number) || chipIdByNumber.containsKey(Util.translateNumber(number))){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }

        }
    }
}
