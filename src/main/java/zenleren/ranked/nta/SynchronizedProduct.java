/*
 * Builds the product of two tree automata over equal alphabets, keeping only pairs of states
 * reachable bottom-up. Pairs of constant rules seed the states and a worklist; each pair taken
 * from the worklist is classified as final for intersection (both components final) or union
 * (either final) and combined with every same-label pair of rules using its components on their
 * left sides. A combined rule is kept only once all its left pairs are reached, and new right
 * pairs join the worklist. The sink pair is added last; results are exposed read-only.
 */
package zenleren.ranked.nta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.rules.BasicRule;
import zenleren.ranked.nta.rules.IRule;
import zenleren.ranked.nta.states.ComposedState;
import zenleren.ranked.nta.states.IState;

/**
 * Synchronized product of two {@link INTA} over the same alphabet,
 * with final states for both their intersection and their union.
 */
public class SynchronizedProduct<L extends ILabel,
        S1 extends IState,
        S2 extends IState> {
    private final Set<ComposedState<S1, S2>> states;
    private final Set<IRule<L, ComposedState<S1, S2>>> rules;
    private final Set<ComposedState<S1, S2>> finalStatesUnion;
    private final Set<ComposedState<S1, S2>> finalStatesIntersection;

    private final ComposedState<S1, S2> sinkState;

    public SynchronizedProduct(INTA<L, S1> nta1, INTA<L, S2> nta2) {
        // Equal alphabets guarantee equal arities for equal labels, which the position-wise
        // pairing of left states relies on.
        if (!nta1.getAlphabet().equals(nta2.getAlphabet())) {
            throw new IllegalStateException("Intersection is only "
                    + "allowed on automata with equal signatures");
        }
        states = new HashSet<>();
        finalStatesUnion = new HashSet<>();
        finalStatesIntersection = new HashSet<>();
        rules = new HashSet<>();

        Set<ComposedState<S1, S2>> agenda = new HashSet<>();
        //Axiom rules
        for (L label : nta1.getAlphabet().getSymbolsOfArity(0)) {
            for (IRule<L, S1> leftRule : nta1.getRulesWithLabel(label, false)) {
                for (IRule<L, S2> rightRule : nta2.getRulesWithLabel(label, false)) {
                    ComposedState<S1, S2> productState
                            = new ComposedState<>(leftRule.rightState(), rightRule.rightState());
                    states.add(productState);
                    agenda.add(productState);
                    IRule<L, ComposedState<S1, S2>> newRule
                            = new BasicRule<>(new ArrayList<ComposedState<S1, S2>>(), label, productState);
                    rules.add(newRule);
                }
            }
        }

        //Rules based on other rules
        while (!agenda.isEmpty()) {
            ComposedState<S1, S2> state = agenda.iterator().next();
            // A pair enters the worklist only when first added to states, so each pair is taken
            // from it once.
            agenda.remove(state);
            if (nta1.getFinalStates().contains(state.left())
                    && nta2.getFinalStates().contains(state.right())) {
                finalStatesIntersection.add(state);
            }
            if (nta1.getFinalStates().contains(state.left())
                    || nta2.getFinalStates().contains(state.right())) {
                finalStatesUnion.add(state);
            }

            Set<IRule<L, S1>> rulesUsingLeftState1 = nta1.getRulesUsingLeftState(state.left());
            if (rulesUsingLeftState1 == null) {
                continue;
            }
            for (IRule<L, S1> leftRule : rulesUsingLeftState1) {
                Set<IRule<L, S2>> rulesUsingLeftState2 = nta2.getRulesUsingLeftState(state.right());
                if (rulesUsingLeftState2 == null) {
                    continue;
                }
                for (IRule<L, S2> rightRule : rulesUsingLeftState2) {
                    if (leftRule.label().equals(rightRule.label())) {
                        List<ComposedState<S1, S2>> lhs = new ArrayList<>();
                        for (int i = 0; i < leftRule.leftStates().size(); i++) {
                            lhs.add(new ComposedState<S1, S2>(leftRule.leftStates().get(i),
                                    rightRule.leftStates().get(i)));
                        }
                        // A rule with a pair not reached yet is found again when its last left
                        // pair is taken from the agenda.
                        if (!states.containsAll(lhs)) {
                            continue;
                        }
                        ComposedState<S1, S2> rightState
                                = new ComposedState<>(leftRule.rightState(), rightRule.rightState());
                        if (!states.contains(rightState)) {
                            states.add(rightState);
                            agenda.add(rightState);
                        }
                        IRule<L, ComposedState<S1, S2>> newRule
                                = new BasicRule<>(lhs, leftRule.label(), rightState);
                        rules.add(newRule);
                    }
                }
            }
        }

        // The sink pair is built from both automata's sinks and added to the states without being
        // reached or tested for finality.
        sinkState = new ComposedState<>(nta1.sinkState(), nta2.sinkState());
        states.add(sinkState);
    }

    public ComposedState<S1, S2> sinkState() {
        return sinkState;
    }

    public Set<ComposedState<S1, S2>> states() {
        return Collections.unmodifiableSet(states);
    }

    public Set<IRule<L, ComposedState<S1, S2>>> rules() {
        return Collections.unmodifiableSet(rules);
    }

    public Set<ComposedState<S1, S2>> finalStatesUnion() {
        return Collections.unmodifiableSet(finalStatesUnion);
    }

    public Set<ComposedState<S1, S2>> finalStatesIntersection() {
        return Collections.unmodifiableSet(finalStatesIntersection);
    }

}
