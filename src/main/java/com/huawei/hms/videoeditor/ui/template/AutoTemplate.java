/*
 * Defines the preset auto templates offered for selection. Each constant bundles a name string
 * resource, an icon drawable, a template JSON path and a filter name. getTemplate builds the
 * matching Template through a builder picked by the name resource. NONE and CUSTOM carry an empty
 * path and filter and have no builder, so getTemplate returns null for them.
 */
package com.huawei.hms.videoeditor.ui.template;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.builders.CityTemplateBuilder;
import com.huawei.hms.videoeditor.ui.builders.CultureTemplateBuilder;
import com.huawei.hms.videoeditor.ui.builders.FamilyTemplateBuilder;
import com.huawei.hms.videoeditor.ui.builders.GourmetTemplateBuilder;
import com.huawei.hms.videoeditor.ui.builders.LandscapeTemplateBuilder;
import com.huawei.hms.videoeditor.ui.builders.NightTemplateBuilder;
import com.huawei.hms.videoeditor.ui.builders.PartyTemplateBuilder;
import com.huawei.hms.videoeditor.ui.builders.SportTemplateBuilder;
import com.huawei.hms.videoeditor.ui.builders.TravelTemplateBuilder;
import com.huawei.hms.videoeditor.ui.builders.VintageTemplateBuilder;

/**
 * preset auto template list data define
 *
 */
public enum AutoTemplate {
    // name, icon, template.json, filter name
    NONE(R.string.auto_template_none, R.drawable.auto_template_none, "", ""),
    /**
     * Empty path and filter strings mark entries with no preset template content; several presets
     * also use an empty filter.
     */
    CUSTOM(R.string.auto_template_custom, R.drawable.auto_template_custom, "", ""),
    LANDSCAPE(R.string.auto_template_landscape, R.drawable.auto_template_landscape, "aitemplate/LandscapeTemplate.json", "海洋"),
    TRAVEL(R.string.auto_template_travel, R.drawable.auto_template_travel, "aitemplate/TravelTemplate.json", ""),
    SPORT(R.string.auto_template_sport, R.drawable.auto_template_sport, "aitemplate/SportTemplate.json", ""),
    CITY(R.string.auto_template_city, R.drawable.auto_template_city, "aitemplate/CityTemplate.json", ""),
    FAMILY(R.string.auto_template_family, R.drawable.auto_template_family, "aitemplate/FamilyTemplate.json", "清晨"),
    VINTAGE(R.string.auto_template_vintage, R.drawable.auto_template_vintage, "aitemplate/VintageTemplate.json", "摩登"),
    PARTY(R.string.auto_template_party, R.drawable.auto_template_party, "aitemplate/PartyTemplate.json", "暖阳"),
    NIGHT(R.string.auto_template_night, R.drawable.auto_template_night, "aitemplate/NightTemplate.json", ""),
    FOOD(R.string.auto_template_gourmet, R.drawable.auto_template_gourmet, "aitemplate/GourmetTemplate.json", "奶茶"),
    CULTURE(R.string.auto_template_culture, R.drawable.auto_template_culture, "aitemplate/CultureTemplate.json", "青苔");

    /**
     * Also the key that getTemplate compares against, so each preset needs a distinct name
     * resource.
     */
    private int mNameResourceId;

    private int mDrawableResourceId;

    /**
     * Relative JSON path; getTemplate does not read it.
     */
    private String mTemplatePath;

    /**
     * Empty for presets without a filter.
     */
    private String mTemplateFilter;

    /**
     * Values are stored exactly as given, with no checks.
     */
    AutoTemplate(int name, int drawableID, String templatePath, String templateFilter) {
        this.mNameResourceId = name;
        this.mDrawableResourceId = drawableID;
        this.mTemplatePath = templatePath;
        this.mTemplateFilter = templateFilter;
    }

    /**
     * Builds a new Template on each call by comparing the name resource id against the presets in
     * turn; LANDSCAPE, for example, matches auto_template_landscape and uses
     * LandscapeTemplateBuilder. NONE and CUSTOM match nothing, log a warning and get null, so
     * callers must handle null.
     */
    public Template getTemplate() {
        Template template = null;
        if (this.mNameResourceId == R.string.auto_template_landscape) {
            template = new LandscapeTemplateBuilder().getTemplate();
        } else if (this.mNameResourceId == R.string.auto_template_travel) {
            template = new TravelTemplateBuilder().getTemplate();
        } else if (this.mNameResourceId == R.string.auto_template_sport) {
            template = new SportTemplateBuilder().getTemplate();
        } else if (this.mNameResourceId == R.string.auto_template_city) {
            template = new CityTemplateBuilder().getTemplate();
        } else if (this.mNameResourceId == R.string.auto_template_family) {
            template = new FamilyTemplateBuilder().getTemplate();
        } else if (this.mNameResourceId == R.string.auto_template_vintage) {
            template = new VintageTemplateBuilder().getTemplate();
        } else if (this.mNameResourceId == R.string.auto_template_party) {
            template = new PartyTemplateBuilder().getTemplate();
        } else if (this.mNameResourceId == R.string.auto_template_night) {
            template = new NightTemplateBuilder().getTemplate();
        } else if (this.mNameResourceId == R.string.auto_template_gourmet) {
            template = new GourmetTemplateBuilder().getTemplate();
        } else if (this.mNameResourceId == R.string.auto_template_culture) {
            template = new CultureTemplateBuilder().getTemplate();
        } else {
            SmartLog.w("AutoTemplate", "getTemplate not ");
        }
        return template;
    }

    public int getDrawableResourceId() {
        return mDrawableResourceId;
    }

    public int getNameResourceId() {
        return mNameResourceId;
    }

    /**
     * Returns the filter name exactly as declared, including an empty string.
     */
    public String getTemplateFilter() {
        return mTemplateFilter;
    }

    /**
     * Empty for NONE and CUSTOM.
     */
    public String getTemplatePath() {
        return mTemplatePath;
    }
}
