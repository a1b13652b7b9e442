package com.lanlavo.jinshang.utils;

/**
 * 基类共同实现的参数接口
 */
public interface Paramters {
}
