/*
 * Wraps the view tree of R.layout.home_fragment_level and gives typed, final references to its
 * ConstraintLayout root and sixteen child views. inflate builds the tree from the layout, adds it
 * to a parent if asked, and passes the root to bind. bind resolves every child id in a fixed order
 * and calls the private constructor only when all of them are found. The first id that resolves to
 * null ends the search and becomes a NullPointerException naming that resource. The binding holds
 * nothing but these view references, so it stays valid for as long as the view tree does.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.home.R;

/**
 * Home Fragment Level 页面 viewbinding 类
 *
 */
public final class HomeFragmentLevelBinding implements ViewBinding {
    /** Level 根布局 */
    @NonNull
    private final ConstraintLayout rootLayout;
    /** level 底部图片 */
    @NonNull
    public final ImageView bottomImage;
    /** level 当前等级的 imageView */
    @NonNull
    public final ImageView currentImage;
    /** level 段位当前项的背景 Image */
    @NonNull
    public final ImageView itemBackImage;
    /** level 段位当前项的描述布局 */
    @NonNull
    public final LinearLayout itemDescription;
    /** level 段位当前项的 feature 名字 */
    @NonNull
    public final TextView itemFeatureName;
    /** level 段位当前项的 feature 数量 */
    @NonNull
    public final TextView itemFeatureNum;
    /** level 段位当前项的 feature 数量单位 */
    @NonNull
    public final TextView itemFeatureUnit;
    /** level 段位当前项的中间 Image */
    @NonNull
    public final ImageView itemMiddleImage;
    /** level 段位当前项的句子名字 */
    @NonNull
    public final TextView itemSentenceName;
    /** level 段位当前项的句子数量 */
    @NonNull
    public final TextView itemSentenceNum;
    /** level 段位当前项的句子数量单位 */
    @NonNull
    public final TextView itemSentenceUnit;
    /** level 段位当前项的副标题 */
    @NonNull
    public final TextView itemSubTitle;
    /** level 段位当前项的标题 */
    @NonNull
    public final TextView itemTitle;
    /** level 段位当前项的单词名字 */
    @NonNull
    public final TextView itemWordName;
    /** level 段位当前项的单词数量 */
    @NonNull
    public final TextView itemWordNum;
    /** level 段位当前项的单词数量单位 */
    @NonNull
    public final TextView itemWordUnit;

    /**
     * Private, so bind is the only way to build an instance; it stores each reference as given and
     * does no checks of its own, relying on bind to have rejected null for every view.
     */
    private HomeFragmentLevelBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView bottomImage,
                                     @NonNull ImageView currentImage, @NonNull ImageView itemBackImage,
                                     @NonNull LinearLayout itemDescription, @NonNull TextView itemFeatureName,
                                     @NonNull TextView itemFeatureNum, @NonNull TextView itemFeatureUnit,
                                     @NonNull ImageView itemMiddleImage, @NonNull TextView itemSentenceName,
                                     @NonNull TextView itemSentenceNum, @NonNull TextView itemSentenceUnit,
                                     @NonNull TextView itemSubTitle, @NonNull TextView itemTitle,
                                     @NonNull TextView itemWordName, @NonNull TextView itemWordNum,
                                     @NonNull TextView itemWordUnit) {
        this.rootLayout = rootLayout;
        this.bottomImage = bottomImage;
        this.currentImage = currentImage;
        this.itemBackImage = itemBackImage;
        this.itemDescription = itemDescription;
        this.itemFeatureName = itemFeatureName;
        this.itemFeatureNum = itemFeatureNum;
        this.itemFeatureUnit = itemFeatureUnit;
        this.itemMiddleImage = itemMiddleImage;
        this.itemSentenceName = itemSentenceName;
        this.itemSentenceNum = itemSentenceNum;
        this.itemSentenceUnit = itemSentenceUnit;
        this.itemSubTitle = itemSubTitle;
        this.itemTitle = itemTitle;
        this.itemWordName = itemWordName;
        this.itemWordNum = itemWordNum;
        this.itemWordUnit = itemWordUnit;
    }

    /**
     * Returns the same object that was passed to bind, cast to ConstraintLayout; for a binding
     * made by inflate this is the freshly inflated layout root.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * 通过 LayoutInflater 将 view 生成 HomeFragmentLevelBinding 对象
     */
    @NonNull
    public static HomeFragmentLevelBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater build layout params for the
        // root from the parent's type without adding it. Attaching is done explicitly below, so
        // the returned view is always the inflated root and never parent.
        View root = inflater.inflate(R.layout.home_fragment_level, parent, false);
        // When attachToParent is true, parent must be non-null even though it is marked @Nullable,
        // because addView is called on it directly; with false, parent may be null and the root
        // stays detached.
        if (attachToParent) {
            parent.addView(root);
        }
        // The inflated root, attached or not, goes through the same lookup path as any view handed
        // to bind from outside.
        return bind(root);
    }

    /**
     * 将 view 绑定到 HomeFragmentLevelBinding 对象
     */
    @NonNull
    public static HomeFragmentLevelBinding bind(@NonNull View rootView) {
        // Holds the id being resolved; it is declared outside the labelled block so the failure
        // path after the block can still read which id was last tried.
        int id;
        // Every failed null check falls out of its if and reaches the break at the end of this
        // block, so the only normal exit is the return in the innermost branch.
        missingId: {
            // Ids are checked in this fixed order and the first null stops the chain, so the
            // exception names only the earliest missing view: if homeLevelItemDes and
            // homeLevelItemTitle are both absent, id is still homeLevelItemDes when the chain
            // stops.
            id = R.id.homeLevelBottomImage;
            // findChildViewById searches the descendants of rootView, and its generic result is
            // cast to the declared type on assignment. A view of another class under this id
            // therefore fails with ClassCastException rather than the missing-view error.
            ImageView bottomImage = ViewBindings.findChildViewById(rootView, id);
            if (bottomImage != null) {
                id = R.id.homeLevelCurrent;
                ImageView currentImage = ViewBindings.findChildViewById(rootView, id);
                if (currentImage != null) {
                    id = R.id.homeLevelItemBac;
                    ImageView itemBackImage = ViewBindings.findChildViewById(rootView, id);
                    if (itemBackImage != null) {
                        id = R.id.homeLevelItemDes;
                        LinearLayout itemDescription = ViewBindings.findChildViewById(rootView, id);
                        if (itemDescription != null) {
                            id = R.id.homeLevelItemFeatureName;
                            TextView itemFeatureName = ViewBindings.findChildViewById(rootView, id);
                            if (itemFeatureName != null) {
                                id = R.id.homeLevelItemFeatureNum;
                                TextView itemFeatureNum = ViewBindings.findChildViewById(rootView, id);
                                if (itemFeatureNum != null) {
                                    id = R.id.homeLevelItemFeatureUnit;
                                    TextView itemFeatureUnit = ViewBindings.findChildViewById(rootView, id);
                                    if (itemFeatureUnit != null) {
                                        id = R.id.homeLevelItemMiddleImage;
                                        ImageView itemMiddleImage = ViewBindings.findChildViewById(rootView, id);
                                        if (itemMiddleImage != null) {
                                            id = R.id.homeLevelItemSentenceName;
                                            TextView itemSentenceName = ViewBindings.findChildViewById(rootView, id);
                                            if (itemSentenceName != null) {
                                                id = R.id.homeLevelItemSentenceNum;
                                                TextView itemSentenceNum = ViewBindings.findChildViewById(rootView, id);
                                                if (itemSentenceNum != null) {
                                                    id = R.id.homeLevelItemSentenceUnit;
                                                    TextView itemSentenceUnit = ViewBindings.findChildViewById(rootView, id);
                                                    if (itemSentenceUnit != null) {
                                                        id = R.id.homeLevelItemSubTitle;
                                                        TextView itemSubTitle = ViewBindings.findChildViewById(rootView, id);
                                                        if (itemSubTitle != null) {
                                                            id = R.id.homeLevelItemTitle;
                                                            TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
                                                            if (itemTitle != null) {
                                                                id = R.id.homeLevelItemWordName;
                                                                TextView itemWordName = ViewBindings.findChildViewById(rootView, id);
                                                                if (itemWordName != null) {
                                                                    id = R.id.homeLevelItemWordNum;
                                                                    TextView itemWordNum = ViewBindings.findChildViewById(rootView, id);
                                                                    if (itemWordNum != null) {
                                                                        id = R.id.homeLevelItemWordUnit;
                                                                        TextView itemWordUnit = ViewBindings.findChildViewById(rootView, id);
                                                                        // Last of the sixteen required checks; reaching the
                                                                        // body means every local above is non-null.
                                                                        if (itemWordUnit != null) {
                                                                            // Casting rootView assumes the layout's root element
                                                                            // is a ConstraintLayout; any other root type throws
                                                                            // ClassCastException here, after all children were
                                                                            // found.
                                                                            return new HomeFragmentLevelBinding((ConstraintLayout) rootView, bottomImage,
                                                                                    currentImage, itemBackImage, itemDescription,
                                                                                    itemFeatureName, itemFeatureNum, itemFeatureUnit,
                                                                                    itemMiddleImage, itemSentenceName, itemSentenceNum, itemSentenceUnit,
                                                                                    itemSubTitle, itemTitle, itemWordName, itemWordNum, itemWordUnit);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after some check saw null; id still holds the id of that failed lookup.
            break missingId;
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message;
        // an id the resources do not contain throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view is reported as NullPointerException, so callers that want to
        // catch this case must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
