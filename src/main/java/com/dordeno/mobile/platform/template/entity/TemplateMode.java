/*
 * Source of a TemplateItem's data, chosen by its constructor.
 */
package com.dordeno.mobile.platform.template.entity;

public enum TemplateMode {
  /**
   * 空
   */
  None,
  /**
   * 本地模版
   */
  Local,
  /**
   * 云端模版
   */
  Cloud
}
