/*
 * Declares the binding type for one call-log row layout. It exposes the call-type image and the
 * rounded profile image and holds the two bindable variables that
 * CallLogListSingleItemVertexBindingImpl fills and reads. Its static inflate and bind entry points
 * all resolve to the call_log_list_single_item_vertex layout resource.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class CallLogListSingleItemVertexBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivCallType;
    @NonNull
    public final RoundedImageView ivProfileImage;


    /**
     * Receives the two views that the implementation's mapBindings call found, plus the local
     * field count, which CallLogListSingleItemVertexBindingImpl passes as 0.
     */
    protected CallLogListSingleItemVertexBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                 ImageView ivCallType,
                                                 RoundedImageView ivProfileImage
) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCallType = ivCallType;
        this.ivProfileImage = ivProfileImage;
    }

    /**
     * CallLogListSingleItemVertexBindingImpl stores the item in mCallLog, marks it dirty and
     * requests a rebind. getCallLog simply reads that field back and returns null until a value is
     * set.
     */
    public abstract void setCallLog(@Nullable CallLogItem callLog);

    @Nullable
    public CallLogItem getCallLog() {
        return mCallLog;
    }

    @Bindable
    protected CallLogItem mCallLog;

    public abstract void setCallLogItemClickListener(@Nullable CallLogItemClickListener callLogItemClickListener);

    @Nullable
    public CallLogItemClickListener getCallLogItemClickListener() {
        return mCallLogItemClickListener;
    }

    @Bindable
    protected CallLogItemClickListener mCallLogItemClickListener;

    /**
     * Supplies the default component from DataBindingUtil and hands on to the deprecated overload,
     * which inflates the layout through inflateInternal.
     */
    @NonNull
    public static CallLogListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CallLogListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CallLogListSingleItemVertexBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_vertex, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent: root is null and attachToRoot is false, so the caller must attach
     * the returned binding's root view itself.
     */
    @NonNull
    public static CallLogListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CallLogListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CallLogListSingleItemVertexBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_vertex, null, false, component);
    }
    @NonNull
    @Deprecated
    public static CallLogListSingleItemVertexBinding bind(@NonNull View view, @Nullable Object component) {
        return (CallLogListSingleItemVertexBinding)bind(component, view, R.layout.call_log_list_single_item_vertex);
    }
    /**
     * Binds a view that is already inflated from call_log_list_single_item_vertex, using the
     * default component. The cast in the deprecated overload narrows the result to this type.
     */
    @NonNull
    public static CallLogListSingleItemVertexBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
