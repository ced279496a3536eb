/*
 * Holds typed references to the card payment form's views and provides the static methods that
 * inflate or wrap activity_credit_card. The form fields are Material TextInputEditText views for
 * card data, billing details, contact email and a recharge amount. Alongside them are a country
 * Spinner, a progress bar, a confirm button, and an app bar with a toolbar. ViewDataBinding
 * creates the concrete subclass and calls the protected constructor, which fixes every field once;
 * screen code then reads and writes the views directly.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Abstract; callers only ever hold the subclass returned by inflate or bind.
 */
public abstract class ActivityCreditCardBinding extends ViewDataBinding {
    /**
     * Every field is non-null and final, so the same view objects stay in place for the life of
     * this binding.
     */
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;

    @NonNull
    public final android.widget.Button bConfirm;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etAddress;

    /**
     * The binding only holds the view. Any limit on length, digits or format for this field has to
     * come from the layout or from screen code, because nothing here checks input.
     */
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etCVV;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etCardExpiration;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etCardNumber;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etCity;

    /**
     * There are two country views, this text field and spCountry. The binding does not keep them
     * in sync, so code that reads a country decides which one to use.
     */
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etCountry;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etEmail;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etFullName;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etRechargeAmount;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etState;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etZipCode;

    /**
     * A plain ProgressBar; showing or hiding it while work runs is up to screen code.
     */
    @NonNull
    public final android.widget.ProgressBar progressBar;

    @NonNull
    public final android.widget.Spinner spCountry;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Arguments are stored in the order declared. Twelve of them share the TextInputEditText type,
     * so swapping two would still compile but would send card data and address data into the wrong
     * fields.
     */
    protected ActivityCreditCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            com.google.android.material.appbar.AppBarLayout appBar, android.widget.Button bConfirm,
            com.google.android.material.textfield.TextInputEditText etAddress,
            com.google.android.material.textfield.TextInputEditText etCVV,
            com.google.android.material.textfield.TextInputEditText etCardExpiration,
            com.google.android.material.textfield.TextInputEditText etCardNumber,
            com.google.android.material.textfield.TextInputEditText etCity,
            com.google.android.material.textfield.TextInputEditText etCountry,
            com.google.android.material.textfield.TextInputEditText etEmail,
            com.google.android.material.textfield.TextInputEditText etFullName,
            com.google.android.material.textfield.TextInputEditText etRechargeAmount,
            com.google.android.material.textfield.TextInputEditText etState,
            com.google.android.material.textfield.TextInputEditText etZipCode,
            android.widget.ProgressBar progressBar, android.widget.Spinner spCountry,
            androidx.appcompat.widget.Toolbar toolbar) {
        // Runs first so the base class holds the component and root before the fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.bConfirm = bConfirm;
        this.etAddress = etAddress;
        this.etCVV = etCVV;
        this.etCardExpiration = etCardExpiration;
        this.etCardNumber = etCardNumber;
        this.etCity = etCity;
        this.etCountry = etCountry;
        this.etEmail = etEmail;
        this.etFullName = etFullName;
        this.etRechargeAmount = etRechargeAmount;
        this.etState = etState;
        this.etZipCode = etZipCode;
        this.progressBar = progressBar;
        this.spCountry = spCountry;
        this.toolbar = toolbar;
    }

    /**
     * Uses the default component. With attachToRoot true the form is added to root right away;
     * with false, root, if given, only supplies layout parameters.
     */
    @NonNull
    public static ActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflates activity_credit_card and returns the binding attached to the new root.
        return ViewDataBinding.<ActivityCreditCardBinding>inflateInternal(inflater, R.layout.activity_credit_card, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent; the caller places binding.getRoot(), for example with
     * setContentView.
     */
    @NonNull
    public static ActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same inflation as above, with no parent and no attachment, using the component passed
        // in.
        return ViewDataBinding.<ActivityCreditCardBinding>inflateInternal(inflater, R.layout.activity_credit_card, null, false, component);
    }

    /**
     * Wraps a tree that was already inflated from activity_credit_card, using the default
     * component.
     */
    public static ActivityCreditCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCreditCardBinding bind(@NonNull View view, @Nullable Object component) {
        // Passing activity_credit_card's ID is what makes the base class build this binding, so
        // the cast holds.
        return (ActivityCreditCardBinding)bind(component, view, R.layout.activity_credit_card);
    }
}
