/*
 * Closes a stream without throwing: a null argument is ignored, and an IOException from close is
 * only logged.
 */
package com.ixletia.warehouse.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 *
 *@description 流工具
 *
 */
public class StreamUtils {

    /**
     * 关闭流，null 时不做处理，关闭失败只记录日志
     *
     * @param closeable 需要关闭的流
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // The exception is not rethrown, so callers can use this from finally blocks.
            AppLog.logExceptionMsg(e);
        }
    }
}
