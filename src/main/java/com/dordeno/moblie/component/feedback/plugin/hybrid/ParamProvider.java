package com.dordeno.moblie.component.feedback.plugin.hybrid;

import com.vivavideo.mobile.h5api.api.H5PluginConfig;
import com.vivavideo.mobile.h5api.api.HybridConfig;

import java.util.List;

/**
 * 反馈H5模块对外提供的参数提供者，外部模块可以使用该接口给反馈H5模块提供参数
 */
public interface ParamProvider {

    /**
     * Hybrid H5页面中插件设置
     *
     * @return 需要指定的H5插件配置列表
     */
    List<H5PluginConfig> getPluginConfigs();

    /**
     * Hybrid 配置Provider
     *
     * @return 需要配置的Provider实例
     */
    HybridConfig getProviderConfig();

    /**
     * @return 国家编码
     */
    String getCountryCode();

    /**
     * @return 当前App语言
     */
    String getLanguage();
}
