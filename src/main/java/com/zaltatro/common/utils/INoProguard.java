package com.zaltatro.common.utils;

/**
 * INoProguard 仅作为标记类
 */
public interface INoProguard {

}
