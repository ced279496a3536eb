/*
 * Wraps the poll_vote_option_single_item_view layout. It exposes cast-vote and undo ImageViews, an
 * option TextView and a ProgressBar. The class binds no data and keeps only fixed references to
 * those views. The short inflate and bind overloads add DataBindingUtil's default component and
 * forward to the deprecated forms, which pass this layout id to ViewDataBinding.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class PollVoteOptionSingleItemViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView castVote;

    @NonNull
    public final TextView option;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageView undo;

    /**
     * The four views arrive already found in the inflated tree, and they are stored in final
     * fields.
     */
    protected PollVoteOptionSingleItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                  ImageView castVote, TextView option, ProgressBar progress, ImageView undo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.castVote = castVote;
        this.option = option;
        this.progress = progress;
        this.undo = undo;
    }

    /**
     * The caller chooses the parent and whether to attach to it. The default component is added
     * here.
     */
    public static PollVoteOptionSingleItemViewBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                              boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PollVoteOptionSingleItemViewBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                              boolean attachToRoot, Object component) {
        // inflateInternal inflates this layout and returns the binding that its id maps to, typed
        // as this class.
        return ViewDataBinding.<PollVoteOptionSingleItemViewBinding>inflateInternal(inflater, R.layout.poll_vote_option_single_item_view, root, attachToRoot, component);
    }

    public static PollVoteOptionSingleItemViewBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent through the overload that passes a null root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PollVoteOptionSingleItemViewBinding inflate(LayoutInflater inflater, Object component) {
        // With root null and attachToRoot false, the caller must place the returned root view in a
        // hierarchy.
        return ViewDataBinding.<PollVoteOptionSingleItemViewBinding>inflateInternal(inflater, R.layout.poll_vote_option_single_item_view, null, false, component);
    }

    public static PollVoteOptionSingleItemViewBinding bind(View view) {
        // Binds a tree that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PollVoteOptionSingleItemViewBinding bind(View view, Object component) {
        // The view should come from poll_vote_option_single_item_view, since the layout id
        // determines the binding type behind the cast.
        return (PollVoteOptionSingleItemViewBinding)bind(component, view, R.layout.poll_vote_option_single_item_view);
    }
}
