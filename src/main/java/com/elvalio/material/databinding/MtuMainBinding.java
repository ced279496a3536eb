/*
 * Gives typed, final access to the eleven views of the mtu_main layout: an app bar, a toolbar,
 * three spinners, two text inputs, four buttons and a lower container. Callers get an instance in
 * one of three ways: inflate it under a parent, inflate it with no parent, or bind a view tree
 * that already exists. Each short overload passes DataBindingUtil's default component to the
 * deprecated overload that takes an explicit component. That overload hands the mtu_main layout id
 * to ViewDataBinding. The concrete subclass finds the views and passes them to the constructor,
 * and the fields never change after that.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.material.R;

public abstract class MtuMainBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final Button bPickContact;

    @NonNull
    public final Button bSelfNumber;

    @NonNull
    public final Button buttonContinue;

    @NonNull
    public final Button buttonNext;

    @NonNull
    public final LinearLayout lowerLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final Spinner topupCountry;

    @NonNull
    public final Spinner topupOperator;

    @NonNull
    public final Spinner topupServiceType;

    @NonNull
    public final EditText tvAmount;

    @NonNull
    public final EditText tvMobileNumber;

    /**
     * The subclass has already pulled each view out of the inflated tree and passes them in here.
     * _localFieldCount is passed on to ViewDataBinding as the number of observable fields the
     * subclass watches.
     */
    protected MtuMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             AppBarLayout appBar, Button bPickContact, Button bSelfNumber, Button buttonContinue,
                             Button buttonNext, LinearLayout lowerLayout, Toolbar toolbar, Spinner topupCountry,
                             Spinner topupOperator, Spinner topupServiceType, EditText tvAmount,
                             EditText tvMobileNumber) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.bPickContact = bPickContact;
        this.bSelfNumber = bSelfNumber;
        this.buttonContinue = buttonContinue;
        this.buttonNext = buttonNext;
        this.lowerLayout = lowerLayout;
        this.toolbar = toolbar;
        this.topupCountry = topupCountry;
        this.topupOperator = topupOperator;
        this.topupServiceType = topupServiceType;
        this.tvAmount = tvAmount;
        this.tvMobileNumber = tvMobileNumber;
    }

    /**
     * When attachToRoot is true, the inflated layout is added to root. When it is false, root only
     * supplies the layout parameters and the caller must add the returned root view itself.
     */
    public static MtuMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MtuMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                         Object component) {
        // inflateInternal inflates R.layout.mtu_main and returns the binding built for that layout
        // id, typed as this class.
        return ViewDataBinding.<MtuMainBinding>inflateInternal(inflater, R.layout.mtu_main, root, attachToRoot, component);
    }

    public static MtuMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MtuMainBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent and attachToRoot false, the root view has no parent layout parameters
        // until the caller places it somewhere.
        return ViewDataBinding.<MtuMainBinding>inflateInternal(inflater, R.layout.mtu_main, null, false, component);
    }

    public static MtuMainBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MtuMainBinding bind(View view, Object component) {
        // The layout id tells ViewDataBinding which binding class to build for the view. The view
        // is therefore expected to be the root of an mtu_main layout.
        return (MtuMainBinding)bind(component, view, R.layout.mtu_main);
    }
}
