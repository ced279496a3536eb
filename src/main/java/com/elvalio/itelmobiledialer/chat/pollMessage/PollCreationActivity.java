/*
 * Screen for composing a poll: a title field plus up to ten option rows that are all in the layout
 * and shown or hidden as needed. The list pollOptions is the single source of truth; each of the
 * ten EditTexts writes its text back into its slot through a watcher, and updateView redraws rows
 * from the list after every add or remove. The send button wraps the title and options in a
 * JsonPollMessage with an empty vote list, sends its JSON as a chat text message through Sender
 * and closes the screen.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollMessage;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.databinding.ActivityPollCreationBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PollCreationActivity extends BaseActivity {
    ActivityPollCreationBinding binding;
    /**
     * The three view lists are filled in the same order, so index i in each refers to option row
     * i+1.
     */
    List<EditText> editTexts = new ArrayList<>();
    List<ImageView> removeViews = new ArrayList<>();
    List<View> inputLayouts = new ArrayList<>();
    /**
     * Option texts, one per visible row; its size decides how many rows are shown.
     */
    List<String> pollOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_poll_creation);
        initView();
    }

    private void initView() {
        // Must run first: the watcher setup and the remove-button loop below both index these
        // lists for 0 to 9.
        doBruteForceAppend();
        // Watchers go on before updateView, so each setText there writes the same value back into
        // its slot.
        initTextWatcher();
        updateView();
        binding.addNewOption.setOnClickListener(v -> {
            pollOptions.add("");
            updateView();
        });
        // Each remove button deletes the option at its own fixed row index, and updateView then
        // moves later texts up one row.
        for (int i = 0; i < 10; i++) {
            int finalI = i;
            removeViews.get(i).setOnClickListener(v -> {
                pollOptions.remove(finalI);
                updateView();
            });
        }
        binding.ivClose.setOnClickListener(v -> finish());
        binding.fab.setOnClickListener(v -> {
            JsonPollMessage message;
            try {
                message = new JsonPollMessage();
                message.setPollTitle(binding.pollTitle.getText().toString());
                // The list itself is handed over, not a copy, with whatever text each visible row
                // holds, empty ones included.
                message.setOptions(pollOptions);
                message.setVotes(new ArrayList<>());
                String jsonPollMessage = JsonMessageBuilder.getJsonPollMessage(message);
                Sender.getAccess().sendTextMessage(jsonPollMessage);
                // Reached only after sending; on a JSON failure the screen stays open.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Collects the ten fixed rows' title-less views from the binding into parallel lists.
     */
    private void doBruteForceAppend() {
        editTexts.add(binding.text1);
        editTexts.add(binding.text2);
        editTexts.add(binding.text3);
        editTexts.add(binding.text4);
        editTexts.add(binding.text5);

        editTexts.add(binding.text6);
        editTexts.add(binding.text7);
        editTexts.add(binding.text8);
        editTexts.add(binding.text9);
        editTexts.add(binding.text10);

        removeViews.add(binding.ivRemove1);
        removeViews.add(binding.ivRemove2);
        removeViews.add(binding.ivRemove3);
        removeViews.add(binding.ivRemove4);
        removeViews.add(binding.ivRemove5);

        removeViews.add(binding.ivRemove6);
        removeViews.add(binding.ivRemove7);
        removeViews.add(binding.ivRemove8);
        removeViews.add(binding.ivRemove9);
        removeViews.add(binding.ivRemove10);

        inputLayouts.add(binding.layout1);
        inputLayouts.add(binding.layout2);
        inputLayouts.add(binding.layout3);
        inputLayouts.add(binding.layout4);
        inputLayouts.add(binding.layout5);

        inputLayouts.add(binding.layout6);
        inputLayouts.add(binding.layout7);
        inputLayouts.add(binding.layout8);
        inputLayouts.add(binding.layout9);
        inputLayouts.add(binding.layout10);
    }

    private void initTextWatcher(){
        for (int i = 0; i < 10; i++) {
            editTexts.get(i).addTextChangedListener(new EditTextChangeListener(i));
        }
    }

    /**
     * Watcher bound to one row index, writing that row's text into the matching pollOptions slot.
     */
    class EditTextChangeListener implements TextWatcher {
        int position;

        public EditTextChangeListener(int position) {
            this.position = position;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            pollOptions.set(position, s.toString());
        }
    }

    /**
     * Rows beyond the list size are hidden but keep their old text until the next add shows and
     * overwrites them.
     */
    private void updateView() {
        //update view with text
        for (int i = 0; i < pollOptions.size(); i++) {
            inputLayouts.get(i).setVisibility(View.VISIBLE);
            editTexts.get(i).setText(pollOptions.get(i));
        }
        //hide remaining layouts
        for (int i = pollOptions.size(); i < 10; i++) {
            inputLayouts.get(i).setVisibility(View.GONE);
        }

        // The add button disappears at the ten-row limit, since no more rows exist in the layout.
        if (pollOptions.size() >= 10)
            binding.addNewOption.setVisibility(View.GONE);
        else
            binding.addNewOption.setVisibility(View.VISIBLE);

        // The count is shown only above six options, for example 7 options gives "+ Add New Option
        // (7/10)".
        if (pollOptions.size() > 6) {
            binding.addNewOption.setText("+ Add New Option (" + pollOptions.size() + "/10)");
        } else {
            binding.addNewOption.setText("+ Add New Option");
        }
    }
}
