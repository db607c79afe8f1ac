package zenleren.ranked.nta.labels;

/**
 * Interface for symbols in an alphabet.
 * 
 * 
 */
public interface ILabel {

}
