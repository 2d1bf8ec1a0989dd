package com.huawei.videoeditor.editor.data;

/**
 * Declares no fields or methods.
 */
class ProjectInfo$1 {}
