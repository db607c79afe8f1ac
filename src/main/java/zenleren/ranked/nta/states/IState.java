package zenleren.ranked.nta.states;

/**
 * Interface for (non generated) states.
 * 
 * 
 */
public interface IState {

}
