/*
 * Maps each foldable product constant to a fixed set of layout integers for its folded and
 * unfolded states: width, axis (hinge) margin, button margin, texture view margin and restart
 * button margin. The tri-fold constant also gets a second unfolded set for its three-screen state.
 * The enum constructor picks one table of constants by the string each constant passes, fills a
 * fresh TetonBuilder through chained setters, then copies the builder's fields into the constant
 * with builder(). Nothing else writes the instance fields, so values are fixed once the enum class
 * initializes, and callers only read them through getters. The ProductTypeUtils.isPal() check runs
 * during that same initialization, so its answer then decides the AN10 values for as long as the
 * class stays loaded.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.activity;

import com.huawei.videoeditor.cameraclippreview.minimovie.utils.ProductTypeUtils;

/**
 * 折叠屏各产品携带的布局属性
 */
public enum TetonItem {
    /**
     * AN00产品
     */
    ZERO_ZERO_TETON("AN00"),

    /**
     * AN10产品
     */
    ONE_ZERO_TETON("AN10"),

    /**
     * tri-fold
     */
    TRIFOLD_SCREEN("GL");

    /**
     * AN00折叠屏的产品ID
     */
    public static final String AN_ZERO_ZERO = "AN00";

    /**
     * AN10折叠屏的产品ID
     */
    public static final String AN_ONE_ZERO = "AN10";

    /**
     * 三折屏的产品ID
     */
    public static final String GL_TRIFOLD = "GL";

    /**
     * Constants come in groups of five per product state, always in the same order: width, axis
     * margin, button margin, texture view margin and restart button margin. They must stay
     * compile-time constants, because an enum constructor may read a static field only when it is
     * a constant variable; a non-constant initializer here would fail to compile.
     */
    private static final int TETON_FOLD_WIDTH = 1160;

    private static final int TETON_FOLD_AXIS_MARGIN = 1728;

    private static final int TETON_FOLD_BUTTON_MARGIN = 64;

    private static final int TETON_FOLD_TEXTURE_VIEW_MARGIN = 345;

    private static final int TETON_FOLD_RESTART_BUTTON_MARGIN = 2164;

    private static final int TETON_UNFOLD_WIDTH = 2480;

    private static final int TETON_UNFOLD_AXIS_MARGIN = 1575;

    private static final int TETON_UNFOLD_BUTTON_MARGIN = 175;

    /**
     * Every unfolded group uses 1 for the texture view margin, while the folded groups use larger
     * values (345, 243, 298 and 243).
     */
    private static final int TETON_UNFOLD_TEXTURE_VIEW_MARGIN = 1;

    private static final int TETON_UNFOLD_RESTART_BUTTON_MARGIN = 1945;

    private static final int GL_FOLD_WIDTH = 1008;

    private static final int GL_FOLD_AXIS_MARGIN = 1633;

    private static final int GL_FOLD_BUTTON_MARGIN = 35;

    private static final int GL_FOLD_TEXTURE_VIEW_MARGIN = 243;

    private static final int GL_FOLD_RESTART_BUTTON_MARGIN = 1851;

    /**
     * The GL two-screen group feeds the ordinary unfold fields of TRIFOLD_SCREEN, and the
     * three-screen group below feeds its ForTrifold fields. The two groups share width 2232,
     * button margin 92 and texture view margin 1. They differ only in axis margin (1467 against
     * 2501) and restart button margin (1748 against 2972).
     */
    private static final int GL_UNFOLD_TWO_SCREEN_WIDTH = 2232;

    private static final int GL_UNFOLD_TWO_SCREEN_AXIS_MARGIN = 1467;

    private static final int GL_UNFOLD_TWO_SCREEN_BUTTON_MARGIN = 92;

    private static final int GL_UNFOLD_TWO_SCREEN_TEXTURE_VIEW_MARGIN = 1;

    private static final int GL_UNFOLD_TWO_SCREEN_RESTART_BUTTON_MARGIN = 1748;

    private static final int GL_UNFOLD_THREE_SCREEN_WIDTH = 2232;

    private static final int GL_UNFOLD_THREE_SCREEN_AXIS_MARGIN = 2501;

    private static final int GL_UNFOLD_THREE_SCREEN_BUTTON_MARGIN = 92;

    private static final int GL_UNFOLD_THREE_SCREEN_TEXTURE_VIEW_MARGIN = 1;

    private static final int GL_UNFOLD_THREE_SCREEN_RESTART_BUTTON_MARGIN = 2972;

    private static final int TETON_AN10_FOLD_WIDTH = 1010;

    private static final int TETON_AN10_FOLD_AXIS_MARGIN = 1503;

    private static final int TETON_AN10_FOLD_BUTTON_MARGIN = 163;

    private static final int TETON_AN10_FOLD_TEXTURE_VIEW_MARGIN = 298;

    private static final int TETON_AN10_FOLD_RESTART_BUTTON_MARGIN = 1880;

    private static final int TETON_AN10_UNFOLD_WIDTH = 2160;

    private static final int TETON_AN10_UNFOLD_AXIS_MARGIN = 1373;

    private static final int TETON_AN10_UNFOLD_BUTTON_MARGIN = 68;

    private static final int TETON_AN10_UNFOLD_TEXTURE_VIEW_MARGIN = 1;

    private static final int TETON_AN10_UNFOLD_RESTART_BUTTON_MARGIN = 1694;

    /**
     * This group applies only to ONE_ZERO_TETON, and only when ProductTypeUtils.isPal() is true at
     * class initialization. Its unfold values equal the AN10 unfold values (2160, 1373, 68, 1,
     * 1694), so on that path only the five fold values change, for example fold width 1176 instead
     * of 1010.
     */
    private static final int PAL_AL00_FOLD_WIDTH = 1176;

    private static final int PAL_AL00_FOLD_AXIS_MARGIN = 1836;

    private static final int PAL_AL00_FOLD_BUTTON_MARGIN = 93;

    private static final int PAL_AL00_FOLD_TEXTURE_VIEW_MARGIN = 243;

    private static final int PAL_AL00_FOLD_RESTART_BUTTON_MARGIN = 2073;

    private static final int PAL_AL00_UNFOLD_WIDTH = 2160;

    private static final int PAL_AL00_UNFOLD_AXIS_MARGIN = 1373;

    private static final int PAL_AL00_UNFOLD_BUTTON_MARGIN = 68;

    private static final int PAL_AL00_UNFOLD_TEXTURE_VIEW_MARGIN = 1;

    private static final int PAL_AL00_UNFOLD_RESTART_BUTTON_MARGIN = 1694;

    /**
     * These fields hold the chosen layout for one constant. They are assigned only by builder()
     * during construction and read only through the getters, so they stay unchanged after the enum
     * initializes.
     */
    private int mFoldWidth;

    private int mFoldAxisMargin;

    private int mFoldButtonMargin;

    private int mFoldTextureViewMargin;

    private int mFoldRestartButtonMargin;

    private int mUnfoldWidth;

    private int mUnfoldAxisMargin;

    private int mUnfoldButtonMargin;

    private int mUnfoldRestartButtonMargin;

    private int mUnfoldTextureViewMargin;

    /**
     * The ForTrifold fields are filled only for TRIFOLD_SCREEN. For ZERO_ZERO_TETON and
     * ONE_ZERO_TETON no branch sets them, so they keep the int default 0 and their getters return
     * 0.
     */
    private int mUnfoldWidthForTrifold;

    private int mUnfoldAxisMarginForTrifold;

    private int mUnfoldButtonMarginForTrifold;

    private int mUnfoldRestartButtonMarginForTrifold;

    private int mUnfoldTextureViewMarginForTrifold;

    /**
     * The string argument only selects a branch and is not stored. Branches are tested in order:
     * "GL", then "AN00", then the PAL check, then a default. Because the GL and AN00 constants
     * match earlier branches, only ONE_ZERO_TETON reaches the PAL check, and it falls to the AN10
     * table when that check is false. Any other string would likewise end up with PAL or AN10
     * values.
     */
    TetonItem(String value) {
        // The comparison uses the public String constants, which hold the same literals the enum
        // constants pass. Changing a literal in one place but not the other sends that constant
        // down a later branch.
        if (GL_TRIFOLD.equals(value)) {
            // Each branch makes its own builder, so no value carries over from one constant's
            // setup into another's.
            TetonBuilder builder = new TetonBuilder();
            // Only this branch calls the ForTrifold setters. Chaining works because every setter
            // returns the same builder instance.
            builder.foldWidth(GL_FOLD_WIDTH)
                    .foldAxisMargin(GL_FOLD_AXIS_MARGIN)
                    .foldButtonMargin(GL_FOLD_BUTTON_MARGIN)
                    .foldRestartButtonMargin(GL_FOLD_RESTART_BUTTON_MARGIN)
                    .foldTextureViewMargin(GL_FOLD_TEXTURE_VIEW_MARGIN)
                    .unfoldWidth(GL_UNFOLD_TWO_SCREEN_WIDTH)
                    .unfoldAxisMargin(GL_UNFOLD_TWO_SCREEN_AXIS_MARGIN)
                    .unfoldButtonMargin(GL_UNFOLD_TWO_SCREEN_BUTTON_MARGIN)
                    .unfoldRestartButtonMargin(GL_UNFOLD_TWO_SCREEN_RESTART_BUTTON_MARGIN)
                    .unfoldTextureViewMargin(GL_UNFOLD_TWO_SCREEN_TEXTURE_VIEW_MARGIN)
                    .unfoldAxisMarginForTrifold(GL_UNFOLD_THREE_SCREEN_AXIS_MARGIN)
                    .unfoldButtonMarginForTrifold(GL_UNFOLD_THREE_SCREEN_BUTTON_MARGIN)
                    .unfoldRestartButtonMarginForTrifold(GL_UNFOLD_THREE_SCREEN_RESTART_BUTTON_MARGIN)
                    .unfoldTextureViewMarginForTrifold(GL_UNFOLD_THREE_SCREEN_TEXTURE_VIEW_MARGIN)
                    .unfoldWidthForTrifold(GL_UNFOLD_THREE_SCREEN_WIDTH);
            // Copies all fifteen builder values into this constant. It must come after the chain,
            // since builder() reads the builder's fields at the moment it is called.
            builder(builder);
        } else if (AN_ZERO_ZERO.equals(value)) {
            TetonBuilder builder = new TetonBuilder();
            builder.foldWidth(TETON_FOLD_WIDTH)
                    .foldAxisMargin(TETON_FOLD_AXIS_MARGIN)
                    .foldButtonMargin(TETON_FOLD_BUTTON_MARGIN)
                    .foldRestartButtonMargin(TETON_FOLD_RESTART_BUTTON_MARGIN)
                    .foldTextureViewMargin(TETON_FOLD_TEXTURE_VIEW_MARGIN)
                    .unfoldWidth(TETON_UNFOLD_WIDTH)
                    .unfoldAxisMargin(TETON_UNFOLD_AXIS_MARGIN)
                    .unfoldButtonMargin(TETON_UNFOLD_BUTTON_MARGIN)
                    .unfoldRestartButtonMargin(TETON_UNFOLD_RESTART_BUTTON_MARGIN)
                    .unfoldTextureViewMargin(TETON_UNFOLD_TEXTURE_VIEW_MARGIN);
            builder(builder);
        } else if (ProductTypeUtils.isPal()) {
            // Reached only by ONE_ZERO_TETON, and only when ProductTypeUtils.isPal() returns true
            // during enum initialization.
            TetonBuilder builder = new TetonBuilder();
            builder.foldWidth(PAL_AL00_FOLD_WIDTH)
                    .foldAxisMargin(PAL_AL00_FOLD_AXIS_MARGIN)
                    .foldButtonMargin(PAL_AL00_FOLD_BUTTON_MARGIN)
                    .foldRestartButtonMargin(PAL_AL00_FOLD_RESTART_BUTTON_MARGIN)
                    .foldTextureViewMargin(PAL_AL00_FOLD_TEXTURE_VIEW_MARGIN)
                    .unfoldWidth(PAL_AL00_UNFOLD_WIDTH)
                    .unfoldAxisMargin(PAL_AL00_UNFOLD_AXIS_MARGIN)
                    .unfoldButtonMargin(PAL_AL00_UNFOLD_BUTTON_MARGIN)
                    .unfoldRestartButtonMargin(PAL_AL00_UNFOLD_RESTART_BUTTON_MARGIN)
                    .unfoldTextureViewMargin(PAL_AL00_UNFOLD_TEXTURE_VIEW_MARGIN);
            builder(builder);
        } else {
            // ONE_ZERO_TETON lands here when the PAL check is false and takes the AN10 table, for
            // example fold width 1010 and unfold width 2160.
            TetonBuilder builder = new TetonBuilder();
            builder.foldWidth(TETON_AN10_FOLD_WIDTH)
                    .foldAxisMargin(TETON_AN10_FOLD_AXIS_MARGIN)
                    .foldButtonMargin(TETON_AN10_FOLD_BUTTON_MARGIN)
                    .foldRestartButtonMargin(TETON_AN10_FOLD_RESTART_BUTTON_MARGIN)
                    .foldTextureViewMargin(TETON_AN10_FOLD_TEXTURE_VIEW_MARGIN)
                    .unfoldWidth(TETON_AN10_UNFOLD_WIDTH)
                    .unfoldAxisMargin(TETON_AN10_UNFOLD_AXIS_MARGIN)
                    .unfoldButtonMargin(TETON_AN10_UNFOLD_BUTTON_MARGIN)
                    .unfoldRestartButtonMargin(TETON_AN10_UNFOLD_RESTART_BUTTON_MARGIN)
                    .unfoldTextureViewMargin(TETON_AN10_UNFOLD_TEXTURE_VIEW_MARGIN);
            builder(builder);
        }
    }

    /**
     * Copies every builder field by direct private access, which the enclosing enum is allowed on
     * its nested class. Any field the caller's chain never set arrives as 0. Each constant's
     * constructor calls it once.
     */
    private void builder(TetonBuilder builder) {
        this.mFoldWidth = builder.mFoldWidth;
        this.mFoldAxisMargin = builder.mFoldAxisMargin;
        this.mFoldButtonMargin = builder.mFoldButtonMargin;
        this.mFoldTextureViewMargin = builder.mFoldTextureViewMargin;
        this.mUnfoldWidth = builder.mUnfoldWidth;
        this.mUnfoldAxisMargin = builder.mUnfoldAxisMargin;
        this.mUnfoldButtonMargin = builder.mUnfoldButtonMargin;
        this.mUnfoldRestartButtonMargin = builder.mUnfoldRestartButtonMargin;
        this.mFoldRestartButtonMargin = builder.mFoldRestartButtonMargin;
        this.mUnfoldTextureViewMargin = builder.mUnfoldTextureViewMargin;
        this.mUnfoldWidthForTrifold = builder.mUnfoldWidthForTrifold;
        this.mUnfoldAxisMarginForTrifold = builder.mUnfoldAxisMarginForTrifold;
        this.mUnfoldButtonMarginForTrifold = builder.mUnfoldButtonMarginForTrifold;
        this.mUnfoldRestartButtonMarginForTrifold = builder.mUnfoldRestartButtonMarginForTrifold;
        this.mUnfoldTextureViewMarginForTrifold = builder.mUnfoldTextureViewMarginForTrifold;
    }

    /**
     * 得到折叠屏宽度
     *
     * @return 返回折叠屏宽度
     */
    public int getFoldWidth() {
        return mFoldWidth;
    }

    /**
     * 得到折叠屏铰链位置
     *
     * @return 返回折叠屏铰链位置
     */
    public int getFoldAxisMargin() {
        return mFoldAxisMargin;
    }

    /**
     * 得到折叠屏操作按钮区域
     *
     * @return 返回折叠屏操作按钮区域
     */
    public int getFoldButtonMargin() {
        return mFoldButtonMargin;
    }

    /**
     * 得到折叠屏预览区域
     *
     * @return 返回折叠屏预览区域
     */
    public int getFoldTextureViewMargin() {
        // Returns 243 for TRIFOLD_SCREEN and 345 for ZERO_ZERO_TETON. For ONE_ZERO_TETON it
        // returns 243 or 298, depending on whether the PAL check was true at initialization.
        return mFoldTextureViewMargin;
    }

    /**
     * 得到展开屏宽度
     *
     * @return 返回展开屏宽度
     */
    public int getUnfoldWidth() {
        return mUnfoldWidth;
    }

    /**
     * 得到展开屏铰链位置（双折屏）
     *
     * @return 返回展开屏铰链位置
     */
    public int getUnfoldAxisMargin() {
        // For TRIFOLD_SCREEN this is the two-screen axis margin 1467; the three-screen value 2501
        // comes from getUnfoldAxisMarginForTrifold instead.
        return mUnfoldAxisMargin;
    }

    /**
     * 得到展开屏操作按钮区域
     *
     * @return 返回展开屏操作按钮区域
     */
    public int getUnfoldButtonMargin() {
        return mUnfoldButtonMargin;
    }

    /**
     * 得到展开屏预览区域
     *
     * @return 返回展开屏预览区域
     */
    public int getUnfoldTextureViewMargin() {
        // Returns 1 for every constant, since each unfold table uses 1 for this value.
        return mUnfoldTextureViewMargin;
    }

    /**
     * 得到折叠屏弹出框位置
     *
     * @return 返回折叠屏弹出框位置
     */
    public int getFoldRestartButtonMargin() {
        return mFoldRestartButtonMargin;
    }

    /**
     * 得到展开屏弹出框位置（双折屏）
     *
     * @return 返回展开屏弹出框位置
     */
    public int getUnfoldRestartButtonMargin() {
        // For TRIFOLD_SCREEN this returns the two-screen value 1748, not the three-screen value
        // 2972.
        return mUnfoldRestartButtonMargin;
    }

    /**
     * 获取三折屏展开屏宽度
     *
     * @return 三折屏展开屏宽度
     */
    public int getUnfoldWidthForTrifold() {
        // Returns 2232 for TRIFOLD_SCREEN, the same as its getUnfoldWidth. Returns 0 for the other
        // two constants, because their branches never set it.
        return mUnfoldWidthForTrifold;
    }

    /**
     * 获取三折屏铰链位置
     *
     * @return 三折屏铰链位置
     */
    public int getUnfoldAxisMarginForTrifold() {
        return mUnfoldAxisMarginForTrifold;
    }

    /**
     * 获取三折屏展开屏操作区域
     *
     * @return 三折屏展开屏操作区域
     */
    public int getUnfoldButtonMarginForTrifold() {
        return mUnfoldButtonMarginForTrifold;
    }

    /**
     * 获取三折屏展开屏存在是否继续拍摄弹框位置
     *
     * @return 三折屏展开屏存在是否继续拍摄弹框位置
     */
    public int getUnfoldRestartButtonMarginForTrifold() {
        return mUnfoldRestartButtonMarginForTrifold;
    }

    /**
     * 获取三折屏展开屏预览区域
     *
     * @return 三折屏展开屏预览区域
     */
    public int getUnfoldTextureViewMarginForTrifold() {
        return mUnfoldTextureViewMarginForTrifold;
    }

    /**
     * TetonBuilder构建类
     */
    public static class TetonBuilder {
        /**
         * Builder fields start at 0 and hold whatever the last setter call stored. No range or
         * order checks are made, so setters may be called in any order, and a repeated call simply
         * overwrites the earlier value.
         */
        private int mFoldWidth;

        private int mFoldAxisMargin;

        private int mFoldButtonMargin;

        private int mFoldTextureViewMargin;

        private int mFoldRestartButtonMargin;

        private int mUnfoldWidth;

        private int mUnfoldAxisMargin;

        private int mUnfoldButtonMargin;

        private int mUnfoldRestartButtonMargin;

        private int mUnfoldTextureViewMargin;

        private int mUnfoldWidthForTrifold;

        private int mUnfoldAxisMarginForTrifold;

        private int mUnfoldButtonMarginForTrifold;

        private int mUnfoldRestartButtonMarginForTrifold;

        private int mUnfoldTextureViewMarginForTrifold;

        /**
         * 设置折叠屏宽度
         *
         * @param value 宽度
         * @return 返回自己
         */
        public TetonBuilder foldWidth(int value) {
            // Like every setter here, it stores the value unchanged and returns this for chaining.
            // Zero or negative values are accepted as they are.
            this.mFoldWidth = value;
            return this;
        }

        /**
         * 设置折叠屏铰链位置
         *
         * @param value 位置
         * @return 返回自己
         */
        public TetonBuilder foldAxisMargin(int value) {
            this.mFoldAxisMargin = value;
            return this;
        }

        /**
         * 设置折叠屏操作按钮区域
         *
         * @param value 区域
         * @return 返回自己
         */
        public TetonBuilder foldButtonMargin(int value) {
            this.mFoldButtonMargin = value;
            return this;
        }

        /**
         * 设置折叠屏预览区域
         *
         * @param value 区域
         * @return 返回自己
         */
        public TetonBuilder foldTextureViewMargin(int value) {
            this.mFoldTextureViewMargin = value;
            return this;
        }

        /**
         * 设置折叠屏存在是否继续拍摄弹框位置
         *
         * @param value 位置
         * @return 返回自己
         */
        public TetonBuilder foldRestartButtonMargin(int value) {
            this.mFoldRestartButtonMargin = value;
            return this;
        }

        /**
         * 设置展开屏宽度
         *
         * @param value 宽度
         * @return 返回自己
         */
        public TetonBuilder unfoldWidth(int value) {
            this.mUnfoldWidth = value;
            return this;
        }

        /**
         * 设置展开屏铰链位置
         *
         * @param value 位置
         * @return 返回自己
         */
        public TetonBuilder unfoldAxisMargin(int value) {
            this.mUnfoldAxisMargin = value;
            return this;
        }

        /**
         * 设置展开屏操作区域
         *
         * @param value 区域
         * @return 返回自己
         */
        public TetonBuilder unfoldButtonMargin(int value) {
            this.mUnfoldButtonMargin = value;
            return this;
        }

        /**
         * 设置展开屏预览区域
         *
         * @param value 区域
         * @return 返回自己
         */
        public TetonBuilder unfoldTextureViewMargin(int value) {
            this.mUnfoldTextureViewMargin = value;
            return this;
        }

        /**
         * 设置展开屏存在是否继续拍摄弹框位置
         *
         * @param value 位置
         * @return 返回自己
         */
        public TetonBuilder unfoldRestartButtonMargin(int value) {
            this.mUnfoldRestartButtonMargin = value;
            return this;
        }

        /**
         * 设置三折屏展开屏宽度
         *
         * @param value 宽度
         * @return 返回自己
         */
        public TetonBuilder unfoldWidthForTrifold(int value) {
            // Only the GL branch of the enum constructor calls this and the other ForTrifold
            // setters. In that chain it is called last, which is harmless because each setter
            // writes a separate field.
            this.mUnfoldWidthForTrifold = value;
            return this;
        }

        /**
         * 设置三折屏铰链位置
         *
         * @param value 位置
         * @return 返回自己
         */
        public TetonBuilder unfoldAxisMarginForTrifold(int value) {
            this.mUnfoldAxisMarginForTrifold = value;
            return this;
        }

        /**
         * 设置三折屏展开屏操作区域
         *
         * @param value 区域
         * @return 返回自己
         */
        public TetonBuilder unfoldButtonMarginForTrifold(int value) {
            this.mUnfoldButtonMarginForTrifold = value;
            return this;
        }

        /**
         * 设置三折屏存在是否继续拍摄弹框的位置
         *
         * @param value 位置
         * @return 返回自己
         */
        public TetonBuilder unfoldRestartButtonMarginForTrifold(int value) {
            this.mUnfoldRestartButtonMarginForTrifold = value;
            return this;
        }

        /**
         * 设置三折屏展开屏预览区域
         *
         * @param value 区域
         * @return 返回自己
         */
        public TetonBuilder unfoldTextureViewMarginForTrifold(int value) {
            // The GL chain passes 1 here, the same value it uses for the two-screen texture view
            // margin.
            this.mUnfoldTextureViewMarginForTrifold = value;
            return this;
        }
    }
}
