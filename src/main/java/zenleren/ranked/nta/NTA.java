/*
 * Models a bottom-up nondeterministic tree automaton over a ranked alphabet: states, final states
 * and rules, plus two indexes built from the rules, one by label and one by each state on a rule's
 * left side. Membership evaluates a term bottom-up, computing at each node the set of states its
 * subtree can reach. Emptiness, witness extraction and cleaning each turn every rule into a ground
 * datalog clause (right state if all left states) and use the least fixed point, which is exactly
 * the set of states some tree reaches. Determinization is an incremental subset construction
 * yielding a DTA over SetOfStates. Operations that change the automaton return a new NTA and leave
 * this one untouched.
 */
package zenleren.ranked.nta;

import fr.inria.mostrare.datalog.GroundProgram;
import fr.inria.mostrare.datalog.GroundRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zenleren.ranked.nta.labels.Alphabet;
import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.rules.BasicRule;
import zenleren.ranked.nta.rules.ILeftHandSide;
import zenleren.ranked.nta.rules.IRule;
import zenleren.ranked.nta.rules.LeftHandSide;
import zenleren.ranked.nta.states.IState;
import zenleren.ranked.nta.states.SetOfStates;
import zenleren.ranked.nta.states.SetOfStatesFromRule;
import zenleren.ranked.terms.AcceptedTreeHandler;
import zenleren.ranked.terms.ITerm;
import zenleren.ranked.utils.CrossProductIterator;

/**
 * Immutable implementation of an {@link INTA}.
 *
 * @param <L> The type of labels
 * @param <S> The type of states
 * @see INTA
 */
public class NTA<L extends ILabel, S extends IState> implements INTA<L, S> {

    private final Alphabet<L> alphabet;
    private final Set<S> states;
    private final Set<S> finalStates;
    private final Set<IRule<L, S>> rules;
    /**
     * Built by sortRulesByLabel, this maps every alphabet label to a set, empty when the label has
     * no rule; the third constructor stores a caller's map as given.
     */
    private final Map<L, Set<IRule<L, S>>> rulesbyLabel;
    /**
     * Only states that occur on some rule's left side have an entry; getRulesUsingLeftState
     * supplies an empty set for the rest.
     */
    private final Map<S, Set<IRule<L, S>>> rulesUsingLeftState;

    /**
     * Null when the automaton has no sink; complete() and so any request for rules to the sink
     * require it to be set.
     */
    private final S sinkState;

    /**
     * Marks the automaton as complete without naming a sink; isComplete reads it together with the
     * sink state.
     */
    private final boolean explicitlyComplete;

    public NTA(Alphabet<L> alphabet,
               Set<S> states,
               Set<S> finalStates,
               Set<IRule<L, S>> rules,
               S sinkState) {
        this.alphabet = alphabet;
        this.states = states;
        this.finalStates = finalStates;
        this.rules = rules;
        // sortRulesByLabel iterates over the alphabet field, so alphabet must already be assigned
        // when this line runs.
        this.rulesbyLabel = sortRulesByLabel(rules);
        this.rulesUsingLeftState = sortRulesByLeftState(rules);
        this.sinkState = sinkState;
        this.explicitlyComplete = false;
    }

    /**
     * Builds an automaton with no sink; the flag alone decides whether it counts as complete.
     */
    public NTA(Alphabet<L> alphabet,
               Set<S> states,
               Set<S> finalStates,
               Set<IRule<L, S>> rules,
               boolean explicitlyComplete) {
        this.alphabet = alphabet;
        this.states = states;
        this.finalStates = finalStates;
        this.rules = rules;
        this.rulesbyLabel = sortRulesByLabel(rules);
        this.rulesUsingLeftState = sortRulesByLeftState(rules);
        this.sinkState = null;
        this.explicitlyComplete = explicitlyComplete;
    }

    /**
     * Takes both rule indexes ready-made instead of computing them; checkRules is what verifies
     * that they match the rule set.
     */
    public NTA(Alphabet<L> alphabet,
               Set<S> states,
               Set<S> finalStates,
               Set<IRule<L, S>> rules,
               Map<L, Set<IRule<L, S>>> rulesByLabel,
               Map<S, Set<IRule<L, S>>> rulesByLeftState,
               S sinkState) {
        this.alphabet = alphabet;
        this.states = states;
        this.finalStates = finalStates;
        this.rules = rules;
        this.rulesbyLabel = rulesByLabel;
        this.rulesUsingLeftState = rulesByLeftState;
        this.sinkState = sinkState;
        this.explicitlyComplete = false;
    }

    /**
     * Pre-creating an empty set per label is what lets a label without rules map to an empty set
     * instead of null.
     */
    private Map<L, Set<IRule<L, S>>> sortRulesByLabel(Set<IRule<L, S>> theRules) {
        Map<L, Set<IRule<L, S>>> rulesByLabel = new HashMap<>();
        for (L label : alphabet) {
            rulesByLabel.put(label, new HashSet<IRule<L, S>>());
        }
        for (IRule<L, S> rule : theRules) {
            // Without this check the get below would return null for a foreign label and throw a
            // NullPointerException instead of this message.
            if (!alphabet.getSymbols().keySet().contains(rule.label())) {
                throw new IllegalStateException("The following rule's label is not in the alphabet: "
                        + rule);
            }
            rulesByLabel.get(rule.label()).add(rule);
        }
        return rulesByLabel;
    }

    private Map<S, Set<IRule<L, S>>> sortRulesByLeftState(Set<IRule<L, S>> theRules) {
        Map<S, Set<IRule<L, S>>> rulesByLeftState = new HashMap<>();
        for (IRule<L, S> rule : theRules) {
            // A rule such as f(q,q) names q twice but lands in q's set once, since the sets hold
            // each rule once.
            for (S state : rule.leftHandSide().states()) {
                Set<IRule<L, S>> rulesForState = rulesByLeftState.get(state);
                if (rulesForState == null) {
                    rulesForState = new HashSet<>();
                    rulesByLeftState.put(state, rulesForState);
                }
                rulesForState.add(rule);
            }
        }
        return rulesByLeftState;
    }

    @Override
    public Alphabet<L> getAlphabet() {
        return alphabet;
    }

    @Override
    public Set<S> getStates() {
        return Collections.unmodifiableSet(states);
    }

    @Override
    public Set<S> getFinalStates() {
        return Collections.unmodifiableSet(finalStates);
    }

    @Override
    public Set<IRule<L, S>> getRules(boolean withRulesToSink) {
        Set<IRule<L, S>> allRules;
        if (!withRulesToSink) {
            allRules = rules;
        } else {
            // The completion is rebuilt on every call with sink rules for all labels, so this
            // branch costs a full enumeration of state tuples each time.
            allRules = complete(getAlphabet().getSymbols().keySet());
        }
        return Collections.unmodifiableSet(allRules);
    }

    @Override
    public Set<IRule<L, S>> getRulesUsingLeftState(S leftState) {
        // When an entry exists, the indexed set itself is returned without an unmodifiable
        // wrapper.
        Set<IRule<L, S>> rulesUsingLeftState = this.rulesUsingLeftState.get(leftState);
        if (rulesUsingLeftState == null) {
            rulesUsingLeftState = new HashSet<>();
        }

        return rulesUsingLeftState;
    }

    /**
     * Completes the rules for the given labels: keeps their existing rules, then for each label
     * enumerates every tuple of states of its arity and sends each tuple that is not yet a left
     * side to the sink. Example: states {p,q}, binary f with only f(p,q)->p gives new rules
     * f(p,p), f(q,p) and f(q,q), each to the sink.
     */
    private Set<IRule<L, S>> complete(Set<L> rulesUsingLabels) {
        if (sinkState == null) {
            throw new IllegalStateException("Sink state should have been initiated.");
        }

        Set<IRule<L, S>> allRules = new HashSet<>();
        Set<ILeftHandSide<L, S>> allLHS = new HashSet<>();

        for (IRule<L, S> rule : rules) {
            if (rulesUsingLabels.contains(rule.label())) {
                allRules.add(rule);
            }
            // Left sides are gathered from every rule, not only those of the requested labels.
            allLHS.add(rule.leftHandSide());
        }

        for (L label : rulesUsingLabels) {
            int arity = getAlphabet().arity(label);
            List<Set<S>> listAllStates = new ArrayList<>();
            for (int i = 0; i < arity; i++) {
                // Each position ranges over all states, so the number of tuples grows as the state
                // count raised to the label's arity.
                listAllStates.add(getStates());
            }
            CrossProductIterator<S> crossProduct = new CrossProductIterator<>(listAllStates);

            while (crossProduct.hasNext()) {
                List<S> leftStates = crossProduct.next();
                ILeftHandSide<L, S> lhs = new LeftHandSide<>(label, leftStates);
                if (!allLHS.contains(lhs)) {
                    allRules.add(new BasicRule<>(leftStates,
                            label,
                            sinkState));
                    allLHS.add(lhs);
                }
            }
        }

        return allRules;
    }

    @Override
    public boolean accepts(ITerm<L> term) {
        if (term == null) {
            return false;
        }
        // The root's state set comes from the explicit rules only; sink rules are never generated
        // while evaluating.
        Set<S> stateOfRoot = computeStateOfRoot(term);
        for (S finalState : finalStates) {
            if (stateOfRoot.contains(finalState)) {
                return true;
            }
        }
        return false;
    }

    private List<Set<S>> statesOfChildren(ITerm<L> term) {
        List<Set<S>> statesOfAllChildrens = new ArrayList<>();
        for (ITerm<L> child : term.children()) {
            statesOfAllChildrens.add(computeStateOfRoot(child));
        }
        return statesOfAllChildrens;
    }

    /**
     * Recursive bottom-up evaluation: a rule with the root's label applies when the state set of
     * each child i contains the rule's i-th left state. Example: child sets [{p},{p,q}] let
     * f(p,q)->r apply but not f(q,p)->s, giving {r}.
     */
    private Set<S> computeStateOfRoot(ITerm<L> term) {
        List<Set<S>> statesOfChildren = statesOfChildren(term);
        Set<S> setOfStates = new HashSet<>();
        for (IRule<L, S> rule : getRulesWithLabel(term.rootLabel(), false)) {
            List<S> leftStates = rule.leftStates();
            boolean allComponentsMatch = true;
            // The loop is bounded by the number of children and indexes the rule's left states
            // with it, so it relies on rule arity matching the term's child count, which
            // checkRules enforces.
            for (int i = 0; i < statesOfChildren.size(); i++) {
                if (!statesOfChildren.get(i).contains(leftStates.get(i))) {
                    allComponentsMatch = false;
                    break;
                }
            }
            if (allComponentsMatch) {
                setOfStates.add(rule.rightState());
            }
        }
        return setOfStates;
    }

    @Override
    public boolean emptyLanguage() {
        // A rule with no left states becomes a clause with an empty body, the facts the fixed
        // point starts from.
        GroundProgram<S> program = new GroundProgram<>();
        for (IRule<L, S> rule : getRules(false)) {
            GroundRule<S> dlRule = new GroundRule<>(rule.rightState());
            for (S leftState : rule.leftStates()) {
                dlRule.addRight(leftState);
            }
            program.addRule(dlRule);
        }

        Set<S> lfp = program.leastFixedPoint(0);
        // Language is empty exactly when no state reachable by any tree is final.
        lfp.retainAll(getFinalStates());
        return lfp.isEmpty();
    }

    /**
     * Builds the same clause program as emptyLanguage, but with a handler that records how each
     * state is derived, so a tree can be rebuilt for a reached final state; returns null when no
     * final state is reached.
     */
    @Override
    public ITerm<L> acceptedTree() {
        AcceptedTreeHandler<L, S> handler = new AcceptedTreeHandler<>(this);
        GroundProgram<S> program = new GroundProgram<>(handler);
        for (IRule<L, S> rule : getRules(false)) {
            GroundRule<S> dlRule = new GroundRule<>(rule.rightState());
            for (S leftState : rule.leftStates()) {
                dlRule.addRight(leftState);
            }
            program.addRule(dlRule);
        }

        Set<S> lfp = program.leastFixedPoint(0);
        ITerm<L> term = null;
        // Which accepted tree comes back depends on the iteration order of the final states, as
        // the first reached one wins.
        for (S finalState : getFinalStates()) {
            if (lfp.contains(finalState)) {
                term = handler.termEvaluatedTo(finalState);
                break;
            }
        }
        return term;
    }

    @Override
    public INTA<L, S> cleanInaccessibleStates() {
        Set<IRule<L, S>> newRules = new HashSet<>();

        GroundProgram<S> program = new GroundProgram<>(null);
        for (IRule<L, S> rule : getRules(false)) {
            GroundRule<S> dlRule = new GroundRule<>(rule.rightState());
            for (S leftState : rule.leftStates()) {
                dlRule.addRight(leftState);
            }
            program.addRule(dlRule);
        }
        // Reachable states are those derived by the fixed point; all others can never label any
        // node of any tree.
        Set<S> newStates = program.leastFixedPoint(0);
        if (sinkState != null) {
            // The sink is kept even when no explicit rule reaches it, so a complete automaton
            // stays complete after cleaning.
            newStates.add(sinkState);
        }

        for (IRule<L, S> rule : getRules(false)) {
            // A rule survives only if all its states survive, so no kept rule refers to a removed
            // state.
            if (newStates.contains(rule.rightState())
                    && newStates.containsAll(rule.leftStates())) {
                newRules.add(rule);
            }
        }
        Set<S> newFinalStates = new HashSet<>(finalStates);
        newFinalStates.retainAll(newStates);
        // The copy keeps either the sink or the explicit-completeness flag, matching the
        // constructor this automaton needs.
        return sinkState == null
                ? new NTA<>(alphabet, newStates, newFinalStates, newRules, explicitlyComplete)
                : new NTA<>(alphabet, newStates, newFinalStates, newRules, sinkState);
    }

    @Override
    public IDTA<L, SetOfStates<S>> complement() {
        // Complementing needs a deterministic automaton, so the subset construction runs first.
        IDTA<L, SetOfStates<S>> det = determinize();
        return det.detComplement();
    }

    /**
     * Swaps final and non-final states over the stored rules only; for a nondeterministic
     * automaton this does not in general give the complement language, which complement()
     * provides.
     */
    @Override
    public INTA<L, S> swapFinalStates() {
        Set<S> nonFinalStates = new HashSet<>(getStates());
        nonFinalStates.removeAll(getFinalStates());
        return sinkState() == null
                ? new NTA<>(getAlphabet(), getStates(), nonFinalStates, getRules(false),
                        explicitlyComplete)
                : new NTA<>(getAlphabet(), getStates(), nonFinalStates, getRules(false),
                        sinkState());
    }

    @Override
    public Set<IRule<L, S>> getRulesWithLabel(L label, boolean withRulesToSink) {
        Set<IRule<L, S>> labRules;
        if (withRulesToSink) {
            // Completion runs for this one label only, so only its sink rules are generated.
            labRules = complete(Collections.singleton(label));
        } else {
            labRules = rulesbyLabel.get(label);
        }
        if (labRules == null) {
            labRules = new HashSet<>();
        }
        return Collections.unmodifiableSet(labRules);
    }

    /**
     * Subset construction done in rounds: each round finds DTA rules whose left side uses a subset
     * state added in the previous round, and each distinct set of right states becomes a DTA
     * state. In the first round no states have been added yet, so only constant labels yield
     * rules; e.g. a->p and a->q give a DTA rule a->{p,q}. Constants are skipped later since their
     * targets cannot change. A round after one that added no new subset finds no rules, which ends
     * the loop.
     */
    @Override
    public IDTA<L, SetOfStates<S>> determinize() {
        Set<SetOfStates<S>> dtaStates = new HashSet<>();
        Set<SetOfStates<S>> dtaFinalStates = new HashSet<>();
        // The DTA's sink state is the singleton holding this automaton's sink.
        SetOfStates<S> sinkDtaState = new SetOfStates<>(Collections.singleton(sinkState));
        dtaStates.add(sinkDtaState);

        Set<SetOfStates<S>> addedStates = new HashSet<>();
        Set<IRule<L, SetOfStates<S>>> dtaRules = new HashSet<>();

        boolean ruleAdded = true;
        boolean firstIteration = true;
        while (ruleAdded) {
            ruleAdded = false;
            Set<SetOfStates<S>> newAddedStates = new HashSet<>();
            for (L label : alphabet) {
                if (!firstIteration &&
                        alphabet.arity(label).intValue() == 0) {
                    continue;
                }

                Map<List<SetOfStates<S>>, Set<S>> newRulesFromLabel =
                        newRulesFromLabel(label, dtaStates, addedStates);

                ruleAdded |= !newRulesFromLabel.isEmpty();

                for (Map.Entry<List<SetOfStates<S>>, Set<S>> newRuleEntry :
                        newRulesFromLabel.entrySet()) {
                    List<SetOfStates<S>> leftStates = newRuleEntry.getKey();
                    SetOfStates<S> targetState = new SetOfStates<>(newRuleEntry.getValue());

                    if (!dtaStates.contains(targetState)) {
                        dtaStates.add(targetState);
                        newAddedStates.add(targetState);
                        // A subset is final when it holds at least one final state of this
                        // automaton.
                        if (intersects(targetState.setOfStates(), finalStates)) {
                            dtaFinalStates.add(targetState);
                        }
                    }

                    dtaRules.add(new BasicRule<>(leftStates, label, targetState));
                }
            }
            firstIteration = false;
            // Only subsets first reached in this round drive the next round, so each left-side
            // combination is explored once it becomes possible.
            addedStates = newAddedStates;
        }

        return new DTA<>(alphabet, dtaStates, dtaFinalStates, dtaRules, sinkDtaState);
    }

    /**
     * Deterministic means no two explicit rules share both label and left-state list; the scan
     * stops at the first repeat and ignores sink rules.
     */
    @Override
    public boolean isDeterministic() {
        boolean isDet = true;
        Map<L, Set<List<S>>> leftHandSides = new HashMap<>();
        for (IRule<L, S> rule : rules) {
            if (!leftHandSides.containsKey(rule.label())) {
                leftHandSides.put(rule.label(), new HashSet<List<S>>());
            }
            if (leftHandSides.get(rule.label()).contains(rule.leftStates())) {
                isDet = false;
                break;
            }
            leftHandSides.get(rule.label()).add(rule.leftStates());
        }
        return isDet;
    }


    private boolean intersects(Set<S> setOne, Set<S> setTwo) {
        Set<S> intersection = new HashSet<>(setOne);
        intersection.retainAll(setTwo);
        return !intersection.isEmpty();
    }

    /**
     * Groups, for one label, the right states of the rules that apply to each tuple of subset
     * states: every tuple yielded by SetOfStatesFromRule for a rule collects that rule's right
     * state, so rules f(p,q)->r and f(p,q)->s landing on one tuple give the target {r,s}.
     */
    private final Map<List<SetOfStates<S>>, Set<S>> newRulesFromLabel(
            L label, Set<SetOfStates<S>> genStates,
            Set<SetOfStates<S>> addedStates) {
        Map<List<SetOfStates<S>>, Set<S>> map = new HashMap<>();
        for (IRule<L, S> rule : getRulesWithLabel(label, false)) {
            // Rules touching no newly added subset are skipped because their tuples were handled
            // in an earlier round; constants pass regardless since they have no left states.
            if (! (ruleUsesAddedStates(rule, addedStates)
                    || alphabet.arity(label).intValue() == 0)) {
                continue;
            }

            for (List<SetOfStates<S>> lhs
                    : new SetOfStatesFromRule<L, S>(rule, genStates, addedStates)) {
                if (!map.containsKey(lhs)) {
                    map.put(lhs, new HashSet<S>());
                }

                map.get(lhs).add(rule.rightState());
            }
        }
        return map;
    }

    /**
     * True when some added subset shares at least one state with the rule's left states; with no
     * added subsets it is always false.
     */
    private final boolean ruleUsesAddedStates(IRule<L, S> rule,
                                              Set<SetOfStates<S>> addedStates) {
        boolean uses = false;
        Set<S> lhsStates = new HashSet<>(rule.leftStates());
        for (SetOfStates<S> addedState : addedStates) {
            if (intersects(addedState.setOfStates(), lhsStates)) {
                uses = true;
                break;
            }
        }
        return uses;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("alphabet=" + alphabet + "\n");
        sb.append("states=" + states + "\n");
        sb.append("final states=" + finalStates + "\n");
        sb.append("sink state=" + sinkState + "\n");
        sb.append("rules=");
        for (IRule<L, S> rule : rules) {
            sb.append(" ").append(rule).append("\n");
        }
        return sb.toString();
    }

    /**
     * Keeps the rules of the left side's label whose left-state list equals the left side's states
     * exactly, position by position; the result is empty when none match.
     */
    @Override
    public Set<IRule<L, S>> getRulesFromLHS(ILeftHandSide<L, S> lhs, boolean withRulesToSink) {
        Set<IRule<L, S>> result = new HashSet<>();
        for (IRule<L, S> rule : getRulesWithLabel(lhs.label(), withRulesToSink)) {
            if (rule.leftStates().equals(lhs.states())) {
                result.add(rule);
            }
        }
        return result;
    }

    @Override
    public boolean isComplete() {
        // An automaton counts as complete if it has a sink to send missing left sides to or was
        // declared complete explicitly.
        return (sinkState != null) || explicitlyComplete;
    }

    @Override
    public S sinkState() {
        return sinkState;
    }

    /**
     * States are checked before rules; the first violation found throws an IllegalStateException.
     */
    @Override
    public void checkIntegrity() {
        checkStates();
        checkRules();
    }

    private void checkStates() {
        if (!states.containsAll(finalStates)) {
            throw new IllegalStateException("A final state is not in the set of states.");
        }
        // A complete automaton without the explicitly complete flag must list its sink among its
        // states; one without a sink state has none to list.
        if (!explicitlyComplete && sinkState != null && !states.contains(sinkState())) {
            throw new IllegalStateException("The sink state is not in the set of states.");
        }
    }

    /**
     * Besides label, arity and state membership, each rule must appear in both indexes, which
     * catches indexes passed inconsistently to the third constructor.
     */
    private void checkRules() {
        for (IRule<L, S> rule : getRules(false)) {
            L label = rule.label();
            if (!getAlphabet().getSymbols().containsKey(label)) {
                throw new IllegalStateException("Label " + label
                        + " used in rule but not in alphabet:" + rule);
            }
            if (rule.leftStates().size() != alphabet.arity(label)) {
                throw new IllegalStateException("Label " + label + " has arity "
                        + alphabet.arity(label) + ": problem in rule " + rule);
            }
            if (!states.contains(rule.rightState())) {
                throw new IllegalStateException("State " + rule.rightState()
                        + " used in rule " + rule + " but not in set of states");
            }
            if (!states.containsAll(rule.leftStates())) {
                throw new IllegalStateException("A state in rule " + rule
                        + " is not in the set of states");
            }
            if (!rulesbyLabel.containsKey(label) || !rulesbyLabel.get(label).contains(rule)) {
                throw new IllegalStateException("Rule " + rule + " not in rulesByLabel(" + label + ")");
            }
            for (S state : rule.leftStates()) {
                if (!rulesUsingLeftState.containsKey(state)
                        || !rulesUsingLeftState.get(state).contains(rule)) {
                    throw new IllegalStateException("Rule " + rule + " not in rulesUsingLeftState("
                            + state + ")");
                }
            }
        }
    }

    /**
     * Copies states, final states and rules into collections typed by IState, keeping the alphabet
     * and either the sink or the completeness flag.
     */
    @Override
    public INTA<L, IState> convertToIState() {
        Set<IState> states = new HashSet<>();
        for (IState state : getStates()) {
            states.add(state);
        }

        Set<IState> finalStates = new HashSet<>();
        for (IState state : getFinalStates()) {
            finalStates.add(state);
        }

        Set<IRule<L, IState>> rules = new HashSet<>();
        for (IRule<L, ?> rule : getRules(false)) {
            List<IState> leftIStates = new ArrayList<>();
            for (IState lState : rule.leftStates()) {
                leftIStates.add(lState);
            }
            rules.add(new BasicRule<>(leftIStates, rule.label(), rule.rightState()));
        }

        return sinkState() == null
                ? new NTA<>(this.getAlphabet(), states, finalStates, rules, explicitlyComplete)
                : new NTA<>(this.getAlphabet(), states, finalStates, rules, sinkState());
    }
}
