package zenleren.ranked.utils;

import java.util.Objects;

/**
 * An immutable pair, equal to another pair of the same class when both parts are equal, so that it
 * can serve as a map key.
 *
 * @param <A> the type of the first part
 * @param <B> the type of the second part
 */
public class Pair<A, B> {

	protected final A first;

	protected final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.first, this.second);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Pair<?, ?> other = (Pair<?, ?>) obj;
		return Objects.equals(this.first, other.first) && Objects.equals(this.second, other.second);
	}

}
