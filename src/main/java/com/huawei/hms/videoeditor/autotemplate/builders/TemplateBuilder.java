/*
 * Builds a Template in fixed steps. getTemplate creates it and calls the subclass hooks for unit,
 * segments, transitions and break point in that order. It then calls template.updateDurations()
 * after every hook has written its values.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.autotemplate.template.Template;

public abstract class TemplateBuilder {
    public abstract void setUnit(Template template);

    public abstract void setBreakPoint(Template template);

    public abstract void setSegments(Template template);

    public abstract void setTransitions(Template template);

    public Template getTemplate() {
        Template template = new Template();
        setUnit(template);
        setSegments(template);
        setTransitions(template);
        setBreakPoint(template);
        template.updateDurations();
        return template;
    }
}
