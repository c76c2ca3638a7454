/*
 * Wraps the view tree of R.layout.home_fragment_special, which has six required children and six
 * optional ones. The required ones are the two background ImageRecyclerViews, the level view, the
 * node RecyclerView, the position ImageView and the shop view. inflate builds the tree and passes
 * its root to bind, which null-checks the required ids in order and throws a NullPointerException
 * naming the first missing one. The optional ids are looked up without checks, so they end up null
 * when absent. The constructor only copies references.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.path.ImageRecyclerView;

/**
 * Home Fragment Special 页面 viewbinding 类
 *
 */
public final class HomeFragmentSpecialBinding implements ViewBinding {
    /** special 根布局 */
    @NonNull
    private final ConstraintLayout rootLayout;
    /** special 背景1 的 ImageRecyclerView 控件 */
    @NonNull
    public final ImageRecyclerView ketBackground1;
    /** special 背景2 的 ImageRecyclerView 控件 */
    @NonNull
    public final ImageRecyclerView ketBackground2;
    /** special 引导控件 */
    @Nullable
    public final View ketGuide;
    /** special 段位级别控件 */
    @NonNull
    public final View ketLevel;
    /** special 节点 RV 控件 */
    @NonNull
    public final RecyclerView ketNode;
    /** special 当前位置的显示 */
    @NonNull
    public final ImageView ketPosition;
    /** special 商城功能的入口布局 */
    @NonNull
    public final View ketShop;
    /** special 商城功能的 GROUP */
    @Nullable
    public final Group ketShopGroup;
    /** special 商城功能的 IMAGE */
    @Nullable
    public final ImageView ketShopImage;
    /** special 老师功能的入口按钮 */
    @Nullable
    public final RoundTextView ketTeacher;
    /** special 老师功能的 GROUP */
    @Nullable
    public final Group ketTeacherGroup;
    /** special 老师功能的 IMAGE */
    @Nullable
    public final ImageView ketTeacherImage;

    private HomeFragmentSpecialBinding(@NonNull ConstraintLayout rootLayout,
                                       @NonNull ImageRecyclerView ketBackground1,
                                       @NonNull ImageRecyclerView ketBackground2,
                                       @Nullable View ketGuide,
                                       @NonNull View ketLevel,
                                       @NonNull RecyclerView ketNode,
                                       @NonNull ImageView ketPosition,
                                       @NonNull View ketShop,
                                       @Nullable Group ketShopGroup,
                                       @Nullable ImageView ketShopImage,
                                       @Nullable RoundTextView ketTeacher,
                                       @Nullable Group ketTeacherGroup,
                                       @Nullable ImageView ketTeacherImage) {
        this.rootLayout = rootLayout;
        this.ketBackground1 = ketBackground1;
        this.ketBackground2 = ketBackground2;
        // ketGuide, the shop group and image, and the three teacher views may be null, so code
        // using them must test them first.
        this.ketGuide = ketGuide;
        this.ketLevel = ketLevel;
        this.ketNode = ketNode;
        this.ketPosition = ketPosition;
        this.ketShop = ketShop;
        this.ketShopGroup = ketShopGroup;
        this.ketShopImage = ketShopImage;
        this.ketTeacher = ketTeacher;
        this.ketTeacherGroup = ketTeacherGroup;
        this.ketTeacherImage = ketTeacherImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * 通过 LayoutInflater 将 view 生成 HomeFragmentSpecialBinding 对象
     */
    @NonNull
    public static HomeFragmentSpecialBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root itself. parent only supplies
        // layout params unless attachToParent asks for the root to be added, in which case parent
        // must not be null.
        View root = inflater.inflate(R.layout.home_fragment_special, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 将 view 绑定到 HomeFragmentSpecialBinding 对象
     */
    @NonNull
    public static HomeFragmentSpecialBinding bind(@NonNull View rootView) {
        // id records the lookup in progress so the failure path after the labelled block knows
        // which view was missing.
        int id;
        missingId: {
            id = R.id.homeKetBac1;
            ImageRecyclerView ketBackground1 = ViewBindings.findChildViewById(rootView, id);
            if (ketBackground1 != null) {
                id = R.id.homeKetBac2;
                ImageRecyclerView ketBackground2 = ViewBindings.findChildViewById(rootView, id);
                if (ketBackground2 != null) {
                    id = R.id.homeKetGuid;
                    // The guide view is optional: the result is not checked, and id is reassigned
                    // on the next line, so homeKetGuid never shows up in the error message.
                    View ketGuide = ViewBindings.findChildViewById(rootView, id);

                    id = R.id.homeKetLevel;
                    // Declared as plain View, so any view class under homeKetLevel is accepted;
                    // the same holds for ketShop, and callers that need a specific type must cast.
                    View ketLevel = ViewBindings.findChildViewById(rootView, id);
                    if (ketLevel != null) {
                        id = R.id.homeKetNode;
                        RecyclerView ketNode = ViewBindings.findChildViewById(rootView, id);
                        if (ketNode != null) {
                            id = R.id.homeKetPosition;
                            ImageView ketPosition = ViewBindings.findChildViewById(rootView, id);
                            if (ketPosition != null) {
                                id = R.id.homeKetShop;
                                View ketShop = ViewBindings.findChildViewById(rootView, id);
                                // Last required check: every lookup after this is optional, so
                                // once the shop view is found bind always returns.
                                if (ketShop != null) {
                                    id = R.id.homeKetShopGP;
                                    Group ketShopGroup = ViewBindings.findChildViewById(rootView, id);

                                    id = R.id.homeKetShopIV;
                                    ImageView ketShopImage = ViewBindings.findChildViewById(rootView, id);

                                    id = R.id.homeKetTeacher;
                                    RoundTextView ketTeacher = ViewBindings.findChildViewById(rootView, id);

                                    id = R.id.homeKetTeacherGP;
                                    Group ketTeacherGroup = ViewBindings.findChildViewById(rootView, id);

                                    id = R.id.homeKetTeacherIV;
                                    ImageView ketTeacherImage = ViewBindings.findChildViewById(rootView, id);

                                    // rootView is cast to ConstraintLayout, so a layout whose root
                                    // is another type throws ClassCastException here even though
                                    // all required children exist.
                                    return new HomeFragmentSpecialBinding((ConstraintLayout) rootView, ketBackground1,
                                                ketBackground2, ketGuide, ketLevel, ketNode, ketPosition,
                                                    ketShop, ketShopGroup, ketShopImage,
                                                        ketTeacher, ketTeacherGroup, ketTeacherImage);
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after a required lookup returned null; id still names that view, for
            // example homeKetShop when only the shop entry is missing.
            break missingId;
        }
        // getResourceName gives the id's package:type/entry name for the message, and throws
        // Resources.NotFoundException for an id the resources do not contain.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
