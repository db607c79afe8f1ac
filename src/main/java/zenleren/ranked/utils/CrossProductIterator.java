package zenleren.ranked.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * Helper class to traverse the cross product of a tuple of domains.
 * Given a n-tuple of sets SS = <S1, ...,  Sn> their cross product is 
 * a new set whose elements are of the form <s1, ..., sn>, where
 * si belongs to Si and will contain as many elements as the cardinal
 * of the set resulting of S1x ... x Sn.
 *
 * @param <E> the type of elements the arguments of the cross product, together with the result, are of. 
 */
public class CrossProductIterator<E> implements Iterator<List<E>> {
	
	private final List<Set<E>> tupleOfSets;
	private List<Iterator<E>> iterators;
	private List<E> current;
	private boolean runnedOnce;
	private final boolean arityZero;
	
	/**
	 * Initializes the iterator with the n-tuple of sets whose cross product is to be traversed.
	 *
	 * @param tupleOfSets the n-tuple of sets we want to consider
	 */
	public CrossProductIterator(List<Set<E>> tupleOfSets) {
		this.tupleOfSets = tupleOfSets;
		this.iterators = new ArrayList<>();
		this.current = new ArrayList<>(tupleOfSets.size());
		
		Iterator<E> iterator;
		for(Set<E> set : tupleOfSets) {
			iterator = set.iterator();
			iterators.add(iterator);
			if(iterator.hasNext()) current.add(iterator.next());
		}
		
		this.runnedOnce = false;
		
		this.arityZero = (tupleOfSets.size() == 0);
	}

	@Override
	public boolean hasNext() {
		boolean hasNext = false;
		
		// Before the first call to next() there is a tuple only when every set gave a first
		// element. After that, one remains while any component iterator still has elements.
		if(runnedOnce) {
			Iterator<Iterator<E>> iteratorsIterator = iterators.iterator();
			Iterator<E> componentIterator;
			
			while(iteratorsIterator.hasNext()) {
				componentIterator = iteratorsIterator.next();
				if(componentIterator.hasNext()) {
					hasNext = true;
					break;
				}
			}
		}
		else hasNext = (current.size() == tupleOfSets.size());
		
		return hasNext;
	}

	@Override
	public List<E> next() {
		// This is skipped on the first call so the tuple built by the constructor comes out first.
		// It is also skipped for arity zero, where component 0 does not exist, so exactly one
		// empty tuple is returned.
		if(!arityZero && runnedOnce) fillFromComponent(0);
		
		runnedOnce = true;
		
		// This returns a copy, so later advances of current do not alter tuples already handed
		// out.
		return new ArrayList<>(current);
	}
	
	/*Hasta que alguno tenga elementos en su iterador, llamo recursivamente y vuelvo a crear los siguientes iteradores*/
	private final boolean fillFromComponent(int index) {
		boolean updated = false;
		Iterator<E> iteratorI = iterators.get(index);
		
		if(index == tupleOfSets.size()-1) {
			if(iteratorI.hasNext()) {
				current.set(index, iteratorI.next());
				updated = true;
			}
		}
		else {
			// The last component varies fastest, like an odometer. For {a,b} x {x,y} the order is
			// <a,x>, <a,y>, <b,x>, <b,y>.
			updated = fillFromComponent(index+1);
			if(!updated && iteratorI.hasNext()) {
				current.set(index, iteratorI.next());
				updated = true;
				initIteratorsFrom(index+1);
			}
		}
		
		return updated;
	}
	
	// Restarts the components from index on, placing each one back on its first element
	private void initIteratorsFrom(int index) {
		if(index < tupleOfSets.size()) {
			// A set iterator cannot be rewound, so a new one is taken from the set.
			Iterator<E> iterator = tupleOfSets.get(index).iterator();
			iterators.set(index, iterator);
			if(iterator.hasNext()) current.set(index, iterator.next());
			initIteratorsFrom(index+1);
		}
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
