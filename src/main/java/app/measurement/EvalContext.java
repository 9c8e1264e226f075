package app.measurement;

/** What a FlagProvider made for evaluation is given; none of its four roles reads it. */
public interface EvalContext {
}
