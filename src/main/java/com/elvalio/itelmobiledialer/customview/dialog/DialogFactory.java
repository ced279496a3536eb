/*
 * Supplies the AlertDialog.Builder that matches the app-wide dialog style from ViewConfig. The
 * Amber style gives an XDialogBuilder that already has the amber_dialog_view layout, and any other
 * style gives the stock builder.
 */
package com.elvalio.itelmobiledialer.customview.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.ViewConfig;

public class DialogFactory {
    /**
     * Only the Amber case is themed, so every other DialogType value falls back to a plain
     * AlertDialog.Builder.
     */
    private static AlertDialog.Builder getDialogBuilder(Context context, DialogType dialogType){
        switch (dialogType){
            case Amber :
                return new XDialogBuilder(context).setView(R.layout.amber_dialog_view);
            default :
                return new AlertDialog.Builder(context);
        }
    }

    public static AlertDialog.Builder getDialogBuilder(Context context) {
        switch (ViewConfig.getDialog()) {
            case Amber :
                return getDialogBuilder(context, DialogType.Amber);
            default:
                return getDialogBuilder(context, DialogType.Default);
        }
    }
}
