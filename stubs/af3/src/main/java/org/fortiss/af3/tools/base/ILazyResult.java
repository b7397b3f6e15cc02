/* Stand-in for AF3: the result of an external tool run. */
package org.fortiss.af3.tools.base;

/** A result that becomes available when a tool run ends. */
public interface ILazyResult<T> {

	/** Waits at most the given milliseconds and returns the result, or null if there is none. */
	T get(long timeoutMillis);
}
