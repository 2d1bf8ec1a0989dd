/*
 * Builds a Template in fixed steps. getTemplate makes a new one, has the subclass set its unit,
 * segments, transitions and break point, then calls updateDurations.
 */
package com.huawei.hms.videoeditor.ui.builders;

import com.huawei.hms.videoeditor.ui.template.Template;

public abstract class TemplateBuilder {

    public Template getTemplate() {
        Template template = new Template();
        setUnit(template);
        setSegments(template);
        setTransitions(template);
        setBreakPoint(template);
        template.updateDurations();
        return template;
    }

    public abstract void setSegments(Template template);

    public abstract void setTransitions(Template template);

    public abstract void setBreakPoint(Template template);

    public abstract void setUnit(Template template);
}
