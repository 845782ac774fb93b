/*
 * Immutable success-or-failure outcome with an optional message and cause. SUCCESS is one shared
 * instance that carries neither, and the two factories build failures.
 */
package unnamed;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

/**
 * CheckReturnValue flags callers that ignore a returned Result.
 */
@CheckReturnValue
public class Result {
	public static Result failure(String message) { return new Result(false, message, null); }
	public static Result failureWithCause(String message, Throwable cause) { return new Result(false, message, cause); }
	
	public static final Result SUCCESS = new Result(true, null, null);
	
	public final boolean success;
	@Nullable public final String message;
	@Nullable public final Throwable cause;
	
	public Result(boolean success, @Nullable String message, @Nullable Throwable cause) {
		this.success = success;
		this.message = message;
		this.cause = cause;
	}
	
	@Nullable
	public String getMessage() { return message; }
}
