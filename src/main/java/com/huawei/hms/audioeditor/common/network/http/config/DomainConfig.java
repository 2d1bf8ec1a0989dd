/*
 * Empty holder type that RequestConfigManager keeps as its domain configuration.
 */
package com.huawei.hms.audioeditor.common.network.http.config;

public final class DomainConfig {
}
