/*
 * Wraps the view tree of R.layout.home_fragment_path, where only five children are required: the
 * first two background ImageRecyclerViews, the level RoundTextView, the node RecyclerView and the
 * position ImageView. inflate builds the tree and hands its root to bind, which null-checks those
 * five in order and throws a NullPointerException naming the first one missing. Every other child
 * is looked up without a check and stored as null when absent, so the same class serves layouts
 * that omit them. The constructor resolves one more optional view, ivGuid, by itself.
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

import com.airbnb.lottie.LottieAnimationView;
import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.path.ImageRecyclerView;
import com.dratavia.module.home.lesson.view.TaotaoAiAskView;

/**
 * Home Fragment Path 页面 viewbinding 类
 *
 */
public final class HomeFragmentPathBinding implements ViewBinding {
    /** path 根布局 */
    @NonNull
    private final ConstraintLayout rootLayout;
    /** path 背景1 的 ImageRecyclerView 控件 */
    @NonNull
    public final ImageRecyclerView crvContainer1;
    /** path 背景2 的 ImageRecyclerView 控件 */
    @NonNull
    public final ImageRecyclerView crvContainer2;
    /** path 背景3 的 ImageRecyclerView 控件 */
    @Nullable
    public final ImageRecyclerView crvContainer3;
    /** path 段位的文字显示 */
    @NonNull
    public final RoundTextView tvLevel;
    /** path 的节点列表控件 */
    @NonNull
    public final RecyclerView rvCourse;
    /** path 当前位置的显示 */
    @NonNull
    public final ImageView pathPosition;
    /** path 排行榜入口*/
    @Nullable
    public final ImageView icvRanking;
    /** path AI 提问控件*/
    @Nullable
    public final TaotaoAiAskView pathTaotaoAsk;
    /** path 老师按钮*/
    @Nullable
    public final RoundTextView tvAddTeacher;
    /** path 老师按钮的 group*/
    @Nullable
    public final Group crvAddTeacher;
    /** path 老师动画*/
    @Nullable
    public final LottieAnimationView pathTeacherImage;
    /** path 测试按钮*/
    @Nullable
    public final RoundTextView tvLevelExam;
    /** path 测试按钮的 group*/
    @Nullable
    public final Group crvLevelExam;
    /** path 测试 image*/
    @Nullable
    public final ImageView pathTestImage;
    /** path 引导 image, absent from the layout variants that have none */
    @Nullable
    public final ImageView ivGuid;

    /**
     * Parameters are matched by position, not by name: pathBackground1 fills crvContainer1,
     * pathNode fills rvCourse and pathAiAsk fills pathTaotaoAsk. Swapping two same-typed arguments
     * in bind would therefore swap fields without any error.
     */
    private HomeFragmentPathBinding(@NonNull ConstraintLayout rootLayout,
                                    @NonNull ImageRecyclerView pathBackground1,
                                    @NonNull ImageRecyclerView pathBackground2,
                                    @Nullable ImageRecyclerView pathBackground3,
                                    @NonNull RoundTextView pathLevel,
                                    @NonNull RecyclerView pathNode,
                                    @NonNull ImageView pathPosition,
                                    @Nullable ImageView pathRanking,
                                    @Nullable TaotaoAiAskView pathAiAsk,
                                    @Nullable RoundTextView pathTeacher,
                                    @Nullable Group pathTeacherGroup,
                                    @Nullable LottieAnimationView pathTeacherImage,
                                    @Nullable RoundTextView pathTest,
                                    @Nullable Group pathTestGroup,
                                    @Nullable ImageView pathTestImage) {
        this.rootLayout = rootLayout;
        this.crvContainer1 = pathBackground1;
        this.crvContainer2 = pathBackground2;
        // crvContainer3 and every field after pathPosition may be null, so callers must test them
        // before use; the first two containers, tvLevel, rvCourse and pathPosition are always set
        // when bind returns.
        this.crvContainer3 = pathBackground3;
        this.tvLevel = pathLevel;
        this.rvCourse = pathNode;
        this.pathPosition = pathPosition;
        this.icvRanking = pathRanking;
        this.pathTaotaoAsk = pathAiAsk;
        this.tvAddTeacher = pathTeacher;
        this.crvAddTeacher = pathTeacherGroup;
        this.pathTeacherImage = pathTeacherImage;
        this.tvLevelExam = pathTest;
        this.crvLevelExam = pathTestGroup;
        this.pathTestImage = pathTestImage;
        // ivGuid is not a constructor argument but is searched for here under rootLayout; when the
        // layout has no R.id.ivGuid it is simply null and no exception is raised.
        this.ivGuid = ViewBindings.findChildViewById(rootLayout, R.id.ivGuid);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * 通过 LayoutInflater 将 view 生成 HomeFragmentPathBinding 对象
     */
    @NonNull
    public static HomeFragmentPathBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflates without attaching, so the returned view is the layout root; attaching to
        // parent, which must then be non-null, happens only when attachToParent asks for it.
        View root = inflater.inflate(R.layout.home_fragment_path, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 将 view 绑定到 HomeFragmentPathBinding 对象
     */
    @NonNull
    public static HomeFragmentPathBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the code after the labelled block can name the view
        // that was missing.
        int id;
        missingId: {
            id = R.id.homePathBac1;
            ImageRecyclerView pathBackground1 = ViewBindings.findChildViewById(rootView, id);
            if (pathBackground1 != null) {
                id = R.id.homePathBac2;
                ImageRecyclerView pathBackground2 = ViewBindings.findChildViewById(rootView, id);
                if (pathBackground2 != null) {
                    id = R.id.homePathBac3;
                    // The third background is looked up but not checked, so crvContainer3 is null
                    // when the layout lacks homePathBac3.
                    ImageRecyclerView pathBackground3 = ViewBindings.findChildViewById(rootView, id);
                    // id is overwritten right away, so homePathBac3 can never appear in the
                    // missing-view message.
                    id = R.id.homePathLevel;
                    RoundTextView pathLevel = ViewBindings.findChildViewById(rootView, id);
                    if (pathLevel != null) {
                        id = R.id.homePathNod;
                        RecyclerView pathNode = ViewBindings.findChildViewById(rootView, id);
                        if (pathNode != null) {
                            id = R.id.homePathPosition;
                            ImageView pathPosition = ViewBindings.findChildViewById(rootView, id);
                            if (pathPosition != null) {
                                // From here on every lookup is optional: none can reach the break,
                                // so once the position view exists bind always returns a binding.
                                id = R.id.homePathRanking;
                                ImageView pathRanking = ViewBindings.findChildViewById(rootView, id);

                                id = R.id.homePathTaotaoAsk;
                                TaotaoAiAskView pathTaotaoAsk = ViewBindings.findChildViewById(rootView, id);

                                id = R.id.homePathTeacher;
                                RoundTextView pathTeacher = ViewBindings.findChildViewById(rootView, id);

                                id = R.id.homePathTeacherGp;
                                Group pathTeacherGroup = ViewBindings.findChildViewById(rootView, id);

                                id = R.id.homePathTeacherIV;
                                LottieAnimationView pathTeacherImage = ViewBindings.findChildViewById(rootView, id);

                                id = R.id.homePathTest;
                                RoundTextView pathTest = ViewBindings.findChildViewById(rootView, id);

                                id = R.id.homePathTestGp;
                                Group pathTestGroup = ViewBindings.findChildViewById(rootView, id);

                                id = R.id.homePathTestIV;
                                ImageView pathTestImage = ViewBindings.findChildViewById(rootView, id);

                                // The root is cast to ConstraintLayout; a layout with another root
                                // type fails here with ClassCastException.
                                return new HomeFragmentPathBinding((ConstraintLayout) rootView, pathBackground1,
                                                pathBackground2, pathBackground3, pathLevel, pathNode, pathPosition, pathRanking,
                                                pathTaotaoAsk, pathTeacher, pathTeacherGroup, pathTeacherImage, pathTest, pathTestGroup,
                                                pathTestImage);
                            }
                        }
                    }
                }
            }
            // Reached only when one of the five required checks failed, leaving id at that view's
            // id, for example homePathNod when the node list is missing.
            break missingId;
        }
        // Builds the message from the resource name of the failed id, in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, like the other bindings in this package.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
