/*
 * Lists the template categories a user can pick, pairing each with a name string resource, a
 * drawable, a JSON asset path under aitemplate, a filter name and a Template object. For every
 * entry except NONE and CUSTOM, the Template comes from calling getTemplate() on a new builder
 * while the enum class initializes. Each one is therefore built once and then shared by all code
 * that reads that constant. NONE and CUSTOM carry empty path and filter strings and a null
 * Template.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

import com.huawei.hms.videoeditor.autotemplate.builders.CityTemplateBuilder;
import com.huawei.hms.videoeditor.autotemplate.builders.CultureTemplateBuilder;
import com.huawei.hms.videoeditor.autotemplate.builders.FamilyTemplateBuilder;
import com.huawei.hms.videoeditor.autotemplate.builders.GourmetTemplateBuilder;
import com.huawei.hms.videoeditor.autotemplate.builders.LandscapeTemplateBuilder;
import com.huawei.hms.videoeditor.autotemplate.builders.NightTemplateBuilder;
import com.huawei.hms.videoeditor.autotemplate.builders.PartyTemplateBuilder;
import com.huawei.hms.videoeditor.autotemplate.builders.SportTemplateBuilder;
import com.huawei.hms.videoeditor.autotemplate.builders.TravelTemplateBuilder;
import com.huawei.hms.videoeditor.autotemplate.builders.VintageTemplateBuilder;
import com.huawei.hms.videoeditor.ui.R;

/**
 * 模板类别
 *
 */
public enum AutoTemplate {
    /**
     * 空
     */
    NONE(R.string.auto_template_none, R.drawable.auto_template_none, "", "", null),

    /**
     * 自定义
     */
    CUSTOM(R.string.auto_template_custom, R.drawable.auto_template_custom, "", "", null),

    /**
     * 风景
     */
    LANDSCAPE(R.string.auto_template_landscape, R.drawable.auto_template_landscape,
        "aitemplate/LandscapeTemplate.json", "海洋", new LandscapeTemplateBuilder().getTemplate()),

    /**
     * 旅行
     */
    TRAVEL(R.string.auto_template_travel, R.drawable.auto_template_travel, "aitemplate/TravelTemplate.json", "",
        new TravelTemplateBuilder().getTemplate()),

    /**
     * 运动
     */
    SPORT(R.string.auto_template_sport, R.drawable.auto_template_sport, "aitemplate/SportTemplate.json", "",
        new SportTemplateBuilder().getTemplate()),

    /**
     * 城市
     */
    CITY(R.string.auto_template_city, R.drawable.auto_template_city, "aitemplate/CityTemplate.json", "",
        new CityTemplateBuilder().getTemplate()),

    /**
     * 家庭
     */
    FAMILY(R.string.auto_template_family, R.drawable.auto_template_family, "aitemplate/FamilyTemplate.json", "清晨",
        new FamilyTemplateBuilder().getTemplate()),

    /**
     * 复古
     */
    VINTAGE(R.string.auto_template_vintage, R.drawable.auto_template_vintage, "aitemplate/VintageTemplate.json", "摩登",
        new VintageTemplateBuilder().getTemplate()),

    /**
     * 派对
     */
    PARTY(R.string.auto_template_party, R.drawable.auto_template_party, "aitemplate/PartyTemplate.json", "暖阳",
        new PartyTemplateBuilder().getTemplate()),

    /**
     * 夜景
     */
    NIGHT(R.string.auto_template_night, R.drawable.auto_template_night, "aitemplate/NightTemplate.json", "",
        new NightTemplateBuilder().getTemplate()),

    /**
     * 美食
     */
    FOOD(R.string.auto_template_gourmet, R.drawable.auto_template_gourmet, "aitemplate/GourmetTemplate.json", "奶茶",
        new GourmetTemplateBuilder().getTemplate()),

    /**
     * 文化
     */
    CULTURE(R.string.auto_template_culture, R.drawable.auto_template_culture, "aitemplate/CultureTemplate.json", "青苔",
        new CultureTemplateBuilder().getTemplate());


    /**
     * These fields are public and non-final on singleton constants, so assigning one changes it
     * for every user of that constant for the rest of the process; read them through the getters
     * and do not assign to them.
     */
    public int mNameResourceId;

    public int mDrawableResourceId;

    public String mTemplatePath;

    public String mTemplateFilter;

    public Template mTemplate;

    /**
     * Runs once per constant during class initialization; if a builder's getTemplate() throws,
     * AutoTemplate fails to initialize, the first use gets ExceptionInInitializerError and later
     * uses get NoClassDefFoundError.
     */
    AutoTemplate(int nameResourceId, int drawableResourceId, String templatePath, String templateFilter,
        Template template) {
        mNameResourceId = nameResourceId;
        mDrawableResourceId = drawableResourceId;
        mTemplatePath = templatePath;
        mTemplateFilter = templateFilter;
        mTemplate = template;
    }

    public int getDrawableResourceId() {
        return mDrawableResourceId;
    }

    public int getNameResourceId() {
        return mNameResourceId;
    }

    /**
     * Relative asset path such as aitemplate/TravelTemplate.json; it is empty for NONE and CUSTOM,
     * so check it before opening anything.
     */
    public String getTemplatePath() {
        return mTemplatePath;
    }

    public String getTemplateFilter() {
        return mTemplateFilter;
    }

    /**
     * Returns the one shared instance built at class initialization, not a copy, so changes made
     * to it are seen by every later caller; it is null for NONE and CUSTOM.
     */
    public Template getTemplate() {
        return mTemplate;
    }
}
