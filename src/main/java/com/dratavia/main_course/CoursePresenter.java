/*
 * Presents the course screen and makes sure a template is loaded. When AppConfig holds none, it
 * requests template info on the io scheduler. TemplateConsumer stores the result back into
 * AppConfig, and ErrorConsumer prints any failure.
 */
package com.dratavia.main_course;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BasePresenter;
import com.dratavia.abc.Marker;
import com.dratavia.abc.extensions.ExtensionsKt;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class CoursePresenter extends BasePresenter<Marker> {

    public CoursePresenter(CourseView view) {
        super((Marker) view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }

    // Fetches the template once if none is cached yet
    public final void loadTemplate() {
        if (AppConfig.getTemplate() == null) {
            Disposable disposable = AppConfig.getApi().fetchTemplateInfo("58").subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((Consumer) TemplateConsumer.INSTANCE, (Consumer) ErrorConsumer.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(disposable, "api.templateInfo(\"${Buil\u2026e()\n                    }");
            // Added to the presenter's composite disposable, so disposing the presenter also
            // disposes this pending request.
            ExtensionsKt.addToDisposeBag(disposable, getCompositeDisposable());
        }
    }
}
