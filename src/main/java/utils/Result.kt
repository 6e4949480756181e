/*
 * A result is either a Fail with an error message or a Success with data.
 */
package utils

sealed class Result<T> {
    class Fail<T>(val error: String) : Result<T>()
    class Success<T>(val data: T) : Result<T>()
}
