/*
 * Builds alert dialogs that draw their title, message and up to three buttons from a custom layout
 * instead of the stock dialog layout. The setters only record text and listeners in fields.
 * Nothing is applied until create() inflates the layout given to setView(int) and binds those
 * fields to views found by id. Calling setAdapter or setItems switches create() back to the stock
 * list dialog, and any title, message or buttons recorded here are then not shown. On the non-list
 * path a layout id must be set before create(), because layout starts at 0.
 */
package com.elvalio.itelmobiledialer.customview.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;

public class XDialogBuilder extends AlertDialog.Builder {

    /**
     * Values captured by the setters for create() to bind; a null text means that view is hidden.
     */
    private String title, message, positiveButtonText, negativeButtonText, neutralButtonText;
    /**
     * Resource id that create() inflates; it is 0 until setView(int) runs, and DialogFactory sets
     * it right after construction.
     */
    private int layout;
    /**
     * Once any list setter runs, this stays true and create() takes the stock path.
     */
    private boolean hasCustomAdapter = false;
    private Context context;
    private DialogInterface.OnClickListener positiveButtonClickListener;
    private DialogInterface.OnClickListener negativeButtonClickListener;
    private DialogInterface.OnClickListener neutralButtonClickListener;
    /**
     * Lets the id-based setters turn a string resource into text at call time rather than in
     * create().
     */
    private Resources resources;

    XDialogBuilder(@NonNull Context context) {
        super(context);
        layout = 0;
        this.context = context;
        resources = context.getResources();
    }

    /**
     * The themed constructor leaves layout at Java's default of 0, the same value the other
     * constructor sets.
     */
    XDialogBuilder(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        resources = context.getResources();
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        // The text is resolved now, so a later locale or resource change does not affect an
        // already recorded message.
        message = resources.getString(messageId);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        // toString() keeps only plain text, so spans in a styled CharSequence are lost, and a null
        // argument throws NullPointerException.
        this.message = message.toString();
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        title = resources.getString(titleId);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        this.title = title.toString();
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // super is never called, so the base builder has no buttons and the custom view's buttons
        // are the only ones the dialog gets.
        positiveButtonText = resources.getString(textId);
        positiveButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveButtonText = text.toString();
        positiveButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        negativeButtonText = resources.getString(textId);
        negativeButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeButtonText = text.toString();
        negativeButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        neutralButtonText = resources.getString(textId);
        neutralButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        neutralButtonText = text.toString();
        neutralButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setView(int layoutResId) {
        // The id is stored instead of being passed to super, so that create() can inflate the
        // layout itself and reach its child views; setView(View) is not overridden.
        layout = layoutResId;
        return this;
    }

    @Override
    public AlertDialog.Builder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        // The flag is set before delegating, and super still receives the adapter because the
        // stock list dialog renders it.
        hasCustomAdapter = true;
        super.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public AlertDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        hasCustomAdapter = true;
        return super.setItems(items, listener);
    }

    @Override
    public AlertDialog.Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        hasCustomAdapter = true;
        return super.setItems(itemsId, listener);
    }

    @Override
    public AlertDialog create() {
        // List dialogs use the stock layout; everything else is built from the custom layout
        if (hasCustomAdapter)
            return super.create();

        // The base builder keeps the theme, cancelable flag and listeners. Title, message and
        // buttons are not recorded there; they come from the custom view bound below.
        AlertDialog dialog = super.create();
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // resolved against a parent.
        View mview = LayoutInflater.from(context).inflate(layout, null);
        Window window = dialog.getWindow();
        // A transparent InsetDrawable with a 50px inset on every side replaces the stock window
        // frame, so only the layout's own background shows, kept 50px from each edge.
        if (window != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 50);
            window.setBackgroundDrawable(insetDrawable);
        }

        // The view is attached after super.create(), which works because content is not built
        // until the dialog is first shown.
        dialog.setView(mview);
        TextView tvTitle, tvMessage;
        // Each lookup is null-checked, so a layout may omit any of the title, message or button
        // views and the matching field is simply ignored.
        tvTitle = mview.findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            if (title != null) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }

        tvMessage = mview.findViewById(R.id.tvMessage);
        if (tvMessage != null) {
            if (message != null) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
        }

        View positiveButton = mview.findViewById(R.id.vPositiveButton);
        if (positiveButton != null) {
            // Only a TextView receives the label; any other View type is still shown or hidden and
            // made clickable by the steps below.
            if (positiveButton instanceof TextView) {
                TextView positiveTextView = (TextView) positiveButton;
                positiveTextView.setText(positiveButtonText);
            }

            // A button shows when it has text. A click runs its listener, if any, and then
            // dismisses the dialog, as a stock dialog's button does.
            if (positiveButtonText != null) {
                positiveButton.setVisibility(View.VISIBLE);
                // Listeners receive the platform BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL value.
                positiveButton.setOnClickListener(v -> {
                    if (positiveButtonClickListener != null) positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }
        }

        // The negative button follows the same rules as the positive one and passes
        // BUTTON_NEGATIVE.
        View negativeButton = mview.findViewById(R.id.vNegativeButton);
        if (negativeButton != null) {
            if (negativeButton instanceof TextView) {
                TextView negativeTextView = (TextView) negativeButton;
                negativeTextView.setText(negativeButtonText);
            }

            if (negativeButtonText != null) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setOnClickListener((v) -> {
                    if (negativeButtonClickListener != null) negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }
        }

        // The neutral button follows the same rules and passes BUTTON_NEUTRAL.
        View neutralButton = mview.findViewById(R.id.vNeutralButton);
        if (neutralButton != null) {
            if (neutralButton instanceof TextView) {
                TextView neutralTextView = (TextView) neutralButton;
                neutralTextView.setText(neutralButtonText);
            }

            if (neutralButtonText != null) {
                neutralButton.setVisibility(View.VISIBLE);
                neutralButton.setOnClickListener(v -> {
                    if (neutralButtonClickListener != null) neutralButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    dialog.dismiss();
                });
            } else {
                neutralButton.setVisibility(View.GONE);
            }
        }

        // The dialog is returned unshown; the caller's show() call displays it with the bound
        // custom view.
        return dialog;
    }
}
