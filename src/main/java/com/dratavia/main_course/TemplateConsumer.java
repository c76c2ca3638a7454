/*
 * Shared RxJava success callback for the template fetch: it casts the result to Template and
 * stores it in AppConfig, which makes later loadTemplate calls skip the request. A result of
 * another type fails with ClassCastException.
 */
package com.dratavia.main_course;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.Template;

import io.reactivex.functions.Consumer;

final class TemplateConsumer<T> implements Consumer {
    public static final TemplateConsumer INSTANCE = new TemplateConsumer<>();

    @Override
    public void accept(Object o) {
        saveTemplate((Template) o);
    }

    public final void saveTemplate(Template template) {
        AppConfig.setTemplate(template);
    }

    TemplateConsumer() {
        super();
    }
}
