package com.dorvalio.framework.preferences;

/**
 * 偏好设置服务 (调用方只把它作为字段类型)
 */
public class PreferenceService {
}
