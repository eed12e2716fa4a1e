/*
 * Keeps two final references and defines equality and hashing from both of them, so that equal
 * pairs always hash alike.
 */
package com.android.cheyoohdriver.utils;

/**
 * 一对值, equal when both values are equal.
 */
public class TwoValue<A, B> {

	public final A first;
	public final B second;

	public TwoValue(A first, B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TwoValue)) {
			return false;
		}
		TwoValue<?, ?> other = (TwoValue<?, ?>) o;
		return equal(first, other.first) && equal(second, other.second);
	}

	@Override
	public int hashCode() {
		// A null counts as 0. For example, a first value hashing to 2 and a second hashing to 5
		// give 2*31+5 = 67.
		return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
