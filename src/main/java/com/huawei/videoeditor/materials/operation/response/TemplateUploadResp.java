package com.huawei.videoeditor.materials.operation.response;

/**
 * The answer to a template feedback upload.
 */
public class TemplateUploadResp extends TemplateBaseResp {}
