/*
 * Declares where per-module cache settings come from: the module names, each module's default
 * version and interval, its keys, and each key's default string.
 */
package org.welmero.delegate;

/**
 * Neptune模块缓存的配置来源,app层可实现该接口来自定义开启的缓存
 */
public interface IModuleAccessor {

    String[] getModules();

    /**
     * 获取模块的默认版本
     */
    int getModuleDefaultVersion(String module);

    /**
     * 获取模块的默认时间间隔
     */
    int getModuleDefaultInterval(String module);

    /**
     * 获取该模块名下的所有key
     */
    String[] getKeys(String module);

    /**
     * 获取缓存的默认值
     */
    String getDefaultString(String key);
}
