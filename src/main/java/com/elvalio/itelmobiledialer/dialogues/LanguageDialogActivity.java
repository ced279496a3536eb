/*
 * An activity that exists only to show a language picker as soon as it is created. The picker
 * preselects the list position derived from the stored "language" preference and tracks the tapped
 * entry in a one-element array. On OK, the chosen name is turned back into a preference index. If
 * that index differs from the stored one, it is written and a second dialog offers to restart now
 * or later; otherwise, and on Cancel or "later", the activity finishes.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.language.Languages;
import com.elvalio.itelmobiledialer.util.Log;

public class LanguageDialogActivity extends AppCompatActivity {
    private static final String TAG = "LanguageDialogActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showDialogForLanguageChange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showDialogForLanguageChange() {
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(LanguageDialogActivity.this);
        builder.setTitle(getBaseContext().getResources().getString(R.string.select_language));
        builder.setCancelable(false);
        // A stored -1 maps to position 0, 0 to 1 and 1 to 2; any other stored value falls back to
        // position 0.
        int index = getIndexFromLanguageIndex(CommonPreference.quickGet("language", -1));
        // A final one-element array lets the anonymous listener change the choice, and starting it
        // at the preselected name means pressing OK without tapping keeps the current language.
        final String selection[] = {Languages.getLanguages()[index]};
        builder.setSingleChoiceItems(Languages.getLanguages(), index, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                // Only positions 0 to 2 update the choice; a tap on any other position leaves the
                // previous name in place.
                switch(item)
                {
                    case 0:
                        selection[0] = Languages.getLanguages()[0];
                        Log.i(TAG,"selection " + selection[0]);
                        break;
                    case 1:
                        selection[0] = Languages.getLanguages()[1];
                        Log.i(TAG,"selection " + selection[0]);
                        break;
                    case 2:
                        selection[0] = Languages.getLanguages()[2];
                        Log.i(TAG,"selection " + selection[0]);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String selectedTxt = selection[0];
                LanguageDialogActivity.this.handleLanguageSelection(selectedTxt);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LanguageDialogActivity.this.finish();
            }
        });

        AlertDialog alert = builder.create();
        // The dialog's buttons can only be fetched after it is shown, so they are recoloured in
        // the show listener: BUTTON2 is the negative Cancel button and BUTTON1 the positive OK
        // button.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON2).setTextColor(getResources().getColor(R.color.red));
                alert.getButton(DialogInterface.BUTTON1).setTextColor(getResources().getColor(R.color.appTheme));

            }
        });
        // Together with setCancelable(false), this means only the buttons can close the dialog, so
        // the activity always ends through one of their handlers.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void handleLanguageSelection(String selectedTxt) {
        int languageIndex = getLanguageIndex(selectedTxt);
        int currentLangIndex = CommonPreference.quickGet("language",-1);
        // For example, if -1 is stored and the user picks position 1, getLanguageIndex returns 0;
        // since that differs, 0 is saved and the restart prompt appears.
        if(languageIndex!=currentLangIndex){
            CommonPreference.quickPut("language",languageIndex);
            this.showAppRestartDialog();
        } else{
            LanguageDialogActivity.this.finish();
        }
    }

    // Maps a language name from the list to the stored preference index
    private int getLanguageIndex(String selectedTxt) {
        // The comparison ignores case; a name matching none of the first three entries yields -1,
        // the same as the first entry.
        int languageIndex = -1;
        if(selectedTxt.equalsIgnoreCase(Languages.getLanguages()[0])){
            languageIndex = -1;
        }
        else if(selectedTxt.equalsIgnoreCase(Languages.getLanguages()[1])){
            languageIndex = 0;
        }
        else if(selectedTxt.equalsIgnoreCase(Languages.getLanguages()[2])){
            languageIndex = 1;
        }
        return languageIndex;

    }

    private void showAppRestartDialog() {
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(LanguageDialogActivity.this);
        builder.setTitle(getString(R.string.areYouSure));
        builder.setMessage(getString(R.string.appRestartRequireToChangeLanguage));
        builder.setPositiveButton(getString(R.string.restart_now), (di, i) -> {
            di.dismiss();
            // This ends the whole process, so the saved preference only takes effect on the next
            // launch.
            System.exit(0);
        });
        builder.setNegativeButton(getString(R.string.restart_later), (di, i) -> {
            di.dismiss();
            LanguageDialogActivity.this.finish();
        });
        builder.create().show();
    }

    // Maps the stored preference index to the position in the language list
    private int getIndexFromLanguageIndex(int languageIndex) {
        // This is the inverse of getLanguageIndex, so a value saved there is preselected again the
        // next time the picker opens.
        int index = 0;
        if(languageIndex==-1){
            index = 0;
        }
        else if(languageIndex==0){
            index =1;
        }
        else if(languageIndex==1){
            index =2;
        }

        return index;
    }
}
