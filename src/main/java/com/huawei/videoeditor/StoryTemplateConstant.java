package com.huawei.videoeditor;

/**
 * StoryTemplate constants
 */
public class StoryTemplateConstant {
    /**
     * description.xml contains file name, which synchronized with ContentProvider.
     */
    public static final String DESCRIPTION_XML = "description.xml";

    /**
     * The table name of the database
     */
    public static final String TABLE_NAME = "tbl_story_template";

    /**
     * Local saved path
     */
    public static final String LOCAL_SAVE_PATH = "themeManager";

    /**
     * Identification of the video capability in XML
     */
    public static final int CAPABILITY = 1;

    /**
     * Description. XML specifies the version. This constant corresponds to the version in Description. XML
     */
    public static final String VERSION = "version";

    /**
     * The composition is suitable for landscape screen
     */
    public static final String THEME_LAYOUT_LAND = "1";

    /**
     * Synchronization database Label
     */
    public static final String UNIQUE_ID = "uniqueId";

    /**
     * Layout Description file
     */
    public static final String LAYOUT = "layout";

    /**
     * VIDEO_ EDITOR_ SUPPORT
     */
    public static final String VIDEO_EDITOR_SUPPORT = "videoeditorsupport";

    /**
     * video
     */
    public static final String VIDEO = "video";

    /**
     * Holds constants only, so the constructor is private. VERSION, LAYOUT and
     * VIDEO_EDITOR_SUPPORT are keys into the map parsed from description.xml; THEME_LAYOUT_LAND is
     * the layout value that means landscape.
     */
    private StoryTemplateConstant() {
    }
}
