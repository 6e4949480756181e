/*
 * Callers tell the outcomes apart by matching on the two sealed subclasses, Fail and Success.
 */
package com.drasadex.wht2

/**
 * 带类型成功返回值和string类型错误值Result
 */
sealed class Result<out T> {
    class Fail<T>(val error: String) : Result<T>()
    class Success<T>(val data: T) : Result<T>()
}
